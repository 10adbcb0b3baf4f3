/*
 * Shows the stored push notifications in a grid and lets the user delete them all. setupGridView
 * builds an empty list and adapter, and loadNotifications fills the list from NotificationDbHelper
 * rows. The clear button deletes every row, then calls setupGridView again so the grid shows the
 * now-empty table. The database field is set only in loadNotifications, so the clear handler
 * relies on onCreate having built the grid first.
 */
package com.mobile.androidapprecharge;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.mobile.rechargesking.R;

import java.util.ArrayList;

public class Notification extends AppCompatActivity {
    private ProgressBar progressBar;
    private GridView gridView;
    /**
     * The adapter shown by the grid; it is replaced on every setupGridView call.
     */
    MessageListAdapter adapter;
    NotificationDbHelper database;
    /**
     * Rows read from the database, with title, message and date carried in the circle, amount and
     * status fields of RechargeInfo2.
     */
    ArrayList<RechargeInfo2> items;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){

        getMenuInflater().inflate(R.menu.clearbutton_menu, menu);

        // The menu item's action view is a Button, whose label and colour are set in code.
        Button button = (Button) menu.findItem(R.id.mybutton).getActionView();
        button.setText("CLEAR ALL");
        button.setTextColor(Color.WHITE);

        // set on button click
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes rows one by one by "Id"; an empty table skips the loop.
                Cursor cursor = database.getNotificationIds();
                if (cursor.moveToFirst())
                {
                    do
                    {
                        String notificationId = cursor.getString(cursor.getColumnIndex("Id"));
                        System.out.println("adddate......:"+notificationId);

                        database.deleteNotification(notificationId);
                    }
                    while (cursor.moveToNext());

                }
                cursor.close();
                // setupGridView runs right after the close, and it creates a new helper in
                // loadNotifications before reading again.
                database.close();
                setupGridView();
                Toast.makeText(Notification.this.getApplicationContext(), "Notification data cleared", Toast.LENGTH_LONG).show();

            }
        });

        return true;
    }


    /**
     * Rebuilds the list and adapter from scratch on each call, so calling it after a clear keeps
     * no old items. Any exception is printed and leaves the grid as far as setup got, with the
     * progress bar possibly still visible.
     */
    private void setupGridView() {
        try {
            gridView = findViewById(R.id.gridView);
            progressBar = findViewById(R.id.progressBar);
            items = new ArrayList<>();
            adapter = new MessageListAdapter(this, R.layout.notification_layout, items, Notification.this);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Each grid cell starts its fade with a delay of 0.2 of the animation length per
            // column and per row.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
            gridView.setLayoutAnimation(controller);
            gridView.setAdapter(adapter);

            // Fills the same list object that the adapter was constructed with.
            loadNotifications();

            if (1 == 1) {
                adapter.setItems(items);
            }
            progressBar.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Columns are read by position (1 title, 2 message, 3 stored date), so the column order of
     * getAllNotifications' query must stay the same. An exception stops the loop and keeps the items read so far.
     */
    private void loadNotifications() {

        try {
            // Sets the field the clear button uses, so the button works only after this has run.
            database = new NotificationDbHelper(Notification.this);
            Cursor cursor = database.getAllNotifications();
            if (cursor.moveToFirst()) {
                do {
                    RechargeInfo2 item = new RechargeInfo2();

                    String title = cursor.getString(1);
                    String message = cursor.getString(2);
                    String date = cursor.getString(3);

                    item.setCircle(title);
                    item.setAmount(message);
                    item.setStatus(date);


                    items.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        setTitle("Notification");
        getSharedPreferences("MyPrefs", MODE_PRIVATE);


        final ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow that onOptionsItemSelected handles.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);




        setupGridView();


    }
}
