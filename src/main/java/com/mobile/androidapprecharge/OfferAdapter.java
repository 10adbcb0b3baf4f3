/*
 * Binds Offer items to RecyclerView rows inflated from row_layout2, with the offer text in green
 * and the amount in blue through HTML font tags. A tap anywhere on a row reports the row's
 * position to the OnGridItemClickListener given at construction.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder>{

    private ArrayList<Offer> items;
    private OnGridItemClickListener listener;

    public OfferAdapter(Context context, ArrayList<Offer> listItems,OnGridItemClickListener l) {
        // The list is kept by reference, so changes to it show once the caller notifies the
        // adapter.
        items = listItems;
        listener = l;
    }

    @Override
    public int getItemCount() {
        // The count follows that same list, so binding is never asked for a position past its end.
        return items.size();
    }

    @Override
    public void onBindViewHolder(OfferViewHolder holder, int position) {
        holder.offerView.setText(Html.fromHtml("<font color='#72A333'>"+items.get(position).getOffer()+"</font>"));
        holder.amountView.setText(Html.fromHtml("<font color='#00abea'>"+items.get(position).getAmount()+"</font>"));
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout2, parent, false);
        return new OfferViewHolder(view,listener);
    }

    public class OfferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnGridItemClickListener listener;
        private TextView amountView, offerView;

        public OfferViewHolder(View itemView, OnGridItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The holder itself is the row's click listener, so the whole row is tappable.
            itemView.setOnClickListener(this);
            amountView = (TextView) itemView.findViewById(R.id.tvAmount);
            offerView = (TextView) itemView.findViewById(R.id.tvOffer);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives RecyclerView.NO_POSITION, which is -1, when the item was
            // removed before the tap is handled, so the listener must allow for it.
            listener.onGridItemClick(v, getAdapterPosition());
        }
    }
}
