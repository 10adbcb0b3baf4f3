package com.mobile.androidapprecharge;

import android.os.Bundle;

import java.util.ArrayList;

public class OfferPagerAdapter extends a.k.a.o {

	int count;
	ArrayList<Integer> indexes;

	public OfferPagerAdapter(a.k.a.i fm, int count, ArrayList<Integer> indexes) {
		super(fm);
		this.count = count;
		this.indexes = indexes;
	}

	@Override
	public int d() {
		return count;
	}

	@Override
	public a.k.a.d_2 s(int position) {

		int index = indexes.get(position);

		a.k.a.d_2 fragment = new DthPlanFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.Y0(args);

		return fragment;

	}

}
