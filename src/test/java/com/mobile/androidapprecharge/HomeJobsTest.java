/*
 * Drives the signed-in home screen under Robolectric. A refresh after a recharge must show the new
 * balances, success and failure totals, news and the new row. The slider must run on exactly one
 * timer thread that ends with the screen. Each drawer item and the header link must start its own
 * screen. A confirmed logout, from the drawer or the More grid, must empty preferences and stored
 * notifications and land on the sign-in form. Every test builds MainActivity from the intent that
 * signIn returns for the same retailer account, and polls with waitFor while background requests
 * answer.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen after sign-in, the drawer's screens and logging out. */
public class HomeJobsTest extends AppTest {

    /**
     * Takes any root view because the views read here live in the action bar's custom view, the
     * drawer header and recycler rows, not only in the activity's content.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshShowsBalancesTotalsNewsAndTheNewRecharge() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        RecyclerView list = main.findViewById(R.id.card_recycler_view);
        // The adapter is set only once the first load answers; the zero count on the next line
        // shows that the row checked later comes from the recharge made below.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        // a DTH recharge through its screen, opened with the extras SelectOperator passes
        Intent dthIntent = new Intent(app, DTH.class).putExtra("title", "Tata Play")
                .putExtra("image", backend.baseUrl() + "images/TTS.png").putExtra("opcode", "TTS");
        // The DTH screen is built beside the open MainActivity, so home does not see this recharge
        // until the fab refresh.
        DTH dth = Robolectric.buildActivity(DTH.class, dthIntent).setup().get();
        type(dth, R.id.etMobile, "1012345678");
        type(dth, R.id.etAmount, "300");
        dth.findViewById(R.id.bttnRecharge).performClick();
        // The recharge button only opens a confirmation dialog; its submit button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        // Refreshing before the result dialog appears could read balances from before the
        // recharge.
        waitFor(() -> dialogText() != null);

        View home = main.findViewById(R.id.rootLayout);
        home.findViewById(R.id.fab).performClick();
        // Waiting for the new figure rather than any text skips the balance shown before the
        // refresh; retailer1 signs in with 5000.00, and the 300 recharge leaves 5000.00 - 300 =
        // 4700.00, while the DMR balance of 2000.00 is untouched.
        waitFor(() -> text(main.getSupportActionBar().getCustomView(), R.id.tvBalance).contains("4700.00"));
        assertEquals("MAIN: \u20B9 4700.00\nDMR: \u20B9 2000.00", text(main.getSupportActionBar().getCustomView(), R.id.tvBalance));
        // The success total equals the one 300.00 recharge, and the failure total stays at 0.00.
        assertEquals("SUCCESS\n\n\u20B9 300.00", text(home, R.id.bttnSuccess));
        assertEquals("FAILURE\n\n\u20B9 0.00", text(home, R.id.bttnFailure));
        assertTrue(text(home, R.id.tvNews).startsWith("Welcome!"));
        assertEquals("Ravi Kumar", text(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0), R.id.tvName));
        // The recent list can fill after the balance, so it gets its own wait.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // RecyclerView creates view holders only during layout; measure with 0 specs (unspecified)
        // followed by a 1000 by 2000 layout is what makes findViewHolderForAdapterPosition return
        // a holder instead of null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tata Play", text(row, R.id.tvOperator));
        assertEquals("1012345678", text(row, R.id.tvMobile));
        assertEquals("\u20B9 300.00", text(row, R.id.tvAmount));
        assertEquals("Success", text(row, R.id.tvStatus));
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number, so this counts every such timer in
     * the process; callers compare against a baseline instead of an absolute number.
     */
    private static int timerThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void refreshKeepsOneSliderTimerAndClosingTheScreenStopsIt() throws Exception {
        // The baseline is taken before the activity exists, because timers from elsewhere in the
        // process may already be running.
        int before = timerThreads();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup();
        View progress = controller.get().findViewById(R.id.progressBar2);
        // After the first load the screen owns one timer, so the count is baseline + 1.
        waitFor(() -> progress.getVisibility() == View.GONE && timerThreads() == before + 1);
        // A second refresh must not leave a second timer behind; polling lets a replaced timer's
        // thread end before the count settles back to baseline + 1.
        controller.get().findViewById(R.id.fab).performClick();
        waitFor(() -> progress.getVisibility() == View.GONE);
        waitFor(() -> timerThreads() == before + 1);
        // Running the lifecycle down to destroy must stop the timer, bringing the count back to
        // the baseline.
        controller.pause().stop().destroy();
        waitFor(() -> timerThreads() == before);
    }

    @Test
    public void drawerAndHeaderLinkOpenTheirScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The two arrays pair by index: each menu id must start the class at the same position.
        int[] items = {R.id.nav_profile, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_notifications, R.id.nav_contact, R.id.nav_about};
        Class<?>[] screens = {EditProfile.class, ChangePwd.class, ChangePin.class, Notification.class, ContactUs.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction fires the item as a tap would, and getNextStartedActivity
            // removes the intent it reads, so each pass sees only its own item's start.
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        nav.getHeaderView(0).findViewById(R.id.editprofilelink).performClick();
        assertEquals(EditProfile.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerLogoutClearsPreferencesAndNotificationsAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        // A stored notification lets the test prove that logout empties the notification table.
        storeOnePush();
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Cancel in the logout confirmation must leave the account, the stored notification and
        // the screen as they were.
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnCancel).performClick();
        // Cancel keeps the user signed in, and the tabs still open
        assertEquals("retailer1", prefs().getString("Username", null));
        assertEquals(1, new NotificationDbHelper(app).getAllNotifications().getCount());
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        tabs.setSelectedItemId(R.id.navigation_dashboard);
        tabs.setSelectedItemId(R.id.navigation_notifications);
        // Runs the fragment swaps now, so the More grid is attached when its visibility is
        // checked.
        main.getFragmentManager().executePendingTransactions();
        assertTrue(main.findViewById(R.id.grid_view_image_text).isShown());
        assertTrue(!main.isFinishing());

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        // After Submit every preference key is gone, not just the user name.
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, new NotificationDbHelper(app).getAllNotifications().getCount());
        // Logout finishes MainActivity and starts Login; openLogin replays that intent.
        assertTrue(main.isFinishing());
        openLogin(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void moreGridLogoutClearsPreferencesAndNotificationsAndOpensLogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn("retailer1", "ret123")).setup().get();
        storeOnePush();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        main.getFragmentManager().executePendingTransactions();
        GridView grid = main.findViewById(R.id.grid_view_image_text);
        // The grid is laid out so that getChildAt can return the row of the last entry, which is
        // the one this test uses to log out.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        ShadowDialog.getLatestDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(0, new NotificationDbHelper(app).getAllNotifications().getCount());
        assertTrue(main.isFinishing());
        openLogin(shadowOf(main).getNextStartedActivity());
    }

    /**
     * Delivers a data message through the messaging service and checks that it is stored; the
     * count of 1 assumes the table was empty before.
     */
    private void storeOnePush() {
        Bundle push = new Bundle();
        push.putString("title", "Recharge");
        push.putString("body", "Done");
        push.putString("clickAction", "OPEN_ACTIVITY_MainActivity");
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));
        assertEquals(1, new NotificationDbHelper(app).getAllNotifications().getCount());
    }

    /** The screen logout opens is the sign-in form (no remembered user to forward). */
    private void openLogin(Intent intent) {
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        // Building Login from the logout intent runs its start-up with the preferences already
        // cleared.
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        assertTrue(login.findViewById(R.id.bttnLogin).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
