/*
 * Binds transaction records to grid cells. Each cell shows a multi-line HTML summary, a cost, a
 * coloured status and a balance, plus a share icon that sends the record as a plain-text
 * ACTION_SEND intent. Views are recycled through a holder kept in each cell's tag.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class TransactionAdapter extends ArrayAdapter<RechargeInfo> {

    private int layoutResId;
    private Context context;
    private ArrayList<RechargeInfo> items = new ArrayList<RechargeInfo>();
    
    public TransactionAdapter(Context context, int layoutResId, ArrayList<RechargeInfo> objects) {
        super(context, layoutResId, objects);

        this.layoutResId = layoutResId;
        this.context = context;
        this.items = objects;
    }

    /**
     * Swaps the list read by getCount and getView and redraws; inherited ArrayAdapter methods such
     * as getItem keep reading the list given to the constructor.
     */
    public void setItems(ArrayList<RechargeInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
    	
        TransactionHolder holder;
        if (rowView == null) {

            // The context must be an Activity, both for this cast and for starting the share
            // intent.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);

            holder = new TransactionHolder();

            holder.titleView = (TextView) rowView.findViewById(R.id.grid_item_title);
            holder.statusView = (TextView) rowView.findViewById(R.id.tvStatus);
            holder.costView = (TextView)rowView.findViewById(R.id.tvCost);
            holder.balanceView=(TextView)rowView.findViewById(R.id.tvBalance);
            holder.dateView=(TextView)rowView.findViewById(R.id.tvDate);
            holder.shareView=(ImageView)rowView.findViewById(R.id.imgShare);
            
            rowView.setTag(holder);
        } else {

            holder = (TransactionHolder) rowView.getTag();
        }

        final RechargeInfo item = items.get(position);
        // Labels are filled from getters as they stand: 'TransId' shows getDate(), 'Surcharge'
        // getMessage() and 'Amount' getCircle(); the cost view below shows getOperator() and the
        // balance view getRemark().
        holder.titleView.setText(Html.fromHtml("Type: "+item.getReference()+"<br/>"+item.getRechargeType()+" - "+item.getMobile()+"<br/>"+item.getProductId()+"<br/>TransId: "+item.getDate()+"<br/>Surcharge: "+item.getMessage()+"<br/>Amount: "+item.getCircle()));
        holder.costView.setText(Html.fromHtml("<font color='#007239'>\u20b9 "+item.getOperator()+"</font>"));
        // Status must be non-null. Matching is exact and case-sensitive: 'Success' is green,
        // 'Failure' red, and anything else, including 'success', blue; all are shown upper-cased.
        if(item.getStatus().equals("Success"))
        	holder.statusView.setText(Html.fromHtml("<font color='#007239'>"+item.getStatus().toUpperCase()+"</font>"));
        else if(item.getStatus().equals("Failure"))
        	holder.statusView.setText(Html.fromHtml("<font color='#ff0000'>"+item.getStatus().toUpperCase()+"</font>"));
        else
        	holder.statusView.setText(Html.fromHtml("<font color='#0077CC'>"+item.getStatus().toUpperCase()+"</font>"));
        holder.balanceView.setText(Html.fromHtml("<font color='#00abea'>\u20b9 "+item.getRemark()+"</font>"));
        // The date view shows getType(), parsed as HTML.
        holder.dateView.setText(Html.fromHtml(item.getType()));
        // A listener is set on every bind, replacing the one from the row's previous item so a
        // recycled row shares the record it now shows.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				String content="Type: "+item.getReference()+"\nAccountname: "+item.getRechargeType()+"\nAccountno: "+item.getMobile()+"\nBankname: "+item.getProductId()+"\nOperatorId: "+item.getDate()+"\nAmount: "+item.getCircle()+"\nBalance: "+item.getRemark();
				// The subject names getTransactionId(), while the body repeats the summary fields
				// with getRemark() as the balance.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Transaction details for a TransactionId: "+item.getTransactionId());
				sendIntent.putExtra(Intent.EXTRA_TEXT, content);
				sendIntent.setType("text/plain");
				context.startActivity(sendIntent);
				
			}
		});
        
        return rowView;
    }

    static class TransactionHolder {
        TextView titleView,statusView,costView,balanceView,dateView;
        ImageView shareView;
    }
}
