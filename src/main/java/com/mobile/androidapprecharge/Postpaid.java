package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.view.View;

/** Postpaid bill payment: Prepaid's number, amount, confirm and PIN, sent with rechargeType=Postpaid; no plans or offers. */
public class Postpaid extends Prepaid {

    @Override
    protected String rechargeType() {
        return "Postpaid";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate finds the buttons first. Hiding them earlier would hit null fields.
        super.onCreate(savedInstanceState);
        setTitle("Postpaid");
        planButton.setVisibility(View.GONE);
        offerButton.setVisibility(View.GONE);
    }
}
