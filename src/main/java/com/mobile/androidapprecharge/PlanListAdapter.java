/*
 * Shows one row per Operator, with its title and opcode rendered as HTML and an inner grid of its
 * plan amounts. Each amount is shown with a "₹" prefix through an AmountListAdapter. Tapping an
 * amount passes the plan's raw value, without the prefix, to the DthPlanFragment listener's
 * selectAmount.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class PlanListAdapter
extends ArrayAdapter<Operator> {
	private int layoutResource;
	private Context context;
	private ArrayList<Operator> items = new ArrayList<Operator>();
	DthPlanFragment listener;

	public PlanListAdapter(Context context, int layoutResource,
			ArrayList<Operator> items, DthPlanFragment listener) {
		super(context, layoutResource, items);
		this.layoutResource = layoutResource;
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	public void setItems(ArrayList<Operator> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		PlanViewHolder holder;
		if (convertView == null) {
			// context must be an Activity for this cast to work.
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			view = inflater.inflate(layoutResource, parent, false);
			holder = new PlanViewHolder();
			holder.titleView = (TextView) view.findViewById(R.id.tvtitle);
			holder.channelsView = (TextView) view.findViewById(R.id.tvChannels);
			holder.gridView = (GridView) view.findViewById(R.id.gridviewPlan);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PlanViewHolder) convertView.getTag();
		}
		final Operator operator = items.get(position);
		// Built fresh on every bind, in the same order as operator.getPlans(), so a grid position
		// indexes both lists alike.
		ArrayList<Detail> amounts = new ArrayList<Detail>();
		holder.titleView.setText(Html.fromHtml(operator.getTitle()));
		holder.channelsView.setText(Html.fromHtml(operator.getOpcode()));

		for (int i = 0; i < operator.getPlans().size(); i++) {
			Detail amount = new Detail();
			amount.setKey(operator.getPlans().get(i).getKey());
			// A plan value of "199" is shown as "₹199", while a tap later passes "199".
			amount.setValue("₹" + operator.getPlans().get(i).getValue());
			amounts.add(amount);

		}
		AmountListAdapter adapter = new AmountListAdapter(
				this.context, R.layout.row_dth2_layout, amounts);
		holder.gridView.setAdapter(adapter);
		adapter.setItems(amounts);
		// Replaced on each bind, so a recycled row's grid always refers to the operator now shown;
		// position here is the inner grid's, not the outer row's.
		holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				System.out.println("start-"+operator.getPlans().get(position).getValue());
				listener.selectAmount(operator.getPlans().get(position)
						.getValue());
			}
		});
		return view;
	}

	static class PlanViewHolder {
		TextView titleView, channelsView;
		GridView gridView;

	}

}
