/*
 * Supplies ListView rows for a list of RechargeInfo2. Each row is the layout given to the
 * constructor, with the record's circle text placed in its grid_item_title view. setItems swaps in
 * a new list and refreshes the rows.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

/** Bank rows of BankList and Bankdetails: the text kept in RechargeInfo2's circle. */
public class BankAdapter extends ArrayAdapter<RechargeInfo2> {
    private final int layoutResId;
    private final Activity activity;
    /**
     * Rows and their count come from this field, not from ArrayAdapter's own list. After setItems
     * the two differ, so the adapter's add and remove methods do not change what is shown.
     */
    private ArrayList<RechargeInfo2> items;

    public BankAdapter(Context context, int layoutResId, ArrayList<RechargeInfo2> objects, Activity activity) {
        super(context, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.items = objects;
        this.activity = activity;
    }

    public void setItems(ArrayList<RechargeInfo2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Counts the current items field, so the row count follows setItems.
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        // A recycled row is reused as is, and only its text is replaced.
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        ((TextView) rowView.findViewById(R.id.grid_item_title)).setText(items.get(position).getCircle());
        return rowView;
    }
}
