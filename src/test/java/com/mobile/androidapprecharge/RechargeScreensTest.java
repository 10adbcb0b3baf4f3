package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class RechargeScreensTest extends AppTest {

    /** SelectOperator for the service as RechargeFragment starts it; taps the operator and returns the Intent it starts. */
    private Intent pickOperator(Intent selectIntent, String title) throws Exception {
        SelectOperator select = Robolectric.buildActivity(SelectOperator.class, selectIntent).setup().get();
        GridView grid = select.findViewById(R.id.gridView);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Operator) grid.getAdapter().getItem(i)).getTitle().equals(title)) grid.performItemClick(null, i, i);
        }
        return shadowOf(select).getNextStartedActivity();
    }

    private Prepaid openRecharge(Class<? extends Prepaid> screen, String type, String title) throws Exception {
        signIn("retailer1", "ret123");
        Intent intent = pickOperator(new Intent(app, SelectOperator.class).putExtra("rechargetype", type), title);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Recharge / Send button, then Submit in the confirm dialog, then the PIN dialog when one opens; waits for the answer. */
    private void confirm(Activity screen, int button, String pin) throws Exception {
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (pin != null) {
            ((EditText) dialog.findViewById(R.id.etRemarks2)).setText(pin);
            dialog.findViewById(R.id.bttnOK).performClick();
        }
        waitFor(() -> dialogText() != null);
    }

    @Test
    public void rechargeTabOpensOperatorGridAndATapOpensItsScreen() throws Exception {
        Intent main = signIn("retailer1", "ret123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        home.getFragmentManager().executePendingTransactions();
        RechargeFragment tiles = (RechargeFragment) home.getFragmentManager().findFragmentById(R.id.rootLayout);
        ((GridView) home.findViewById(R.id.grid_view_image_text)).performItemClick(null, Arrays.asList(tiles.titles).indexOf("DTH"), 0);
        Intent select = shadowOf(home).getNextStartedActivity();
        assertEquals("DTH", select.getStringExtra("rechargetype"));

        Intent dth = pickOperator(select, "Dish TV");
        assertEquals(DTH.class.getName(), dth.getComponent().getClassName());
        assertEquals("DTV", dth.getStringExtra("opcode"));
        assertTrue(dth.getStringExtra("image").endsWith("images/DTV.png"));
        DTH screen = Robolectric.buildActivity(DTH.class, dth).setup().get();
        assertEquals("Dish TV", ((TextView) screen.findViewById(R.id.tvOperator)).getText().toString());
    }

    @Test
    public void prepaidTakesOfferOrPlanAmountAndRechargesWithThePin() throws Exception {
        Prepaid prepaid = openRecharge(Prepaid.class, "Mobile", "Airtel");
        type(prepaid, R.id.etMobile, "9876500001");
        prepaid.findViewById(R.id.bttnOffer).performClick();
        RecyclerView offers = prepaid.findViewById(R.id.recyclerview);
        waitFor(() -> offers.getAdapter() != null);
        offers.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        offers.layout(0, 0, 1000, 2000);
        offers.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("179", ((EditText) prepaid.findViewById(R.id.etAmount)).getText().toString());

        prepaid.findViewById(R.id.bttnPlan).performClick();
        Intent plans = shadowOf(prepaid).getNextStartedActivityForResult().intent;
        assertEquals("Airtel", plans.getStringExtra("operator1"));
        assertEquals("9876500001", plans.getStringExtra("no1"));
        shadowOf(prepaid).receiveResult(plans, Activity.RESULT_OK, new Intent().putExtra("Amount", "Rs. 199"));
        assertEquals("199", ((EditText) prepaid.findViewById(R.id.etAmount)).getText().toString());

        prefs().edit().putString("pinsecurity", "on").commit();
        confirm(prepaid, R.id.bttnRecharge, "1234");
        assertTrue(dialogText(), dialogText().contains("successful"));
        assertEquals("4801.00", prefs().getString("Balance", null));
        assertEquals("₹ 4801.00", ((TextView) prepaid.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void prepaidRefusesEmptyFieldsAndShowsTheServersAnswerToAWrongPin() throws Exception {
        Prepaid prepaid = openRecharge(Prepaid.class, "Mobile", "Jio");
        prepaid.findViewById(R.id.bttnRecharge).performClick();
        assertEquals("Please enter mobile number", dialogText());
        type(prepaid, R.id.etMobile, "9876500001");
        prepaid.findViewById(R.id.bttnRecharge).performClick();
        assertEquals("Please enter amount", dialogText());

        type(prepaid, R.id.etAmount, "100");
        prefs().edit().putString("pinsecurity", "on").commit();
        confirm(prepaid, R.id.bttnRecharge, "9999");
        assertEquals("Invalid PIN", dialogText());
        assertEquals("5000.00", prefs().getString("Balance", null));
    }

    @Test
    public void postpaidPaysTheBillFromTheMainBalance() throws Exception {
        Prepaid postpaid = openRecharge(Postpaid.class, "Postpaid", "Vi Postpaid");
        assertEquals(View.GONE, postpaid.findViewById(R.id.bttnPlan).getVisibility());
        type(postpaid, R.id.etMobile, "9876500002");
        type(postpaid, R.id.etAmount, "500");
        confirm(postpaid, R.id.bttnRecharge, null);
        assertTrue(dialogText(), dialogText().startsWith("Vi Postpaid recharge of Rs 500.00"));
        assertEquals("4500.00", prefs().getString("Balance", null));
    }

    @Test
    public void sendMoneyTileTransfersFromTheDmrBalance() throws Exception {
        Intent main = signIn("retailer1", "ret123");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        home.getFragmentManager().executePendingTransactions();
        RechargeFragment tiles = (RechargeFragment) home.getFragmentManager().findFragmentById(R.id.rootLayout);
        ((GridView) home.findViewById(R.id.grid_view_image_text)).performItemClick(null, Arrays.asList(tiles.titles).indexOf("Send Money"), 0);
        SendMoney send = Robolectric.buildActivity(SendMoney.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner banks = send.findViewById(R.id.spBank);
        waitFor(() -> banks.getAdapter() != null);
        type(send, R.id.etAccountName, "Meena Joshi");
        type(send, R.id.etAccountNo, "112233445566");
        type(send, R.id.etIfsc, "HDFC0000999");
        type(send, R.id.etAmount, "1000");
        send.findViewById(R.id.bttnSend).performClick();
        assertEquals("Please select bank", dialogText());

        banks.setSelection(2);
        prefs().edit().putString("pinsecurity", "on").commit();
        confirm(send, R.id.bttnSend, "1234");
        assertTrue(dialogText(), dialogText().startsWith("Rs 1000.00 sent to Meena Joshi"));
        assertEquals("995.00", prefs().getString("Balance2", null));
    }
}
