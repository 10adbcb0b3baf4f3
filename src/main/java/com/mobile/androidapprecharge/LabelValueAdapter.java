/*
 * RecyclerView adapter that shows each Operator as a label/value pair, using its note as the label
 * and its help text as the value. Each holder finds its two text views once, when a
 * layout_label_value_dth row is created, and onBindViewHolder only sets their text. items is
 * public, so code that changes it has to notify the adapter for the list to redraw.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class LabelValueAdapter extends RecyclerView.Adapter<LabelValueAdapter.LabelValueHolder> {

    private LayoutInflater inflater;
    /**
     * getItemCount reads this list's size on each call.
     */
    public ArrayList<Operator> items;
    class LabelValueHolder extends RecyclerView.ViewHolder {
        TextView labelText, valueText;
        public LabelValueHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.tv_label);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);
        }
    }

    public LabelValueAdapter(Context context, ArrayList<Operator> data) {
        inflater = LayoutInflater.from(context);
        items = data;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LabelValueHolder labelValueHolder, int i) {
        // Concatenating with "" turns a null note or help text into the text "null" rather than
        // throwing.
        labelValueHolder.labelText.setText(""+items.get(i).getNote());
        labelValueHolder.valueText.setText(""+items.get(i).getHelpText());
    }

    @Override
    public LabelValueHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = inflater.inflate(R.layout.layout_label_value_dth, viewGroup, false);
        LabelValueHolder labelValueHolder = new LabelValueHolder(itemView);
        return labelValueHolder;
    }
}
