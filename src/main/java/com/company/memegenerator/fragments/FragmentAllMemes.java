/*
 * Shows every stored meme in a list and opens the meme editor for the tapped one. onCreateView
 * clears listMemes, fills it from DataBaseHandler.getAllMemes, and gives it to a MemeAdapter bound
 * to the list view. A row tap reads the Meme at that adapter position, bumps the Utils click
 * count, and starts ActivityCreateMeme with the meme id in its extras. onAttach requires the host
 * activity to implement OnDataListSelectedListener.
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

public class FragmentAllMemes extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	ListView listView;	
	public String[] mTitle;
	public String[] mStartValue;
	public String[] mDuration;
	View vw_master;
	View vw_detail;
	TextView tvTitle, tvDesc, tvPrice, lblNoFavorites;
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
	/**
	 * Backs the adapter; this fragment fills it and the adapter reads from it.
	 */
	ArrayList<Meme> listMemes = new ArrayList<Meme>();
	MemeAdapter adapter;
	DataBaseHandler myDbHelper;
	boolean _isBack = true;
	
	/**
	 * Callback contract the host activity must implement; the cast in onAttach enforces it.
	 */
	public interface OnDataListSelectedListener {
		public void onListSelected(String link);
	}

	public FragmentAllMemes() {
		// Empty constructor required for fragment subclasses
	}

	/**
	 * With no container the fragment builds no view, and listView stays null.
	 */
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		LinearLayout theLayout = (LinearLayout) inflater.inflate(
				R.layout.fragment_allmemes, container, false);
				listView = (ListView) theLayout.findViewById(R.id.list);
				// Clearing the list first stops rows from piling up when the view is rebuilt on
				// the same fragment instance.
				listMemes.clear();
				retrieveDataFromDB();
				adapter = new MemeAdapter(getActivity(), R.layout.adapter_meme_row, listMemes);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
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
					+ " must implement OnHeadlineSelectedListener");
		}
	}	
	
	/**
	 * Opens a new helper, copies the memes it returns (sorted by English name) into listMemes, and
	 * then closes the helper.
	 */
	private void retrieveDataFromDB() {
		
		myDbHelper = new DataBaseHandler(getActivity());
				
		List<Meme> memes = myDbHelper.getAllMemes();

		for (Meme cn : memes) {						
			listMemes.add(cn);
		}
		
		myDbHelper.close();
	}	
	

	/**
	 * Position indexes the adapter's list, which is in English-name order. The first extra tells
	 * the editor where the image comes from, and the second gives the meme id.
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
		// Detaching the adapter drops the list view's reference to it, and to the meme list,
		// before destruction. Without a container no list view was built.
		if (listView != null)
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
