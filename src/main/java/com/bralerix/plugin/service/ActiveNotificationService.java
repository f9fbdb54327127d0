/*
 * trySchedule arms a one-shot RTC alarm a day ahead, and its PendingIntent starts this service.
 * onStartCommand checks the keyboard status again, posts the reminder only if the status is not 4,
 * then stops itself. cancel rebuilds an equal PendingIntent, so it removes that same alarm and, on
 * request, the notification by its fixed id. Nothing reschedules after the reminder fires, so a
 * new alarm needs another trySchedule call.
 */
package com.bralerix.plugin.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.kikatech.theme.ImeStateManager;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.manager.App;
import com.santa.ikeyboard.cart_christmas.R;

/**
 * The local "activate" reminder: an alarm a day ahead starts this service, which posts the
 * reminder while the keyboard is still not set up.
 */
public class ActiveNotificationService extends Service {
    private static final int NOTIFICATION_ID = 142;
    private static final String CHANNEL_ID = "activate";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long DELAY = 24 * 60 * 60 * 1000L;

    public static void trySchedule() {
        Context context = App.getContext();
        // Once the status is 4 no reminder is needed, so no alarm is set.
        if (isKeyboardReady(context)) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. set replaces any alarm with an equal PendingIntent, so
        // repeated calls leave one alarm, a day after the latest call.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY, getAlarmIntent(context));
    }

    /** Cancels the alarm and, when asked, the posted reminder. */
    public static void cancel(boolean removeNotification) {
        Context context = App.getContext();
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(getAlarmIntent(context));
        if (removeNotification) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        }
    }

    private static boolean isKeyboardReady(Context context) {
        return ImeStateManager.getInstance().getState(context).getStatus() == 4;
    }

    private static PendingIntent getAlarmIntent(Context context) {
        // Request code 0 and the same explicit intent every time, so scheduling and cancel refer
        // to one PendingIntent.
        return PendingIntent.getService(context, 0, new Intent(context, ActiveNotificationService.class), getFlags());
    }

    private static int getFlags() {
        // FLAG_IMMUTABLE is added only from API 23, the first level where it exists.
        return PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Checked again because the keyboard may have been set up in the day since scheduling.
        if (!isKeyboardReady(this)) {
            showReminder();
        }
        // stopSelf(startId) stops the service only if no newer start arrived; START_NOT_STICKY
        // keeps the system from restarting it after a kill.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private void showReminder() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // Channels exist from API 26 and a notification there needs one; creating an existing
        // channel again leaves it as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Intent intent = new Intent(this, SplashActivity.class);
        // SplashActivity receives IS_LOCAL_PUSH set to true for launches from this reminder.
        intent.putExtra("IS_LOCAL_PUSH", true);
        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP clears
        // activities above an open SplashActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.setSmallIcon(R.drawable.ic_ikey)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.activate_reminder))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, getFlags()));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
