/*
 * Renders each RechargeInfo2 as a row and wires its Approve and Reject buttons back to
 * UserPaymentRequest.decide with the row's id. Listeners are set on every getView call, so a
 * recycled row always acts on the item it now shows.
 */
package com.mobile.androidapprecharge;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

/**
 * UserPaymentRequest's rows as it fills RechargeInfo2: id in txnId, requester in mobile, balance type
 * in operator, bank in circle, mode in balance; a pending request has Approve and Reject.
 */
public class UserPaymentAdapter extends ArrayAdapter<RechargeInfo2> {
    private final int layoutResId;
    private final UserPaymentRequest activity;

    public UserPaymentAdapter(UserPaymentRequest activity, int layoutResId, ArrayList<RechargeInfo2> objects) {
        super(activity, layoutResId, objects);
        this.layoutResId = layoutResId;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = activity.getLayoutInflater().inflate(layoutResId, parent, false);
        }
        // final so the click listeners below can capture it.
        final RechargeInfo2 item = getItem(position);
        ((TextView) rowView.findViewById(R.id.grid_item_title)).setText(Html.fromHtml("User: " + item.getMobile()
                + "<br/>Balance: " + item.getOperator() + "<br/>Bank: " + item.getCircle() + "<br/>Mode: " + item.getBalance()
                + "<br/>Remarks: " + item.getRemarks()));
        ((TextView) rowView.findViewById(R.id.tvAmount)).setText("\u20B9 " + item.getAmount());
        ((TextView) rowView.findViewById(R.id.tvStatus)).setText(item.getStatus());
        ((TextView) rowView.findViewById(R.id.tvDate)).setText(item.getDate());
        View approve = rowView.findViewById(R.id.bttnApprove), reject = rowView.findViewById(R.id.bttnReject);
        // Case-sensitive match: only a status of exactly "Pending" shows the buttons, and GONE
        // also removes them from the row's layout.
        int visibility = item.getStatus().equals("Pending") ? View.VISIBLE : View.GONE;
        approve.setVisibility(visibility);
        reject.setVisibility(visibility);
        approve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status word is sent as it stands; after a successful answer
                // UserPaymentRequest reloads the list and the row comes back without buttons.
                activity.decide(item.getTxnId(), "Approved");
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same call as Approve, differing only in the status word.
                activity.decide(item.getTxnId(), "Rejected");
            }
        });
        return rowView;
    }
}
