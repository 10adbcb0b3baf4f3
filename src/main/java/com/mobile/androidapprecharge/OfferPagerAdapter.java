/*
 * Pages through DTH plan groups. Each page position is mapped through `indexes` to the `Plan`
 * index that a new `DthPlanFragment` receives as its `index` argument.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.util.ArrayList;

public class OfferPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

	int count;
	ArrayList<Integer> indexes;

	/**
	 * `count` is returned as the page count independently of `indexes`, so it must not exceed
	 * `indexes.size()` or `getItem` throws.
	 */
	public OfferPagerAdapter(androidx.fragment.app.FragmentManager fm, int count, ArrayList<Integer> indexes) {
		super(fm);
		this.count = count;
		this.indexes = indexes;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public androidx.fragment.app.Fragment getItem(int position) {

		// With indexes [0, 3], page 1 shows the `Plan` at position 3.
		int index = indexes.get(position);

		androidx.fragment.app.Fragment fragment = new DthPlanFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);

		return fragment;

	}

}
