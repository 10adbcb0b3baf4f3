/*
 * Turns each TransactionInfo into a grid row, inflating the layout only when no recycled row is
 * given and then rewriting all four text views, so a reused row keeps no earlier item's text.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

/**
 * RetailerList's and DistributorList's rows as RetailerList fills TransactionInfo: name, username in
 * userId, mobile in phone, usertype in role, main balance in city.
 */
public class UserAdapter extends ArrayAdapter<TransactionInfo> {
    private final int layoutResId;
    private final Activity activity;

    public UserAdapter(Activity activity, int layoutResId, ArrayList<TransactionInfo> objects) {
        super(activity, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            // attachToRoot is false: the AdapterView adds the returned row itself.
            rowView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        // The title is parsed as HTML, so markup characters in a name or username are read as
        // tags; dist1's row shows Deepak Verma in bold, then Username: dist1, ₹ 20000.00,
        // Distributor and 9000000003.
        TransactionInfo item = getItem(position);
        ((TextView) rowView.findViewById(R.id.grid_item_title)).setText(Html.fromHtml("<b>" + item.getName() + "</b><br/>Username: "
                + item.getUserId()));
        ((TextView) rowView.findViewById(R.id.tvAmount)).setText("\u20B9 " + item.getCity());
        ((TextView) rowView.findViewById(R.id.tvStatus)).setText(item.getRole());
        ((TextView) rowView.findViewById(R.id.tvDate)).setText(item.getPhone());
        return rowView;
    }
}
