package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mobile.rechargesking.R;

import org.robolectric.Robolectric;

import java.util.Arrays;

/** Opens the More menu's screens the way a user does: sign in, bottom bar "More", tap the item's label. */
public abstract class MoreMenuTest extends AppTest {

    /** Signs in (with the OTP a new device is asked for) and shows MainActivity's More tab. */
    protected MainActivity more(String username, String password) throws Exception {
        Intent next = signIn(username, password);
        if (next.getComponent().getClassName().equals(OtpClass.class.getName())) {
            OtpClass otp = Robolectric.buildActivity(OtpClass.class, next).setup().get();
            type(otp, R.id.etOtp, next.getStringExtra("otp"));
            otp.findViewById(R.id.bttnAdd).performClick();
            waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
            next = shadowOf(otp).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        main.getFragmentManager().executePendingTransactions();
        return main;
    }

    /** Taps the More grid's item with this label and starts the screen it opens. */
    protected <T extends Activity> T open(MainActivity main, String label, Class<T> screen) {
        MoreFragment more = (MoreFragment) main.getFragmentManager().findFragmentById(R.id.rootLayout);
        GridView grid = main.findViewById(R.id.grid_view_image_text);
        grid.performItemClick(null, Arrays.asList(more.menuItems).indexOf(label), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Number of rows of a list screen once its request has answered. */
    protected int rows(Activity screen) throws Exception {
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return ((GridView) screen.findViewById(R.id.gridView)).getCount();
    }

    protected static View rowView(Activity screen, int position) {
        GridView grid = screen.findViewById(R.id.gridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    /** The visible text of a list screen's row. */
    protected static String row(Activity screen, int position) {
        return text(rowView(screen, position));
    }

    protected static String text(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
