/*
 * Shows only the memes marked as favourite, or a "no favorites" label when none exist. It reuses
 * the all-memes layout. onCreateView clears listMemes and fills it from
 * DataBaseHandler.getFavoriteMemes, then picks which view to show. The adapter and row-click
 * listener are attached only when the list has entries, so onItemClick runs only with a populated
 * adapter. A tap starts ActivityCreateMeme with the same two extras as the all-memes list and
 * bumps the Utils click count.
 */
package com.company.memegenerator.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.company.memegenerator.ActivityCreateMeme;
import com.company.memegenerator.R;
import com.company.memegenerator.adapters.MemeAdapter;
import com.company.memegenerator.database.DataBaseHandler;
import com.company.memegenerator.libraries.UserFunctions;
import com.company.memegenerator.model.Meme;
import com.company.memegenerator.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FragmentFavoriteMemes extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;	
	public String[] mTitle;
	public String[] mStartValue;
	public String[] mDuration;
	View vw_master;
	View vw_detail;
	ImageView img;
	ImageButton btnLike, btnBack, btnLove;
	OnDataListSelectedListener mCallback;
	UserFunctions userFunction;
	Utils utils;
	public String[] mDealsId;
	String mCategoryName;
	String mCategoryId;
	String mActivity;
	ArrayList<HashMap<String, String>> menuItems;
	ProgressDialog pDialog;
	JSONObject json;
	boolean loadingMore = false;
	public String[] mImg;
	public String[] mVideoID;
	public String[] mIcMarker;
	int mCurrentPage = 0;
	int mPreviousPage;
	private int intLengthData;
	JSONObject jsonCurrency;
	ArrayList<Meme> listMemes = new ArrayList<Meme>();
	MemeAdapter adapter;
	DataBaseHandler myDbHelper;
	boolean _isBack = true;
	/**
	 * tvNoFavorites receives the label from the layout; lblNoFavorites is never assigned here.
	 */
	TextView lblNoFavorites, tvNoFavorites;
	
	public interface OnDataListSelectedListener {
		public void onListSelected(String link);
	}

	public FragmentFavoriteMemes() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * With no container the fragment builds no view and returns null.
	 */
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		LinearLayout theLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_allmemes, container, false);
				listView = (ListView) theLayout.findViewById(R.id.list);
				// The label shares the fragment_allmemes layout with the all-memes list.
				tvNoFavorites = (TextView) theLayout.findViewById(R.id.lblNoFavorites);
				listMemes.clear();
				retrieveDataFromDB();				
				// An empty result hides the list and shows the label. For example, zero favourite
				// rows in the database means no adapter is created and rows cannot be tapped.
				if (listMemes.size() == 0) {
					listView.setVisibility(View.GONE);
	                tvNoFavorites.setVisibility(View.VISIBLE);
				}else{
					adapter = new MemeAdapter(getActivity(), R.layout.adapter_meme_row, listMemes);
					listView.setVisibility(View.VISIBLE);
	                tvNoFavorites.setVisibility(View.GONE);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(this);
				}								 	
				utils = new Utils(getActivity());
		        utils.setActivity(getActivity());

		return theLayout;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mCallback = (OnDataListSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDataListSelectedListener");
		}
	}
	
	/**
	 * Copies the favourite rows (flag stored as 1, sorted by English name) into listMemes, then
	 * closes the helper.
	 */
	private void retrieveDataFromDB() {
		
		myDbHelper = new DataBaseHandler(getActivity());
				
		List<Meme> memes = myDbHelper.getFavoriteMemes();

		for (Meme cn : memes) {			
			listMemes.add(cn);
		}
		
		myDbHelper.close();
	}	
	

	/**
	 * Position indexes the adapter's list of favourites, in English-name order.
	 */
	@Override
	public void onItemClick(AdapterView<?> adp, View listview, int position,
			long id) {
		Intent intent2 = new Intent(getActivity(), ActivityCreateMeme.class);
		Meme memaux = adapter.getItem(position);
		intent2.putExtra("create_meme_with_photo_from", "photo_from_database_meme_id");
		utils.increaseClickCount();
		intent2.putExtra("photo_from_database_meme_id_value", memaux.get_id());		
		startActivity(intent2);		
		
	}	

	@Override
	public void onDestroy() {
		// Detaching the adapter drops the list view's reference to it and to the meme list before
		// the fragment is destroyed.
		listView.setAdapter(null);
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}	

}
