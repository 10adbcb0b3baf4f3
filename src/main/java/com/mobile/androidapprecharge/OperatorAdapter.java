/*
 * Binds a list of Operator objects to a grid, one cell per operator showing its title, parsed as
 * HTML, and its image loaded by Picasso. Cells are recycled through a view holder stored in each
 * cell's tag.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.rechargesking.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OperatorAdapter extends ArrayAdapter<Operator> {

    private int layoutResId;
    private Context context;
    private ArrayList<Operator> items = new ArrayList<Operator>();
    
    public OperatorAdapter(Context context, int layoutResId, ArrayList<Operator> objects) {
        super(context, layoutResId, objects);

        this.layoutResId = layoutResId;
        this.context = context;
        this.items = objects;
    }

    /**
     * Replaces the list read by getCount and getView and asks the grid to redraw; inherited
     * ArrayAdapter methods such as getItem still read the list given to the constructor.
     */
    public void setItems(ArrayList<Operator> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {

        GridHolder holder;
        // A cell is inflated only when no recycled view is passed in; the holder saves repeating
        // findViewById when a view comes back.
        if (rowView == null) {

            // The context must be an Activity for this cast to hold.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            rowView = inflater.inflate(layoutResId, parent, false);

            holder = new GridHolder();

            holder.titleView = (TextView) rowView.findViewById(R.id.grid_item_title);
            holder.iconView = (ImageView) rowView.findViewById(R.id.grid_item_image);

            rowView.setTag(holder);
        } else {

            holder = (GridHolder) rowView.getTag();
        }

        Operator item = items.get(position);
        holder.titleView.setText(Html.fromHtml(item.getTitle()));
        Picasso.get ().load (item.getImageUrl()).into (holder.iconView);

        return rowView;
    }

    static class GridHolder {
        TextView titleView;
        ImageView iconView;
    }
}
