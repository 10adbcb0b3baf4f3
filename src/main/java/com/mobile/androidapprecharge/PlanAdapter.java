/*
 * Shows Operator entries as plan rows in a ListView-style list, with amount, validity, plan type,
 * data and offer text, each rendered from HTML. Rows are reused through a holder kept in the row's
 * tag. Tapping the offer text expands or collapses it, and each item's enabled flag records which
 * of the two states it is in.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class PlanAdapter extends ArrayAdapter<Operator> {

    private Context context;
    private int layoutResId;
    /**
     * getCount and getView both read this field, so the list given to setItems is what gets
     * counted and drawn.
     */
    private ArrayList<Operator> items = new ArrayList<Operator>();

    public PlanAdapter(Context context, int layoutResourceId, ArrayList<Operator> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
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
        View row = convertView;
        final PlanViewHolder viewHolder;
        if (row == null)
        {
            // The context is cast to Activity for its inflater, so this adapter must be built with
            // an Activity.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            viewHolder = new PlanViewHolder();
            viewHolder.offerView = (TextView) row.findViewById(R.id.tvOffer);
            viewHolder.amountView = (TextView) row.findViewById(R.id.tvAmount);
            viewHolder.validityView = (TextView) row.findViewById(R.id.tvValidity);
            viewHolder.planTypeView = (TextView) row.findViewById(R.id.tvplantype);
            viewHolder.dataView = (TextView) row.findViewById(R.id.tvdata);
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PlanViewHolder) row.getTag();
        }
        final Operator plan = items.get(position);
        // The getter names differ from the columns: category fills the amount, opcode the
        // validity, prefix the plan type, subtitle the data and title the offer text.
        viewHolder.amountView.setText(Html.fromHtml(plan.getCategory()));
        viewHolder.validityView.setText(Html.fromHtml(plan.getOpcode()));
        viewHolder.planTypeView.setText(Html.fromHtml(plan.getPrefix()));
        viewHolder.dataView.setText(Html.fromHtml(plan.getSubtitle()));
        viewHolder.offerView.setText(Html.fromHtml(plan.getTitle()));
        System.out.println(plan.getTitle().length() + "");
        // Tapping the offer text toggles between the full text and three lines
        viewHolder.offerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: an item with enabled true is tapped, turns false and shows every line;
                // a second tap turns it true and limits the text to three lines.
                if (plan.isEnabled()) {
                    items.get(position).setEnabled(false);
                    viewHolder.offerView.setMaxLines(Integer.MAX_VALUE);
                } else {
                    items.get(position).setEnabled(true);
                    viewHolder.offerView.setMaxLines(3);
                }
            }
        });
        return row;
    }

    static class PlanViewHolder
    {
        TextView amountView, offerView, validityView, planTypeView, dataView;
    }
}
