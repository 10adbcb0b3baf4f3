/*
 * Opens account screens from the MainActivity drawer as retailer1 and checks their results:
 * password and PIN changes, with the new PIN then used for a recharge, and the contact and about
 * texts.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountScreensTest extends AppTest {

    /**
     * JUnit makes a new instance per test, so each test signs in at most once and reuses this
     * screen for every drawer tap.
     */
    private MainActivity home;

    /** Signs in, then taps the drawer item and opens the screen MainActivity starts. */
    private <T extends android.app.Activity> T fromDrawer(Class<T> screen, int item) throws Exception {
        if (home == null) home = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails early if the drawer item starts some other screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private String change(ChangePwd screen, String old, String neu, String confirm) throws Exception {
        // Clears the last dialog so dialogText reflects only this attempt's answer.
        ShadowDialog.reset();
        type(screen, R.id.etOld, old);
        type(screen, R.id.etNew, neu);
        type(screen, R.id.etConfirm, confirm);
        screen.findViewById(R.id.bttnSubmit).performClick();
        waitFor(() -> dialogText() != null);
        return dialogText();
    }

    @Test
    public void changePasswordChecksTheFieldsAndKeepsTheNewPassword() throws Exception {
        ChangePwd screen = fromDrawer(ChangePwd.class, R.id.nav_changepwd);
        // Three refusals in turn: empty old password, mismatched confirmation, wrong old password;
        // none changes the stored Password.
        assertEquals("Please enter old password", change(screen, "", "", ""));
        assertEquals("New password and confirm password do not match", change(screen, "ret123", "newpass1", "newpass2"));
        assertEquals("Invalid username or password", change(screen, "wrong", "newpass1", "newpass1"));
        assertEquals("ret123", prefs().getString("Password", null));

        assertEquals("Password changed successfully", change(screen, "ret123", "newpass1", "newpass1"));
        assertEquals("newpass1", prefs().getString("Password", null));
        // The new password is what signing in now needs: it reaches MainActivity.
        assertEquals(MainActivity.class.getName(), signIn("retailer1", "newpass1").getComponent().getClassName());
    }

    @Test
    public void changedPinIsTheOneRechargesNeed() throws Exception {
        // ChangePin is used through a ChangePwd reference and the same change helper, sharing its
        // field ids.
        ChangePwd screen = fromDrawer(ChangePin.class, R.id.nav_changepin);
        assertEquals("Old PIN is wrong", change(screen, "4321", "5678", "5678"));
        assertEquals("PIN changed successfully", change(screen, "1234", "5678", "5678"));

        Prepaid prepaid = Robolectric.buildActivity(Prepaid.class, new Intent(app, Prepaid.class)
                .putExtra("title", "Airtel").putExtra("image", backend.baseUrl() + "images/AT.png").putExtra("opcode", "AT")).setup().get();
        // Set after setup but before the tap, so the recharge asks for a PIN.
        prefs().edit().putString("pinsecurity", "on").commit();
        type(prepaid, R.id.etMobile, "9876500001");
        type(prepaid, R.id.etAmount, "100");
        prepaid.findViewById(R.id.bttnRecharge).performClick();
        // The first dialog's submit confirms the recharge; the dialog it opens takes the PIN in
        // etRemarks2.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.etRemarks2)).setText("5678");
        pin.findViewById(R.id.bttnOK).performClick();
        // retailer1's main balance goes from 5000.00 to 4900.00 for the 100 recharge, which
        // happens only if 5678 was accepted.
        waitFor(() -> "4900.00".equals(prefs().getString("Balance", null)));
        assertTrue(dialogText(), dialogText().contains("successful"));
    }

    @Test
    public void contactAndAboutShowTheirText() throws Exception {
        ContactUs contact = fromDrawer(ContactUs.class, R.id.nav_contact);
        assertEquals(app.getString(R.string.contact_us_text), ((TextView) contact.findViewById(R.id.tvText)).getText().toString());
        // The second call reuses home, opening a fresh screen from the same drawer.
        AboutUs about = fromDrawer(AboutUs.class, R.id.nav_about);
        assertEquals(app.getString(R.string.about_us_text), ((TextView) about.findViewById(R.id.tvText)).getText().toString());
    }
}
