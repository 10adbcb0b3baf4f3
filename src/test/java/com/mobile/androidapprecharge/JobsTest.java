/*
 * Shared steps for the job tests, built on AppTest. home signs in, passes the one-time password
 * screen when sign-in is sent there, opens MainActivity and selects a bottom tab. open then taps a
 * grid entry by its label and builds the screen that the tap started. The remaining helpers read
 * text from views, the latest dialog and list rows, lay lists out so their rows exist, and send
 * one raw request to look at backend state. Most of them poll with waitFor while background
 * requests finish.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mobile.rechargesking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the job tests share: opening a screen from the home screen's grids as a user does, lists, dialogs, one request. */
public abstract class JobsTest extends AppTest {

    /** Signs in (with the OTP a new device is asked for) and shows MainActivity with that bottom bar item. */
    protected MainActivity home(String user, String pass, int navItem) throws Exception {
        Intent next = signIn(user, pass);
        // Sign-in sends a device it does not know to OtpClass; the code typed is taken from that
        // intent's "otp" extra.
        if (next.getComponent().getClassName().equals(OtpClass.class.getName())) {
            OtpClass otp = Robolectric.buildActivity(OtpClass.class, next).setup().get();
            type(otp, R.id.etOtp, next.getStringExtra("otp"));
            otp.findViewById(R.id.bttnAdd).performClick();
            // Peek leaves the intent queued, so the next line can take it with
            // getNextStartedActivity.
            waitFor(() -> shadowOf(otp).peekNextStartedActivity() != null);
            next = shadowOf(otp).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(navItem);
        // Runs the tab's fragment swap now, so the caller finds that tab's views at once.
        main.getFragmentManager().executePendingTransactions();
        return main;
    }

    protected MainActivity more(String user, String pass) throws Exception {
        // The navigation_notifications item is the tab that hosts the More grid.
        return home(user, pass, R.id.navigation_notifications);
    }

    /** Taps the shown grid's entry with this label and starts the screen it opens. */
    protected <T extends Activity> T open(MainActivity main, String label, Class<T> screen) {
        AdapterView<?> grid = main.findViewById(R.id.grid_view_image_text);
        int pos = 0;
        while (!label.equals(text(grid.getAdapter().getView(pos, null, grid), R.id.android_gridview_text))) pos++;
        // The view argument is null because no row is laid out; the position doubles as the id.
        grid.performItemClick(null, pos, pos);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    protected <T extends Activity> T fromGrid(String user, String pass, int navItem, String label, Class<T> screen) throws Exception {
        return open(home(user, pass, navItem), label, screen);
    }

    /** Lays out a list view so that its rows exist. */
    protected static <V extends View> V laidOut(V view) {
        // The width is exactly 1000 and the height at most 4000, then the view is laid out in that
        // box, so list views build the rows that fit in it.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, 4000);
        return view;
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches only under android.R.id.content, so views inside dialogs are not found here.
     */
    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    protected void waitForDialog(String start) throws Exception {
        // dialogText can still be null while the request runs, so the null check comes before the
        // prefix test.
        waitFor(() -> dialogText() != null && dialogText().startsWith(start));
    }

    /** One request through the app's HttpRequestTask, for a look at the backend's state. */
    protected String get(String request) throws Exception {
        // The one-element array lets the anonymous callback hand its value to this method;
        // onFailure stores "failed", so the wait also ends when the request fails.
        final String[] body = new String[1];
        new HttpRequestTask(app, ApiConfig.baseUrl + request, new ResultCallback() {
            @Override public void onResult(String result) { body[0] = result; }
            @Override public void onFailure() { body[0] = "failed"; }
        }).execute();
        waitFor(() -> body[0] != null);
        return body[0];
    }

    /** Number of rows of a list screen once its request has answered. */
    protected int rows(Activity screen) throws Exception {
        // The progress bar goes away once the list's request has answered, and only then is the
        // count meaningful.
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
        // Hidden or gone views give nothing, and since the recursion stops here, neither does
        // anything inside a hidden group.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Each TextView is followed by " | ", so a row whose visible TextViews read "A" and
            // "B" gives "A | B | ".
            return ((TextView) view).getText() + " | ";
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
