/*
 * Receives push messages, shows each one as a system notification, and queues a MyWorker job that
 * stores the message's title and body in the local notification table. onMessageReceived reads
 * only the data payload: title and body go to both showNotification and scheduleWorker, and
 * clickAction sets the Intent action and picks the large icon. The Notification screen later lists
 * what the worker stored.
 */
package com.mobile.androidapprecharge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.rechargesking.R;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.e("MyFirebaseMsgService","From123: " + remoteMessage.getFrom());
        if (remoteMessage == null)
            return;


        // Payload keys are "title", "body" and "clickAction". "clickAction" becomes the Intent
        // action; without it the notification keeps the logo and opens no screen.
        showNotification(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"),remoteMessage.getData().get("clickAction"));

        scheduleWorker(remoteMessage.getData().get("title"),remoteMessage.getData().get("body"));

        // Logs the data map when it has entries, otherwise its size, which is then 0.
        Log.d("MyFirebaseMsgService", "Message data payload: " + ((remoteMessage.getData().size() > 0) ? remoteMessage.getData() : remoteMessage.getData().size()));

    }

    /**
     * Called when the messaging token is replaced; the new token is logged and passed to
     * sendRegistrationToServer.
     */
    @Override
    public void onNewToken(String token) {
        Log.d("MyFirebaseMsgService", "Refreshed token: " + token);

        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token) {
    }


    /**
     * Hands the title and body to MyWorker under the keys "title" and "message", which doWork
     * reads back. One request is enqueued per message, so each received message adds one stored
     * row.
     */
    private void scheduleWorker(String title,String message) {

        new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED);

        Data.Builder inputData = new Data.Builder();
        inputData.putString("title", title);
        inputData.putString("message", message);

        System.out.println("data:..."+inputData);
        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(MyWorker.class)

                .setInputData(inputData.build());


        OneTimeWorkRequest workRequest = requestBuilder.build();

        WorkManager.getInstance(this).enqueue(workRequest).getResult();

    }


    /**
     * Builds and posts one notification whose tap starts the activity registered for the
     * clickaction Intent action.
     */
    public void showNotification(String title,String body,String clickaction) {


        Intent intent = new Intent(clickaction);

        // CLEAR_TOP brings an existing instance of the target activity forward and finishes the
        // activities above it, instead of stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);




        // With FLAG_ONE_SHOT the PendingIntent can be sent only once; setAutoCancel below also
        // removes the notification when it is tapped.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo))
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationManager.IMPORTANCE_HIGH);

        // Picks the large icon by exact action string; an action not listed here keeps the logo
        // set above. For example, "OPEN_ACTIVITY_AccountReport" gets accountfills.
        if("OPEN_ACTIVITY_Dmrhistory".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.dmrtrans));

        }else if("OPEN_ACTIVITY_AccountReport".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.accountfills));


        }else if("OPEN_ACTIVITY_UserPaymentRequest".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.userpaymentreq));


        }else if("OPEN_ACTIVITY_Rechargehistory".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.rechargetrans));

        }
        else if("OPEN_ACTIVITY_Paymentreq".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.paymentreq));

        }
        else if("OPEN_ACTIVITY_MainActivity".equals(clickaction)){
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo));

        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an id that already exists does not add a second channel, so
            // this runs for every message on Oreo and later.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        // Every notification uses id 0, so a new message replaces the one still showing rather
        // than adding another.
        notificationManager.notify(0, notificationBuilder.build());

    }
}
