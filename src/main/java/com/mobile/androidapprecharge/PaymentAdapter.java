/*
 * Shows OfferInfo payment requests in an AdapterView, in a row layout the caller chooses. Both
 * getCount and getView read the adapter's own items list rather than ArrayAdapter's internal
 * storage. That lets setItems swap in new data and refresh the view without touching the list
 * given to the superclass.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

/**
 * Rows of the payment requests that PaymentListFragment reads into OfferInfo.
 */
public class PaymentAdapter extends ArrayAdapter<OfferInfo> {
    private final int layoutResId;
    private final Activity activity;
    /**
     * setItems replaces this list, and getCount and getView both index it, so it decides what the
     * view shows.
     */
    private ArrayList<OfferInfo> items;

    public PaymentAdapter(Context context, int layoutResId, ArrayList<OfferInfo> objects, Activity activity) {
        super(context, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.items = objects;
        this.activity = activity;
    }

    public void setItems(ArrayList<OfferInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new row is inflated only when none is passed
        // in.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        // The title joins balance type, bank, mode and remarks with <br/> tags, which
        // Html.fromHtml renders as four lines in one TextView. The amount gets a rupee sign in
        // front.
        OfferInfo item = items.get(position);
        ((TextView) rowView.findViewById(R.id.grid_item_title)).setText(Html.fromHtml("Balance: " + item.getBalanceType() + "<br/>Bank: " + item.getBank() + "<br/>Mode: " + item.getPaymentMode()
                + "<br/>Remarks: " + item.getRemarks()));
        ((TextView) rowView.findViewById(R.id.tvStatus)).setText(item.getStatus());
        ((TextView) rowView.findViewById(R.id.tvAmount)).setText("\u20B9 " + item.getAmount());
        ((TextView) rowView.findViewById(R.id.tvDate)).setText(item.getDate());
        return rowView;
    }
}
