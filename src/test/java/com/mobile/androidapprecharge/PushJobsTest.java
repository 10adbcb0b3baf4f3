/*
 * Sends data messages to MyFirebaseMessagingService.onMessageReceived and checks three results.
 * The system shows a notification whose content intent carries the message's click action. A row
 * lands in NotificationDbHelper's table. The Notification screen lists it, and its CLEAR ALL
 * action empties both the list and the table. The table keeps at most 21 rows and drops the oldest
 * first.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.mobile.rechargesking.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Push messages: shown by the system, stored by MyWorker, listed and cleared on the Notification screen. */
public class PushJobsTest extends AppTest {

    private void push(String title, String body) {
        // Most tests use a history click action; the null case is tested on its own.
        push(title, body, "OPEN_ACTIVITY_Rechargehistory");
    }

    private void push(String title, String body, String clickAction) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/all");
        bundle.putString("title", title);
        bundle.putString("body", body);
        bundle.putString("clickAction", clickAction);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(bundle));
    }

    /** The CLEAR ALL action view that Notification puts in the action bar. */
    private static View clearAllButton(View view) {
        if (view instanceof Button && ((Button) view).getText().toString().equals("CLEAR ALL")) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clearAllButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void pushIsShownStoredListedAndClearedByClearAll() throws Exception {
        push("Recharge successful", "Airtel 9812345678 Rs 199");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0.
        android.app.Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("Recharge successful", shadowOf(shown).getContentTitle().toString());
        assertEquals("Airtel 9812345678 Rs 199", shadowOf(shown).getContentText().toString());
        // The PendingIntent shadow gives back the intent it wraps, whose action is the message's
        // clickAction.
        assertEquals("OPEN_ACTIVITY_Rechargehistory", shadowOf(shown.contentIntent).getSavedIntent().getAction());

        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        GridView grid = screen.findViewById(R.id.gridView);
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Recharge successful", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Airtel 9812345678 Rs 199", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());

        clearAllButton(screen.getWindow().getDecorView()).performClick();
        assertEquals("Notification data cleared", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((GridView) screen.findViewById(R.id.gridView)).getAdapter().getCount());
        // The table must be empty too, not just the screen's adapter.
        assertEquals(0, new NotificationDbHelper(app).getAllNotifications().getCount());
    }

    @Test
    public void pushWithoutClickActionIsShownAndStored() {
        push("Offer", "Cashback on DTH", null);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Offer", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle().toString());
        assertEquals(1, new NotificationDbHelper(app).getAllNotifications().getCount());
    }

    @Test
    public void atMostTwentyOneAreKeptDroppingTheOldest() {
        // 23 messages go in; with a cap of 21, Messages 1 and 2 are dropped, so the first row read
        // is Message 3, its title being in column 1.
        for (int i = 1; i <= 23; i++) {
            push("Message " + i, "Body " + i);
        }
        Cursor rows = new NotificationDbHelper(app).getAllNotifications();
        assertEquals(21, rows.getCount());
        rows.moveToFirst();
        assertEquals("Message 3", rows.getString(1));
    }
}
