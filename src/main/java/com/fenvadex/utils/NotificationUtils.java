/*
 * Builds and posts a notification for an incoming message. A PendingIntent wraps the caller's
 * Intent, a high-importance channel is created on Android O and later, and the builder gets the
 * title, the text and the time parsed from timeStamp. An image URL is downloaded on the calling
 * thread. When a bitmap results, the notification uses BigPictureStyle under
 * NOTIFICATION_ID_BIG_IMAGE; otherwise it uses BigTextStyle under NOTIFICATION_ID. Static helpers
 * report whether the app is in the foreground and cancel all of its notifications.
 */
package com.fenvadex.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.fenvadex.R;
import com.fenvadex.helper.Constants;
import com.fenvadex.helper.PrintLog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Posts the app's push notifications and answers whether the app is in the background.
 */
public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * One id is reused on every call; creating a channel that already exists does not add a second
     * one.
     */
    private static final String CHANNEL_ID = "fenvadex_channel";
    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, "");
    }

    /**
     * An empty imageUrl, or an image that cannot be loaded, gives the plain text notification.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that differ only in extras share
        // one PendingIntent, whose extras are overwritten with the newest call's.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions the builder's channel id has no
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // bitmap stays null both when no URL is given and when loading fails, so the single check
        // below picks the style.
        Bitmap bitmap = null;
        if (imageUrl != null && !imageUrl.equals("")) {
            bitmap = getBitmapFromURL(imageUrl);
        }
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title)
                    .setSummaryText(message).bigPicture(bitmap));
            // Each kind of notification has its own id, so a new post replaces the earlier one of
            // the same kind, while a picture notification and a text notification can be shown
            // together.
            notificationManager.notify(Constants.NOTIFICATION_ID_BIG_IMAGE, builder.build());
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            notificationManager.notify(Constants.NOTIFICATION_ID, builder.build());
        }
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            // openStream blocks until the download completes. decodeStream returns null for data
            // that is not an image, which also leads to the text notification.
            InputStream input = new URL(imageUrl).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            PrintLog.e(TAG, "Image not loaded: " + e.toString());
            return null;
        }
    }

    /**
     * timeStamp is in the "yyyy-MM-dd HH:mm:ss" form of Constants.getCurrentTimeStamp(); anything
     * else gives the current time.
     */
    private static long getTimeMilliSec(String timeStamp) {
        try {
            // The timestamp is parsed in the device's default time zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Only IMPORTANCE_FOREGROUND counts as foreground: a process that is merely
                // visible, or a null process list, reports background.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    // pkgList holds every package running in that process, so a match on this
                    // app's package name is enough.
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app posted, under both ids.
        notificationManager.cancelAll();
    }
}
