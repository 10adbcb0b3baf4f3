/*
 * Checks MainActivity itself. The drawer header shows the stored name and e-mail. The bottom bar
 * swaps the fragment in rootLayout between HomeFragment, RechargeFragment and MoreFragment. The
 * More grid's size depends on the account type. A refresh the server refuses clears preferences,
 * finishes the screen and opens Login.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private MainActivity open(String username, String password) throws Exception {
        return Robolectric.buildActivity(MainActivity.class, signIn(username, password)).setup().get();
    }

    private GridView moreGrid(MainActivity activity) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // Runs the swap now; the assertion below guards that this item really shows MoreFragment
        // before its grid is returned.
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof MoreFragment);
        return activity.findViewById(R.id.grid_view_image_text);
    }

    @Test
    public void homeShowsStoredUserAndBottomBarSwapsScreens() throws Exception {
        MainActivity activity = open("retailer1", "ret123");
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
        // The expected e-mail is read from preferences, so it matches whatever sign-in stored.
        assertEquals(prefs().getString("Email", null), ((TextView) nav.getHeaderView(0).findViewById(R.id.tvSubtitle)).getText().toString());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);

        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_dashboard);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof RechargeFragment);

        // The retailer's More grid has 7 entries; the distributor account in the next test gets
        // 16.
        assertEquals(7, moreGrid(activity).getAdapter().getCount());
    }

    @Test
    public void moreGridFollowsUserType() throws Exception {
        assertEquals(16, moreGrid(open("dist1", "dist123")).getAdapter().getCount());
    }

    @Test
    public void refusedRefreshSignsOut() throws Exception {
        MainActivity activity = open("retailer1", "ret123");
        // Changing the stored password makes the next refresh send credentials the server refuses.
        prefs().edit().putString("Password", "changed elsewhere").commit();
        activity.findViewById(R.id.fab).performClick();
        // The toast marks the refused refresh; the sign-out checks follow it.
        waitFor(() -> "Failed to fetch data!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(prefs().getAll().isEmpty());
        assertTrue(activity.isFinishing());
        assertEquals(Login.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
