/*
 * Callback for a tap on a grid cell, given the cell's view and position.
 */
package com.mobile.androidapprecharge;

import android.view.View;

public interface OnGridItemClickListener {
    void onGridItemClick(View v, int position);
}
