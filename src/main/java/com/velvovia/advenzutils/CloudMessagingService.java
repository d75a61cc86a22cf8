/*
 * Receives Firebase Cloud Messaging callbacks. When an incoming message carries a notification
 * payload, onMessageReceived turns it into a system notification. That notification opens the
 * app's launch activity, with the message's data pairs added as string extras. Each received
 * message also fetches the current registration token and logs only whether that worked. New
 * tokens are passed to sendRegistrationToServer, which has an empty body. Notifications use one
 * channel ID from resources and one fixed notification ID.
 */
package com.velvovia.advenzutils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class CloudMessagingService extends FirebaseMessagingService {



    /**
     * Only messages with a notification block produce a notification; data-only messages skip
     * straight to the token fetch.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            sendNotification(remoteMessage.getNotification().getBody(),remoteMessage.getData());
        }




        // Runs for every received message, whether or not a notification was shown. The token
        // itself is never logged or stored, only a fixed success line.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the exception is logged at warning level and nothing else
                        // happens.
                        if (!task.isSuccessful()) {
                            Log.w("cloud_messaging", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        // Log without exposing the token itself
                        String msg = "Cloud messaging Token generated";
                        Log.d("cloud_messaging", msg);
                    }
                });
    }


    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    private void scheduleJob() {
    }

    private void handleNow() {
    }

    /**
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody, Map<String,String> extraData) {

        // Targets the app's own launcher entry; getLaunchIntentForPackage returns null if the
        // package has none, and the next line would then throw.
        Intent mainIntent = getPackageManager().getLaunchIntentForPackage(this.getApplicationContext().getPackageName());
        // CLEAR_TOP means an instance of the launch activity already in the task has the
        // activities above it closed instead of a new copy being stacked on top.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if(extraData!=null){
            // Each data pair becomes a string extra on the launch intent. A failure on one key is
            // recorded, and the loop moves on to the rest.
            for(String key:extraData.keySet())
            {
                try{
                    mainIntent.putExtra(key,extraData.get(key));
                }catch(Exception ex){
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }
        }

        // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
        // FLAG_IMMUTABLE is required from Android 12 on; nothing fills this intent in later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, mainIntent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The builder and the channel created below must share this ID for the notification to
        // appear on Oreo and later.
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(getString(R.string.app_name))
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);
        // The content title is always the app name; the message body is the only text that varies.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset it, so calling this on every
            // message is harmless.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "App News",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With a fixed ID of 0, each new notification replaces the one before, so at most one
        // shows at a time.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());

    }

}
