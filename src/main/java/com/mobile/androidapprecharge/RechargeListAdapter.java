/*
 * Binds recharge rows into recharge_row views of a RecyclerView, taking the data from
 * TransactionInfo objects. The ViewHolder finds the six views once for each inflated row.
 * onBindViewHolder copies fields by the repurposed mapping described above the class, so any
 * change to how TransactionInfo is filled for recharges must be matched here. The list is held,
 * not copied, so changes the caller makes to it appear once the adapter is notified.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The home screen's last recharges as HomeFragment.parseRecharges fills TransactionInfo: logo in
 * name, operator in email, number in city, amount in userId, status in phone, date in pan.
 */
public class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<TransactionInfo> items;

    public RechargeListAdapter(Context context, ArrayList<TransactionInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.recharge_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TransactionInfo item = items.get(position);
        // An empty logo URL skips the Picasso load and leaves the ImageView as it is.
        if (!item.getName().isEmpty()) {
            Picasso.get().load(item.getName()).into(holder.logoView);
        }
        holder.operatorView.setText(item.getEmail());
        holder.numberView.setText(item.getCity());
        // The amount is stored in userId and shown with a rupee sign in front.
        holder.amountView.setText("\u20B9 " + item.getUserId());
        holder.statusView.setText(item.getPhone());
        holder.dateView.setText(item.getPan());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder looks up each view once per inflated row, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView operatorView, numberView, amountView, statusView, dateView;

        ViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.imgLogo);
            operatorView = itemView.findViewById(R.id.tvOperator);
            numberView = itemView.findViewById(R.id.tvMobile);
            amountView = itemView.findViewById(R.id.tvAmount);
            statusView = itemView.findViewById(R.id.tvStatus);
            dateView = itemView.findViewById(R.id.tvDate);
        }
    }
}
