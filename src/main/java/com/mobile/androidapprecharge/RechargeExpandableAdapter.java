/*
 * Backs a two-level expandable list. groups holds the header names in display order, and children
 * maps each header name to its rows. Each child string carries two texts separated by "&&", shown
 * side by side. Each header gets an icon chosen by its exact text. Ids are plain positions and
 * hasStableIds reports false.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.HashMap;
import java.util.List;

public class RechargeExpandableAdapter  extends BaseExpandableListAdapter {
	private Context context;
	private List<String> groups;
	/**
	 * Every name in groups must be a key here; a missing key makes getChild and getChildrenCount
	 * throw a NullPointerException.
	 */
	private HashMap<String, List<String>> children;

	public RechargeExpandableAdapter(Context context, List<String> listDataGroup,
			HashMap<String, List<String>> listChildData) {
		this.context = context;
		this.groups = listDataGroup;
		this.children = listChildData;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return this.children.get(this.groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

		final String childText = (String) getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			convertView = inflater.inflate(R.layout.list_item, null);
		}
		// Child text holds two parts separated by "&&"
		String[] childParts=childText.split("&&");
		// For "A&&B" the two labels get "A" and "B". Text without "&&" splits into one part, and
		// reading childParts[1] then throws; any parts after the second are dropped.
		TextView txtListChild = (TextView) convertView.findViewById(R.id.lblListItem);
		TextView txtListChild2 = (TextView) convertView.findViewById(R.id.lblListItem2);
		txtListChild.setText(childParts[0]);
		txtListChild2.setText(childParts[1]);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return this.children.get(this.groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView.findViewById(R.id.lblListHeader);
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);
		ImageView image= (ImageView) convertView.findViewById(R.id.imgicon);
		// Matched on the exact header text. "Data Card" reuses the DTH icon, and any other header
		// leaves whatever image a recycled view already held.
		if(lblListHeader.getText().toString().equals("Prepaid"))
		{
			image.setImageResource(R.drawable.prepaid1);
		}
		else if(lblListHeader.getText().toString().equals("DTH"))
		{
			image.setImageResource(R.drawable.dth1);
		}
		else if(lblListHeader.getText().toString().equals("Postpaid"))
		{
			image.setImageResource(R.drawable.bill);
		}
		else if(lblListHeader.getText().toString().equals("Data Card"))
		{
			image.setImageResource(R.drawable.dth1);
		}
		else if(lblListHeader.getText().toString().equals("Electricity"))
		{
			image.setImageResource(R.drawable.electricity1);
		}
		else if(lblListHeader.getText().toString().equals("Gas"))
		{
			image.setImageResource(R.drawable.gas1);
		}
		else if(lblListHeader.getText().toString().equals("Insurance"))
		{
			image.setImageResource(R.drawable.insurance1);
		}
		else if(lblListHeader.getText().toString().equals("Landline"))
		{
			image.setImageResource(R.drawable.landline1);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions, so they change whenever the lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
