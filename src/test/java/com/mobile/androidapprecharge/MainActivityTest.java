package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    private MainActivity open(String usertype) {
        prefs().edit().putString("Username", "user").putString("Password", "pass").putString("Usertype", usertype)
                .putString("Name", "Ravi Kumar").putString("Email", "ravi@example.com").putString("Balance", "150.00")
                .putString("Balance2", "20.00").putString("color", "#ff0000").putString("news", "Hello")
                .putString("EnableGateway", "yes").commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeShowsStoredUserAndBottomBarSwapsScreens() {
        MainActivity activity = open("Retailer");
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Ravi Kumar", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("ravi@example.com", ((TextView) nav.getHeaderView(0).findViewById(R.id.tvSubtitle)).getText().toString());
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof HomeFragment);

        BottomNavigationView bar = activity.findViewById(R.id.navigation);
        bar.setSelectedItemId(R.id.navigation_dashboard);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof RechargeFragment);

        bar.setSelectedItemId(R.id.navigation_notifications);
        activity.getFragmentManager().executePendingTransactions();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rootLayout) instanceof MoreFragment);
        assertEquals(7, ((GridView) activity.findViewById(R.id.grid_view_image_text)).getAdapter().getCount());
    }

    @Test
    public void moreGridFollowsUserType() {
        MainActivity activity = open("Distributor");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(16, ((GridView) activity.findViewById(R.id.grid_view_image_text)).getAdapter().getCount());
    }
}
