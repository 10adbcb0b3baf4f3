package com.mobile.androidapprecharge;

/** One R-offer of a mobile number: its text and the amount that buys it. */
public class Offer {
    private final String offer, amount;

    /**
     * Both are kept as the server's text. A tapped offer copies amount into the amount field.
     */
    public Offer(String offer, String amount) {
        this.offer = offer;
        this.amount = amount;
    }

    public String getOffer() {
        return offer;
    }

    public String getAmount() {
        return amount;
    }
}
