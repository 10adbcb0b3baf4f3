/*
 * Lists Account entries in a RecyclerView, each row showing the app's name rendered from HTML and
 * its logo loaded from a URL by Picasso. A tap on a row passes its position to the
 * OnGridItemClickListener given at construction.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class UpiAdapter extends RecyclerView.Adapter<UpiAdapter.UpiViewHolder> {


    private ArrayList<Account> items;
    private OnGridItemClickListener listener;

    public UpiAdapter(Context context, ArrayList<Account> listItems, OnGridItemClickListener l) {
        // The list is kept by reference, so changes to it appear once the caller notifies the
        // adapter.
        items = listItems;
        listener = l;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(UpiViewHolder holder, int position) {
        holder.nameView.setText(Html.fromHtml(items.get(position).getAppName()));
        // Picasso loads the image off the main thread and cancels any earlier request into the
        // same ImageView, so a recycled holder ends up with this row's logo rather than a previous
        // one's.
        Picasso.get()
                .load(items.get(position).getLogoUrl())
                .into(holder.imageView);
    }

    @Override
    public UpiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rowlayoutupi, parent, false);
        return new UpiViewHolder(view,listener);
    }

    public class UpiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnGridItemClickListener listener;
        private TextView nameView;
        private ImageView imageView;

        public UpiViewHolder(View itemView, OnGridItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            // The holder itself listens for clicks, so the whole row is tappable.
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            imageView = (ImageView) itemView.findViewById(R.id.imgImage);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives -1, RecyclerView.NO_POSITION, when the row's item has been
            // removed before the tap is handled, so the listener must allow for it.
            listener.onGridItemClick(v, getAdapterPosition());
        }
    }
}
