package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (mvn -B test -Dtest=StartApp): with the backend stand-in running (AppTest), starts the
 * manifest's launcher, signs in as retailer1 there and prints what the home screen then shows.
 */
public class StartApp extends AppTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replace('\n', ' ');
    }

    @Test
    public void launcherSignsInAndHomeShowsTheUser() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Login.class.getName(), launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        type(launcher, R.id.etUsername, "retailer1");
        type(launcher, R.id.etPassword, "ret123");
        launcher.findViewById(R.id.bttnLogin).performClick();
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        RecyclerView recharges = main.findViewById(R.id.card_recycler_view);
        waitFor(() -> recharges.getAdapter() != null);
        View home = main.findViewById(R.id.rootLayout);
        String name = text(((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0), R.id.tvName);
        System.out.println("Name:      " + name);
        System.out.println("Balances:  " + text(main.getSupportActionBar().getCustomView(), R.id.tvBalance));
        System.out.println("Totals:    " + text(home, R.id.bttnSuccess) + " | " + text(home, R.id.bttnFailure) + " | "
                + text(home, R.id.bttnPending) + " | " + text(home, R.id.bttnRefund));
        System.out.println("News:      " + text(home, R.id.tvNews));
        recharges.measure(0, 0);
        recharges.layout(0, 0, 1000, 2000);
        System.out.println("Last recharges: " + recharges.getAdapter().getItemCount());
        for (int i = 0; i < recharges.getAdapter().getItemCount(); i++) {
            View row = recharges.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("  " + text(row, R.id.tvOperator) + " " + text(row, R.id.tvMobile) + " " + text(row, R.id.tvAmount)
                    + " " + text(row, R.id.tvStatus) + " " + text(row, R.id.tvDate));
        }
        assertEquals("Ravi Kumar", name);
    }
}
