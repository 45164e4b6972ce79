/*
 * Builds and posts a system notification for a pushed message. showNotification fills in the
 * title, text, icons and default alerts. createNotificationIntent decides what a tap opens:
 * MainActivity when there is no URL, otherwise an implicit deep-link intent carrying the URL as
 * data. postNotification posts under a fixed tag with an incrementing static id, so on newer
 * platforms successive notifications stack instead of replacing each other.
 */
package com.ym.ecpark.bugatti.jpush;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ym.ecpark.bugatti.R;
import com.ym.ecpark.bugatti.util.StringUtil;
import com.ym.ecpark.bugatti.view.MainActivity;

public class NotificationHelper {

    /**
     * Process-wide counter that starts at 1 and grows by one per posted notification; it resets to
     * 1 whenever the class is loaded in a new process.
     */
    private static int notificationId = 1;

    private static Intent createNotificationIntent(Context context, String url) {

        Intent notificationIntent = new Intent();
        // An empty URL opens MainActivity. NEW_TASK lets the activity start from the notification,
        // outside any existing activity task.
        if (StringUtil.isEmpty(url) || Uri.parse(url) == null) {
            notificationIntent.setClass(context, MainActivity.class);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return notificationIntent;
        } else {
            Uri uri = Uri.parse(url);
            // CATEGORY_DEFAULT is needed for an implicit intent to match an activity's intent
            // filter. The target is whichever activity declares this action for the given data
            // URI.
            notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);
            notificationIntent.setData(uri);
            notificationIntent.setAction("cn.ecparck.depplinking");
            return notificationIntent;
        }
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void postNotification(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        // On Eclair and later, tag plus a fresh id keeps each notification separate. On older
        // platforms, the fixed hash id makes each new notification replace the previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            notificationManager.notify("BugattiMessage", notificationId++, notification);
        } else {
            // Pre-Eclair notification API
            notificationManager.notify("BugattiMessage".hashCode(), notification);
        }
    }

    /**
     * Removes every notification this app has posted, not only the ones posted by this helper.
     */
    public static void cancelAll(Context ctx) {
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
    }

    public static void showNotification(Context ctx, String title, String desc, String sound, String url) {

        Resources res = ctx.getResources();
        Bitmap iconBmp = BitmapFactory.decodeResource(res, R.mipmap.ic_launcher);

        // An empty title falls back to the app name. The content PendingIntent below uses request
        // code 0 with FLAG_UPDATE_CURRENT, so notifications whose intents differ only in extras
        // would share one PendingIntent. Intents with different URLs or targets get separate ones.
        if (StringUtil.isEmpty(title)) title = res.getString(R.string.app_name);

        // 构造消息通知对象
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx).setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title).setContentText(desc).setPriority(NotificationCompat.PRIORITY_DEFAULT).setLargeIcon(iconBmp)
                        .setTicker(desc)
                        .setContentIntent(PendingIntent.getActivity(ctx, 0, createNotificationIntent(ctx, url), PendingIntent.FLAG_UPDATE_CURRENT))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(desc).setBigContentTitle(title).setSummaryText(null))
                        .setAutoCancel(true);

        // DEFAULT_ALL turns on the system default sound, vibration and lights for this
        // notification.
        builder.setDefaults(Notification.DEFAULT_ALL);
        Notification notification = builder.build();
        postNotification(ctx, notification);

    }

}
