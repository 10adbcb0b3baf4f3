/*
 * Covers sign-in. Without the contacts permission, Login first opens the permission screen. A good
 * password stores the account and opens MainActivity. A wrong one shows a dialog and stores
 * nothing, and an empty one is stopped by a field error before any request. A device the server
 * does not know must pass a one-time password before the account is stored, and afterwards signs
 * in directly.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AppTest {

    @Test
    public void withoutContactsPermissionThePermissionScreenOpensFirst() {
        // Denying the permission before Login is built is what makes Login start
        // PermissionActivity.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        PermissionActivity permission = Robolectric.buildActivity(PermissionActivity.class, next).setup().get();
        permission.findViewById(R.id.switchContactView).performClick();
        // No system prompt runs under Robolectric, so the shadow grants the permission and the
        // result callback is then called by hand.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        permission.onRequestPermissionsResult(123, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        permission.findViewById(R.id.nextBtn).performClick();
        // Next finishes the permission screen once the permission is granted.
        assertTrue(permission.isFinishing());
    }

    @Test
    public void goodPasswordStoresTheUserAndOpensHome() throws Exception {
        Intent next = signIn("retailer1", "ret123");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("retailer1", prefs().getString("Username", null));
        assertEquals("Retailer", prefs().getString("Usertype", null));
        assertEquals("5000.00", prefs().getString("Balance", null));
        assertEquals("2000.00", prefs().getString("Balance2", null));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        // signIn gives null when no next screen starts; the dialog carries the refusal, and no
        // user name is stored.
        assertNull(signIn("retailer1", "wrong"));
        assertNotNull(dialogText());
        assertNull(prefs().getString("Username", null));
    }

    @Test
    public void emptyPasswordIsRefusedWithoutARequest() {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.etUsername, "retailer1");
        login.findViewById(R.id.bttnLogin).performClick();
        // A field error with no dialog at all shows that the check runs before any request is
        // sent.
        assertNotNull(((EditText) login.findViewById(R.id.etPassword)).getError());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void newDeviceAsksForTheOtp() throws Exception {
        Intent otpIntent = signIn("retailer2", "ret456");
        assertEquals(OtpClass.class.getName(), otpIntent.getComponent().getClassName());
        OtpClass otp = Robolectric.buildActivity(OtpClass.class, otpIntent).setup().get();
        // A code that is not all digits is refused on the device with "OTP is not valid".
        type(otp, R.id.etOtp, "000000x");
        otp.findViewById(R.id.bttnAdd).performClick();
        assertEquals("OTP is not valid", ((EditText) otp.findViewById(R.id.etOtp)).getError().toString());

        type(otp, R.id.etOtp, otpIntent.getStringExtra("otp"));
        otp.findViewById(R.id.bttnAdd).performClick();
        // Storing happens once the code is accepted, so preferences are read only after the next
        // screen has started.
        waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals("retailer2", prefs().getString("Username", null));
        // the device is now known: the next sign-in needs no OTP
        assertEquals(MainActivity.class.getName(), signIn("retailer2", "ret456").getComponent().getClassName());
    }
}
