/*
 * Drives the forgot-password and forgot-PIN screens reached from Login, and the profile screen
 * reached from the drawer, against StubBackend, checking the toasts, dialogs and MyPrefs values
 * each step leaves.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Forgot password / PIN from the Login screen, and the profile screen from the drawer. */
public class AccountJobsTest extends AppTest {

    /**
     * Clicks a Login link, then builds whichever activity the resulting intent names, passing that
     * intent so the screen gets its extras; the cast is unchecked, so T must match the started
     * class.
     */
    private <T extends android.app.Activity> T openFromLogin(int link) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(link).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        try {
            return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test instead of being declared by every caller.
            throw new AssertionError(e);
        }
    }

    @Test
    public void forgotPasswordSendsItToAKnownMobileAndRefusesAnUnknownOne() throws Exception {
        Forgot forgot = openFromLogin(R.id.tvForgot);
        // An empty mobile is caught on the field itself: the EditText gets an error and no dialog
        // follows.
        forgot.findViewById(R.id.bttnLogin).performClick();
        assertNotNull(((EditText) forgot.findViewById(R.id.etMobile)).getError());
        assertNull(ShadowDialog.getLatestDialog());

        type(forgot, R.id.etMobile, "9876543210");
        forgot.findViewById(R.id.bttnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The number is masked to its last four digits: 9876543210 becomes XXXXXX3210.
        assertEquals("Your password has been sent to your registered mobile number XXXXXX3210", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.etMobile, "9111111111");
        forgot.findViewById(R.id.bttnLogin).performClick();
        // An unknown number is answered with a dialog rather than a toast.
        waitFor(() -> dialogText() != null);
        assertEquals("Mobile number 9111111111 is not registered", dialogText());
    }

    @Test
    public void forgotPinSendsItToAKnownMobile() throws Exception {
        ForgotPin forgot = openFromLogin(R.id.tvForgotPin);
        type(forgot, R.id.etMobile, "9000000003");
        forgot.findViewById(R.id.bttnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your PIN has been sent to your registered mobile number XXXXXX0003", ShadowToast.getTextOfLatestToast());
        // A successful PIN request clears the mobile field.
        assertEquals("", ((EditText) forgot.findViewById(R.id.etMobile)).getText().toString());
    }

    @Test
    public void profileFromTheDrawerLoadsSavesAndSwitchesPinSecurity() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        EditProfile profile = Robolectric.buildActivity(EditProfile.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = profile.findViewById(R.id.etName);
        // Profile fields fill in only after the load request returns, so the test waits for a
        // non-empty name.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Ravi Kumar", name.getText().toString());
        assertEquals("9876543210", ((EditText) profile.findViewById(R.id.etNumber)).getText().toString());
        assertEquals("ravi@example.com", ((EditText) profile.findViewById(R.id.etEmail)).getText().toString());

        type(profile, R.id.etName, "Ravi K Sharma");
        type(profile, R.id.etEmail, "ravi.k@example.com");
        type(profile, R.id.etUsername, "ravik");
        // The menu item mybutton saves the profile; the new username is also written to the
        // Username preference.
        shadowOf(profile).clickMenuItem(R.id.mybutton);
        waitFor(() -> dialogText() != null);
        assertEquals("Profile updated successfully", dialogText());
        assertEquals("ravik", prefs().getString("Username", null));
        // the backend keeps it: the next load, as the renamed user, shows the new values
        EditProfile again = Robolectric.buildActivity(EditProfile.class).setup().get();
        waitFor(() -> ((EditText) again.findViewById(R.id.etEmail)).getText().toString().equals("ravi.k@example.com"));
        assertEquals("Ravi K Sharma", ((EditText) again.findViewById(R.id.etName)).getText().toString());

        // PIN security switches without waiting: each radio button writes pinsecurity at once, and
        // On also shows a toast.
        assertEquals("off", prefs().getString("pinsecurity", null));
        again.findViewById(R.id.rbOn).performClick();
        assertEquals("on", prefs().getString("pinsecurity", null));
        assertEquals("PIN Security is now ON", ShadowToast.getTextOfLatestToast());
        again.findViewById(R.id.rbOff).performClick();
        assertEquals("off", prefs().getString("pinsecurity", null));
    }

    @Test
    public void profileSaveShowsTheServersRefusal() throws Exception {
        signIn("retailer1", "ret123");
        EditProfile profile = Robolectric.buildActivity(EditProfile.class).setup().get();
        waitFor(() -> ((EditText) profile.findViewById(R.id.etName)).getText().length() > 0);
        // retailer2 is an existing user, so the rename is refused.
        type(profile, R.id.etUsername, "retailer2");
        shadowOf(profile).clickMenuItem(R.id.mybutton);
        waitFor(() -> dialogText() != null);
        assertEquals("Username retailer2 already exists", dialogText());
        // After a refusal the stored Username stays the old one.
        assertEquals("retailer1", prefs().getString("Username", null));
    }
}
