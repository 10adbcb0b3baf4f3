/*
 * Shows the about text in ContactUs's text page, since ContactUs reads its text through textId and
 * AboutUs overrides that method.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;

import com.mobile.rechargesking.R;

/** ContactUs's text page with the about text. */
public class AboutUs extends ContactUs {

    @Override
    protected int textId() {
        return R.string.about_us_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, because its setUp titles the screen "Contact Us" and would
        // overwrite an earlier title.
        setTitle("About Us");
    }
}
