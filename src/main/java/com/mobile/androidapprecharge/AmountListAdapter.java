/*
 * Shows Detail items in a ListView-style list, one row per item, with each item's key in one
 * TextView and its value in another, both rendered from HTML. Rows are reused through a holder
 * kept in each row's tag, so the lookups run only when a row is first inflated.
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

public class AmountListAdapter extends ArrayAdapter<Detail> {

    private Context context;
    private int layoutResId;
    /**
     * getCount and getView both read this field, so the list handed to setItems is the one the
     * list view counts and draws.
     */
    private ArrayList<Detail> items = new ArrayList<Detail>();

    public AmountListAdapter(Context context, int layoutResourceId, ArrayList<Detail> items) {
        super(context, layoutResourceId, items);
        this.layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    public void setItems(ArrayList<Detail> items) {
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
        AmountViewHolder viewHolder;
        if (row == null)
        {
            // The context is cast to Activity to get its inflater, so this adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            viewHolder = new AmountViewHolder();
            viewHolder.titleView = (TextView) row
                    .findViewById(R.id.tvtitle);
            viewHolder.amountView = (TextView) row
                    .findViewById(R.id.tvAmount);
            // Keeping the holder in the tag lets a recycled row skip the findViewById calls.
            row.setTag(viewHolder);
        }
        else
        {
            viewHolder = (AmountViewHolder) row.getTag();
        }
        Detail amt = items.get(position);
        viewHolder.titleView.setText(Html.fromHtml(amt.getKey()));
        viewHolder.amountView.setText(Html.fromHtml(amt.getValue()));
        return row;
    }

    static class AmountViewHolder
    {
        TextView titleView, amountView;
    }
}
