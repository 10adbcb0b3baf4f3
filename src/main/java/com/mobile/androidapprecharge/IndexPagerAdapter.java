/*
 * Feeds a fragment pager in which page p is a new JsonPlanFragment whose "index" argument is
 * indexes.get(p), so count and the index list must stay in step.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.util.ArrayList;

public class IndexPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

	int count;
	ArrayList<Integer> indexes;

	public IndexPagerAdapter(androidx.fragment.app.FragmentManager supportFragmentManager, int count,
			ArrayList<Integer> indexes) {
		super(supportFragmentManager);
		this.count = count;
		this.indexes = indexes;
	}

	@Override
	public int getCount() {
		// count must not exceed indexes.size(), or getItem throws for the extra positions.
		return count;
	}

	@Override
	public androidx.fragment.app.Fragment getItem(int position) {
		// For indexes [4, 7], page 1 gets a fragment whose arguments hold "index" = 7; a new
		// fragment is built on every call.
		int planIndex = indexes.get(position);
		androidx.fragment.app.Fragment fragment = new JsonPlanFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", planIndex);
		fragment.setArguments(bundle);

		return fragment;
	}
}
