/*
 * Walks recharge and bill screens against the test backend. DTH covers subscriber lookup, a plan
 * pick and a PIN-confirmed recharge. ActivityGooglePlay covers a debit, and ActivityOfferJson a
 * plan returning its amount. The server refuses a wrong PIN. Electricity covers lookups that fill
 * the subdivision field, and a bill fetched, paid and then reported as no longer due. Operator
 * screens are built from the same extras a chosen operator passes, after a signIn that fills the
 * preferences they read, and balances are traced from retailer1's 5000.00.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RechargeJobsTest extends JobsTest {

    /**
     * Builds the extras the operator screens read: display title, the operator's image on the
     * backend, and opcode.
     */
    private Intent operator(Class<?> screen, String title, String opcode) {
        // as SelectOperator's click code (copied in PaymentListFragment) passes the chosen operator
        return new Intent(app, screen).putExtra("title", title).putExtra("image", backend.baseUrl() + "images/" + opcode + ".png")
                .putExtra("opcode", opcode);
    }

    @Test
    public void dthShowsSubscriberTakesAPlanAndRechargesWithThePin() throws Exception {
        signIn("retailer1", "ret123");
        // With pinsecurity on, confirming a recharge opens a PIN dialog before the request is
        // sent.
        prefs().edit().putString("pinsecurity", "on").commit();
        DTH dth = Robolectric.buildActivity(DTH.class, operator(DTH.class, "Tata Play", "TTS")).setup().get();
        type(dth, R.id.etMobile, "1012345678");
        dth.findViewById(R.id.bttnOffer).performClick();
        // The customer card becomes visible only after the lookup answers.
        waitFor(() -> dth.findViewById(R.id.card_customer_info).getVisibility() == View.VISIBLE);
        RecyclerView rows = laidOut((RecyclerView) dth.findViewById(R.id.recyclerview));
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Customer Name Anil Mehta", text(first, R.id.tv_label) + " " + text(first, R.id.tv_value));

        dth.findViewById(R.id.bttnPlan).performClick();
        // The plans screen is built by hand from the started intent; its tabs come from a request,
        // so the count of 3 is awaited.
        Intent plansIntent = shadowOf(dth).getNextStartedActivity();
        ActivityOfferDth plans = Robolectric.buildActivity(ActivityOfferDth.class, plansIntent).setup().get();
        waitFor(() -> ((TabLayout) plans.findViewById(R.id.tabLayout)).getTabCount() == 3);
        GridView packs = laidOut((GridView) plans.findViewById(R.id.lv));
        // Each pack row holds its own grid of durations; the entry at position 1 is picked.
        GridView months = laidOut((GridView) packs.getChildAt(0).findViewById(R.id.gridviewPlan));
        months.performItemClick(months.getChildAt(1), 1, 1);
        // Robolectric does not return results between separately built activities, so the plans
        // screen's result intent is handed to DTH by hand.
        shadowOf(dth).receiveResult(plansIntent, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        assertEquals("597", ((EditText) dth.findViewById(R.id.etAmount)).getText().toString());

        dth.findViewById(R.id.bttnRecharge).performClick();
        click(dialog(), R.id.bttnSubmit);
        Dialog pin = dialog();
        ((EditText) pin.findViewById(R.id.etRemarks2)).setText("1234");
        click(pin, R.id.bttnOK);
        waitForDialog("Tata Play recharge of Rs 597.00 for 1012345678 successful");
        // 5000.00 - 597 = 4403.00.
        assertEquals("₹ 4403.00", text(dth, R.id.tvBalance));
    }

    @Test
    public void googlePlayIsDebitedAndAMobilePlanReturnsItsAmount() throws Exception {
        ActivityGooglePlay play = fromGrid("retailer1", "ret123", R.id.navigation_dashboard, "Google Play", ActivityGooglePlay.class);
        type(play, R.id.etMobile, "9876543210");
        type(play, R.id.etAmount, "100");
        play.findViewById(R.id.bttnRecharge).performClick();
        // This screen's confirm button is bttnSubmit1, not bttnSubmit.
        click(dialog(), R.id.bttnSubmit1);
        waitForDialog("Google Play recharge of Rs 100.00 for 9876543210 successful");
        // 5000.00 - 100 = 4900.00.
        assertEquals("₹ 4900.00", text(play, R.id.tvBalance));

        // as Prepaid's plans button passes its operator and number
        Intent caller = new Intent(app, ActivityOfferJson.class).putExtra("operator1", "Airtel").putExtra("no1", "9876543210");
        ActivityOfferJson plans = Robolectric.buildActivity(ActivityOfferJson.class, caller).setup().get();
        waitFor(() -> ((TabLayout) plans.findViewById(R.id.tabLayout)).getTabCount() == 3);
        GridView grid = laidOut((GridView) plans.findViewById(R.id.lv));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Clicking the plan at position 1 sets the result the caller reads from the "Amount"
        // extra.
        assertEquals("299", shadowOf(plans).getResultIntent().getStringExtra("Amount"));
    }

    @Test
    public void dthWrongPinIsRefusedByTheServer() throws Exception {
        signIn("retailer1", "ret123");
        prefs().edit().putString("pinsecurity", "on").commit();
        DTH dth = Robolectric.buildActivity(DTH.class, operator(DTH.class, "Tata Play", "TTS")).setup().get();
        type(dth, R.id.etMobile, "1012345678");
        type(dth, R.id.etAmount, "199");
        dth.findViewById(R.id.bttnRecharge).performClick();
        click(dialog(), R.id.bttnSubmit);
        Dialog pin = dialog();
        ((EditText) pin.findViewById(R.id.etRemarks2)).setText("9999");
        click(pin, R.id.bttnOK);
        waitForDialog("Invalid PIN");
        // A refused PIN leaves the stored balance at the 5000.00 that sign-in stored.
        assertEquals("5000.00", prefs().getString("Balance", null));
    }

    @Test
    public void electricityLookupsFillTheField() throws Exception {
        signIn("retailer1", "ret123");
        // Each case gives the opcode, which is also used as the title, and the value the field
        // must hold after the first list row is chosen.
        String[][] cases = {{"TPL", "AGR"}, {"JHAR", "Ranchi Urban"}, {"MSEDC", "4637"}};
        for (String[] c : cases) {
            Electricity bill = Robolectric.buildActivity(Electricity.class, operator(Electricity.class, c[0], c[0])).setup().get();
            bill.findViewById(R.id.imgSubdivisioncode).performClick();
            // The list dialog is built once the lookup answers, so both its list and its showing
            // state are awaited.
            waitFor(() -> dialog().findViewById(R.id.listView) != null && dialog().isShowing());
            AlertDialog list = (AlertDialog) dialog();
            ListView rows = laidOut((ListView) list.findViewById(R.id.listView));
            rows.getChildAt(0).performClick();
            // The positive button writes the checked row's value into the field.
            list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> c[1].equals(text(bill, R.id.etSubdivisioncode)));
        }
    }

    @Test
    public void electricityBillIsFetchedAndPaid() throws Exception {
        signIn("retailer1", "ret123");
        Electricity bill = Robolectric.buildActivity(Electricity.class, operator(Electricity.class, "MSEDCL Maharashtra", "MSEDC")).setup().get();
        type(bill, R.id.etMobile, "170010012345");
        bill.findViewById(R.id.bttnFetch).performClick();
        // Fetch checks for the billing unit before sending anything.
        assertEquals("Please enter billing unit", dialogText());
        type(bill, R.id.etSubdivisioncode, "4637");
        bill.findViewById(R.id.bttnFetch).performClick();
        // The Recharge button shows only once the bill has been fetched.
        waitFor(() -> bill.findViewById(R.id.bttnRecharge).getVisibility() == View.VISIBLE);
        View first = laidOut((RecyclerView) bill.findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Customer Name Ramesh Patil", text(first, R.id.tv_label) + " " + text(first, R.id.tv_value));
        assertEquals("₹ 1450.00", text(bill, R.id.tvAmount));

        bill.findViewById(R.id.bttnRecharge).performClick();
        click(dialog(), R.id.bttnSubmit);
        // The amount paid is the fetched 1450.00.
        waitForDialog("MSEDCL Maharashtra recharge of Rs 1450.00 for 170010012345 successful");
        type(bill, R.id.etMobile, "170010012345");
        bill.findViewById(R.id.bttnFetch).performClick();
        // Fetching the same consumer after payment must report that no bill is due.
        waitForDialog("No bill due for consumer 170010012345");
    }
}
