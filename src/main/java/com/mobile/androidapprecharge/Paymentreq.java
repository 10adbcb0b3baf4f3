/*
 * Shows a two-tab payment screen: one page to make a payment request and one listing all requests,
 * backed by PaymentFragment and PaymentListFragment in a ViewPager. onCreate must fill the adapter
 * before linking the TabLayout, because setupWithViewPager creates one tab per adapter page. The
 * custom tab views are applied only after that, since they replace the views of tabs that must
 * already exist.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mobile.rechargesking.R;

import java.util.ArrayList;
import java.util.List;

public class Paymentreq extends AppCompatActivity {
	private TabLayout tabLayout;
	private ViewPager viewPager;

	/**
	 * getTabAt(0) and getTabAt(1) are non-null only after the tab layout is linked to the two-page
	 * adapter. The indexes follow the order of the addFragment calls.
	 */
	private void setupCustomTabs() {
		View view = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView tab = (TextView) view.findViewById(R.id.tab);
		ImageView image = (ImageView) view.findViewById(R.id.tab1);
		image.setImageResource(R.drawable.ic_payment_req);
		tab.setText("Payment Request");
		this.tabLayout.getTabAt(0).setCustomView(view);
		View view1 = LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView tab1 = (TextView) view1.findViewById(R.id.tab);
		ImageView image1 = (ImageView) view1.findViewById(R.id.tab1);
		image1.setImageResource(R.drawable.ic_all_payment_req);
		tab1.setText("All Payment Requests");
		this.tabLayout.getTabAt(1).setCustomView(view1);
	}

	/**
	 * Keeps fragments and titles in two parallel lists, so position i maps to both the page and
	 * its title.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		private final List<Fragment> fragments = new ArrayList<>();
		private final List<String> titles = new ArrayList<>();

		public ViewPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return this.fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return this.fragments.get(position);
		}

		/**
		 * Entries must be added before the adapter is set on the pager, because nothing here
		 * signals a data change afterwards.
		 */
		public void addFragment(Fragment fragment, String string) {
			this.fragments.add(fragment);
			this.titles.add(string);
		}
	}

	private void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFragment(new PaymentFragment(), "Payment Request");

		adapter.addFragment(new PaymentListFragment(), "All Payment Requests");
		viewPager.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paymentreq);
		overridePendingTransition(R.anim.right_move, R.anim.move_left);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setTitle("Payment Request");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		// The pager gets its adapter first, so the tab layout can build its tabs from it on the
		// next lines.
		setupViewPager(viewPager);
		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		setupCustomTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		} else return super.onOptionsItemSelected(item);
	}
}
