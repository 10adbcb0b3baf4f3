package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.TextView;

import com.mobile.rechargesking.R;

/** A page of text from the string resources; AboutUs shows its own. */
public class ContactUs extends MenuScreen {

    /**
     * Subclasses override this to show another string on the same layout.
     */
    protected int textId() {
        return R.string.contact_us_text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_text, "Contact Us");
        ((TextView) findViewById(R.id.tvText)).setText(getString(textId()));
    }
}
