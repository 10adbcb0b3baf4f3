/*
 * Lists the subplans of one JSON plan group in a grid and returns the tapped plan's price to the
 * calling activity. `onCreateView` reads the `index` argument and loads the preferences. It then
 * builds the rows once through `initJsonPlans` and `loadJsonPlans` from the JSON cached under
 * `opData`, mapping each subplan onto an `Operator`. A click listener on the grid puts the
 * selected row's price into the host's launching intent and finishes the activity.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonPlanFragment extends androidx.fragment.app.Fragment implements
		AdapterView.OnItemClickListener {

	View rootView;
	GridView planGrid;
	Intent intent;
	SharedPreferences prefs;
	PlanAdapter planAdapter;
	ArrayList<Operator> plans;
	int index;

	private void initJsonPlans(int index) {
		plans = new ArrayList<Operator>();
		loadJsonPlans(index);
	}

	/**
	 * Parses the `plans` array and renders only the entry whose position equals `index`. If the
	 * `plans` or `subplan` arrays are missing, `optJSONArray` yields null and the resulting
	 * exception lands in the outer catch, leaving the grid empty.
	 */
	private void loadJsonPlans(int index) {
		try {
			System.out.println("" + index);
			String json = prefs.getString("opData", null);

			System.out.println("xyz1");
			try {
				JSONObject jsonObj = new JSONObject(json);
				JSONArray jsonPlans = jsonObj.optJSONArray("plans");

				if (jsonPlans.length() > 0) {
					for (int i = 0; i < jsonPlans.length(); i++) {
						JSONObject planObj = jsonPlans.getJSONObject(i);
						planObj.optString("name");
						JSONArray subPlans = planObj.optJSONArray("subplan");

						// Index 1 selects the second group in `plans`. The loop then breaks, so
						// later groups are never read.
						if (index == i) {

							for (int j = 0; j < subPlans.length(); j++) {
								JSONObject tempObj = subPlans.getJSONObject(j);
								// `optString` returns "" for an absent key, so missing fields
								// become empty text rather than errors.
								String price = tempObj.optString("price")
										.toString();
								String type = tempObj.optString("plantype")
										.toString();
								String data = tempObj.optString("data")
										.toString();
								String validity = tempObj.optString("validity")
										.toString();
								String description = tempObj
										.optString("description").toString();

								// Price goes into category, plan type into prefix, validity into
								// opcode and description into title. The grid click reads the
								// category back as the amount.
								Operator p = new Operator();
								p.setCategory(price);
								p.setPrefix(type);
								// An empty data field leaves the subtitle blank. Otherwise it is
								// labelled, so "2GB" becomes "Data : 2GB".
								if (data.equalsIgnoreCase("")) {
									p.setSubtitle("");
								} else {
									p.setSubtitle("Data : " + data);
								}
								p.setOpcode(validity);
								p.setTitle(description);
								p.setEnabled(true);
								p.setIndex(3);
								plans.add(p);

							}

							planAdapter = new PlanAdapter(getActivity(),
									R.layout.row_layout3, plans);
							planGrid.setAdapter(planAdapter);
							planAdapter.setItems(plans);

							break;
						}
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Defaults to the first plan group when no `index` argument is supplied.
		index = getArguments().getInt("index", 0);
		prefs = getActivity().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		rootView = inflater.inflate(R.layout.fragment_offerfragment, container,
				false);

		planGrid = (GridView) rootView.findViewById(R.id.lv);

		initJsonPlans(index);
		intent = getActivity().getIntent();

		planGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {

				// The grid's adapter returns the same `Operator` objects built in `loadJsonPlans`,
				// so this cast matches what was added.
				Operator selectedPlan = (Operator) adapter
						.getItemAtPosition(position);
				intent.putExtra("Amount", selectedPlan.getCategory());
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		});

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

}
