/*
 * scheduleAdvisoryNotification sets a daily alarm that broadcasts to this receiver. onReceive then
 * fetches the advisory asynchronously and, when it has items, joins their comments into one
 * notification. goAsync keeps the broadcast open across the network call until finish runs.
 */
package daltara.max.appollution;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import daltara.max.apiadapter.models.Advisory;

/**
 * Once a day, asks the API for the current advisory and posts its items as one notification.
 */
public class ReceiverAdvisoryNotification extends BroadcastReceiver {
    private static final String CHANNEL_ID = "advisory";
    private static final int NOTIFICATION_ID = 1;

    public static void scheduleAdvisoryNotification(Context context) {
        // The same request code and intent are used every time, so the PendingIntent matches and a
        // repeat call replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                new Intent(context, ReceiverAdvisoryNotification.class), PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC doesn't wake the device. The first broadcast comes about a day after scheduling, and
        // inexact repeats let the system batch the alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final PendingResult pendingResult = goAsync();
        Advisory.getCurrentAdvisory(advisory -> {
            // A null advisory, a null list or an empty list posts nothing.
            if (advisory != null && advisory.getAdvisoryItemList() != null && !advisory.getAdvisoryItemList().isEmpty()) {
                StringBuilder text = new StringBuilder();
                for (Advisory.AdvisoryItem advisoryItem : advisory.getAdvisoryItemList()) {
                    // A newline goes only before the second and later items: items A and B give
                    // "A\nB".
                    text.append(text.length() > 0 ? "\n" : "").append(advisoryItem.getComments());
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel that already exists only updates its name, so this can run on
                // every broadcast.
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.advisory), NotificationManager.IMPORTANCE_DEFAULT));
                // The fixed id makes each new advisory notification replace the previous one.
                notificationManager.notify(NOTIFICATION_ID, new Notification.Builder(context, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle(context.getString(R.string.advisory))
                        .setContentText(text)
                        .setStyle(new Notification.BigTextStyle().bigText(text))
                        .build());
            }
            // Runs on every path, including when there is no advisory, so the broadcast is always
            // closed.
            pendingResult.finish();
        });
    }
}
