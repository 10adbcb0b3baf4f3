/*
 * Receives a request's outcome. In `PaymentFragment`, `onResult` gets the reply text, which is
 * then parsed as XML, while `onFailure` carries no detail.
 */
package com.mobile.androidapprecharge;

public interface ResultCallback {
	 void onResult(String result);
	 void onFailure();
}
