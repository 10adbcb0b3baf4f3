package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Builds one JsonPlanFragment per page and passes it the matching entry of indexes.
 */
public class IndexPagerAdapter extends a.k.a.o {

	int count;
	ArrayList<Integer> indexes;

	public IndexPagerAdapter(a.k.a.i supportFragmentManager, int count,
			ArrayList<Integer> indexes) {
		super(supportFragmentManager);
		this.count = count;
		this.indexes = indexes;
	}

	@Override
	public int d() {
		// count must not exceed indexes.size(), or s throws for the extra positions.
		return count;
	}

	@Override
	public a.k.a.d_2 s(int position) {
		int plan_index = indexes.get(position);
		a.k.a.d_2 fragment = new JsonPlanFragment();
		Bundle bundle = new Bundle();
		// Each fragment gets its plan index through its arguments under the key "index".
		bundle.putInt("index", plan_index);
		fragment.Y0(bundle);

		return fragment;
	}
}
