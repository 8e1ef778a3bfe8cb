package com.company.memegenerator.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.company.memegenerator.R;

/**
 * The side menu's entries. Tapping entry N calls the host's onMenuListSelected(N).
 */
public class FragmentMenu extends SherlockListFragment {

	OnMenuListSelectedListener mCallback;

	public interface OnMenuListSelectedListener {
		public void onMenuListSelected(int position);
	}

	public FragmentMenu() {
		// Empty constructor required for fragment subclasses
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (OnMenuListSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnMenuListSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.menu_entries)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		mCallback.onMenuListSelected(position);
	}
}
