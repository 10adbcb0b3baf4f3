/*
 * Background job, run by WorkManager, that appends one received message with the current time to
 * the notification table and keeps the table near a fixed size.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyWorker extends Worker {

    NotificationDbHelper database;

    public MyWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }


    @Override
    public ListenableWorker.Result doWork() {

        //Code to be executed on background when it's executed
        Log.d("MyWorker", "Performing long running task in scheduled job");

        // The keys match those written in MyFirebaseMessagingService.scheduleWorker; a missing key
        // reads as null.
        String title = getInputData().getString("title");
        String message = getInputData().getString("message");

        // The time is stored as text, day first with a 24-hour clock; Notification reads it back
        // as column 3.
        SimpleDateFormat dateFormat =new SimpleDateFormat( "dd-MM-yyyy HH:mm:ss" );
        Date date = new Date();
        String adddate = dateFormat.format(date);


        database = new NotificationDbHelper(getApplicationContext());
        Cursor cur = database.getAllNotifications();
        // Trims only when more than 20 rows exist, deleting the first row returned by
        // getNotificationIds before adding. With 21 stored, one is removed and one added, leaving
        // 21; with 20 stored, none is removed and the count grows to 21.
        if(cur.getCount()>20) {
            // Drop the first stored notification to keep the list bounded
            Cursor idCursor = database.getNotificationIds();
            if (idCursor.moveToFirst()) {
                String  oldestId = idCursor.getString(idCursor.getColumnIndex("Id"));
                System.out.println("adddate......:" + oldestId);

                database.deleteNotification(oldestId);
            }
            idCursor.close();

            System.out.println("title............:"+title);
            System.out.println("message..........:"+message);
            System.out.println("adddate......:" + adddate);


        }

        cur.close();
        database.addNotification(title, message, adddate);
        database.close();


        // Indicate whether the task finished successfully with the Result
        return ListenableWorker.Result.success();
    }
}
