/*
 * Covers adding money by UPI and payment requests. payByUpi types the amount and opens the dialog
 * that lists payment apps. It picks the first of the three apps, then answers as that app would by
 * returning a result with a UPI response string. The tests then check that the balance is credited
 * or left alone. The payment request test walks the form's checks in order, submits, then reopens
 * the screen to find the request listed as pending.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MoneyJobsTest extends JobsTest {

    /** Asks for the amount, picks the first UPI app and answers as that app (another program) with the response. */
    private Intent payByUpi(Addmoney add, String amount, String response) throws Exception {
        type(add, R.id.etAmount, amount);
        add.findViewById(R.id.bttnAdd).performClick();
        // The app list dialog appears only after a request answers, so the wait is on its recycler
        // view.
        waitFor(() -> dialog().findViewById(R.id.card_recycler_view) != null);
        RecyclerView apps = laidOut((RecyclerView) dialog().findViewById(R.id.card_recycler_view));
        assertEquals(3, apps.getAdapter().getItemCount());
        // Registering a handler for ACTION_CHOOSER lets the chooser intent resolve in
        // Robolectric's package manager.
        ResolveInfo chooserApp = new ResolveInfo(); // the phone's "Pay with" chooser
        chooserApp.activityInfo = new ActivityInfo();
        chooserApp.activityInfo.packageName = "android";
        chooserApp.activityInfo.name = "ChooserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooserApp);
        apps.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chooser = shadowOf(add).getNextStartedActivity();
        // Hands the result to Addmoney as if the picked app had returned it with a "response"
        // extra.
        shadowOf(add).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", response));
        // The payment intent itself rides inside the chooser as EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void addMoneyByUpiCreditsTheBalance() throws Exception {
        Addmoney add = fromGrid("retailer1", "ret123", R.id.navigation_dashboard, "Add Money", Addmoney.class);
        Intent upi = payByUpi(add, "400", "txnId=AXI123456&responseCode=00&Status=SUCCESS&txnRef=1");
        assertEquals("com.google.android.apps.nbu.paisa.user", upi.getPackage());
        // The data string carries the payee address, the user name as payee name, then the
        // transaction reference.
        assertTrue(upi.getDataString(), upi.getDataString().startsWith("upi://pay?pa=retailpay%40okaxis&pn=retailer1&tr="));
        waitForDialog("Rs 400.00 added to your Main balance");
        // retailer1 starts at 5000.00, so 5000.00 + 400 = 5400.00.
        assertEquals("5400.00", prefs().getString("Balance", null));
    }

    @Test
    public void addMoneyFollowsTheUserTypesLimitsAndAFailedUpiPaymentAddsNothing() throws Exception {
        Addmoney add = fromGrid("dist1", "dist123", R.id.navigation_dashboard, "Add Money", Addmoney.class);
        type(add, R.id.etAmount, "400");
        // The range message updates as the amount is typed; 400 is below this account type's
        // minimum of 500.
        assertEquals("Amount value must be between ₹ 500 to ₹ 50000", text(add, R.id.tvValidate));
        add.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please enter valid amount", dialogText());

        payByUpi(add, "600", "txnId=AXI1&responseCode=ZD&Status=FAILURE&txnRef=2");
        waitForDialog("UPI payment was not successful");
        // After the failed response nothing is added, so the balance stays at 20000.00.
        assertEquals("20000.00", prefs().getString("Balance", null));
    }

    @Test
    public void paymentRequestIsCheckedSentAndListed() throws Exception {
        Paymentreq req = fromGrid("retailer1", "ret123", R.id.navigation_notifications, "Payment Request", Paymentreq.class);
        Spinner banks = req.findViewById(R.id.spBanks);
        // The bank list is filled by a request, so its adapter is awaited before any selection.
        waitFor(() -> banks.getAdapter() != null);
        req.findViewById(R.id.bttnAdd).performClick();
        // With nothing chosen, payment mode is the first check; the amount is checked after the
        // mode and bank are set.
        assertEquals("Please select payment mode", dialogText());
        ((Spinner) req.findViewById(R.id.spPaymentMode)).setSelection(6);
        banks.setSelection(2);
        req.findViewById(R.id.bttnAdd).performClick();
        assertEquals("Please enter amount", dialogText());

        type(req, R.id.etAmount, "2500");
        type(req, R.id.etReference, "UTR998877");
        type(req, R.id.etRemarks, "March deposit");
        req.findViewById(R.id.bttnAdd).performClick();
        waitForDialog("Payment request of Rs 2500.00 submitted");

        // A fresh screen loads the requests from the backend, so the new request must appear
        // without being passed in.
        Paymentreq again = Robolectric.buildActivity(Paymentreq.class).setup().get();
        GridView list = again.findViewById(R.id.gridView);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("₹ 2500.00 Pending", text(row, R.id.tvAmount) + " " + text(row, R.id.tvStatus));
        // The row title joins balance type, bank, mode and remarks, one per line.
        assertEquals("Balance: Main\nBank: HDFC Bank\nMode: NEFT\nRemarks: March deposit", text(row, R.id.grid_item_title));
    }
}
