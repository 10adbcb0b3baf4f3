package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mobile.rechargesking.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the job tests share: opening a screen from the home screen's grids, lists, dialogs, one request. */
public abstract class JobsTest extends AppTest {

    /** Signs in, opens the bottom bar's item and taps the grid entry with that label; returns the started screen. */
    protected <T extends Activity> T fromGrid(String user, String pass, int navItem, String label, Class<T> screen) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, signIn(user, pass)).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(navItem);
        main.getFragmentManager().executePendingTransactions();
        AdapterView<?> grid = main.findViewById(R.id.grid_view_image_text);
        int pos = 0;
        while (!label.equals(text(grid.getAdapter().getView(pos, null, grid), R.id.android_gridview_text))) pos++;
        grid.performItemClick(null, pos, pos);
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Lays out a list view so that its rows exist. */
    protected static <V extends View> V laidOut(V view) {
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

    protected static String text(Activity activity, int id) {
        return text(activity.findViewById(android.R.id.content), id);
    }

    protected void waitForDialog(String start) throws Exception {
        waitFor(() -> dialogText() != null && dialogText().startsWith(start));
    }

    /** One request through the app's HttpRequestTask, for a look at the backend's state. */
    protected String get(String request) throws Exception {
        final String[] body = new String[1];
        new HttpRequestTask(app, ApiConfig.baseUrl + request, new ResultCallback() {
            @Override public void onResult(String result) { body[0] = result; }
            @Override public void onComplete() { body[0] = "failed"; }
        }).execute();
        waitFor(() -> body[0] != null);
        return body[0];
    }
}
