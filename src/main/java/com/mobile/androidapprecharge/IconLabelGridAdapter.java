/*
 * Supplies grid cells that pair a text label with an image resource at the same index. getCount
 * follows labels, so images needs at least as many entries. getView reuses a recycled cell when
 * one is given, otherwise inflates gridview_layout2, then sets the text and image for that
 * position.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.rechargesking.R;

/**
 * Custom adapter class for a grid view of labelled icons.
 */
public class IconLabelGridAdapter extends BaseAdapter {

    /**
     * labels[i] is shown with images[i]; position 2 shows labels[2] beside images[2].
     */
    private final String [] labels;
    private final int[] images;
    private Context context;

    public IconLabelGridAdapter(Context context,String [] labels, int [] images) {
        this.context=context;
        this.images = images;
        this.labels = labels;
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        // There are no per-item objects or ids; callers work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The inflater is looked up on every call, including when the cell is reused.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        if (convertView == null) {

            gridView = inflater.inflate(R.layout.gridview_layout2, null);
        } else {
            gridView = convertView;
        }

        TextView textView = (TextView) gridView
                .findViewById(R.id.android_gridview_text);
        ImageView imageView = (ImageView) gridView
                .findViewById(R.id.android_gridview_image);

        textView.setText(labels[position]);
        imageView.setImageResource(images[position]);
        return gridView;
    }

}
