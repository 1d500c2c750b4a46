/*
 * Runs when a booster alarm fires. It reads the message and day extras put on by
 * BoosterAlarmScheduler and posts a sound-playing, auto-cancelling notification whose tap opens
 * AndroidLauncher with the same day and action.
 */
package com.gw.studioz.racing.mountain.climb.booster;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.gamecore.booster.BoosterConfig;
import com.gw.studioz.racing.mountain.climb.GameSettings;
import com.gw.studioz.racing.mountain.climb.AndroidLauncher;
import com.gw.studioz.racing.mountain.climb.R;

public class BoosterDayReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = intent.getExtras().getString("msg");
        int day = intent.getExtras().getInt("day");

        // A receiver can run in a process where the game never started, so the config is
        // initialised here before its notification ID is read.
        BoosterConfig.init(GameSettings.MISSING_MSG);
        // Every booster notification posts under this one ID, so a new one replaces whichever
        // booster notification is still showing.
        int notificationId =  BoosterConfig.instance.notificationId;

        // intent that opens the game when the notification is tapped
        Intent launchIntent = new Intent(context, AndroidLauncher.class);
        launchIntent.putExtra("day",day);
        launchIntent.setAction("ACTION_BOOSTER");
        // FLAG_CANCEL_CURRENT discards any earlier launch PendingIntent with this request code, so
        // only the newest notification's tap intent stays valid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        //build notification
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                .setAutoCancel(true);
        notification.setDefaults(Notification.DEFAULT_SOUND);
        notification.setSmallIcon(R.drawable.ic_launcher);
        notification.setContentTitle(context.getString(R.string.app_name));
        notification.setContentText(msg);


        notification.setContentIntent(contentIntent);

        //notify
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, notification.build());
    }
}
