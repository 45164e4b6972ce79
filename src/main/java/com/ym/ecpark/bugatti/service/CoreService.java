/*
 * Keeps the push client running. Each start command resumes JPush if it is stopped and asks the
 * system to recreate the service after it is killed. Thirty seconds after each destruction, a
 * timer starts the service again. Below Android N the service also goes to the foreground. From
 * API 18 up it does so with a custom notification, then starts InnerService, which posts under the
 * same id 123 and stops itself at once, removing that notification as it is destroyed.
 */
package com.ym.ecpark.bugatti.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.ym.ecpark.bugatti.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Core system services
 * <p>Push service</p>
 */

public class CoreService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        // Foreground is only requested below Android N. From N on, the service runs as a plain
        // started service.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            startCoreForeground();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This check runs on every start command, so any start, including the timed restart from
        // onDestroy, resumes a stopped push.
        if (JPushInterface.isPushStopped(this))
            JPushInterface.resumePush(getApplicationContext());

        // The base implementation returns START_STICKY, or its compatibility variant, which asks
        // the system to recreate the service after killing it.
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 30秒后重新启动本服务
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread 30000 ms after destruction. Each onDestroy
                // creates a new Timer, and its thread is not a daemon.
                Intent intent = new Intent(CoreService.this, CoreService.class);
                startService(intent);
            }
        }, 30000);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so clients can only start this service.
        return null;
    }

    /** start core service foreground */
    private void startCoreForeground() {
        // 判断SDK版本是否低于4.3
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 将Service设置为前台服务
            startForeground(123, new Notification());
        } else {
            // Id 123 is the same id InnerService posts under, so InnerService's
            // stopForeground(true) acts on this same notification id.
            startForeground(123, buildNotification(this));
            // 启动InnerService
            startService(new Intent(this, InnerService.class));
        }
    }

    /**
     * Static, so both CoreService and InnerService build the same notification: the launcher icon
     * as small icon and the notification_view layout as content. The older getNotification call
     * produces it.
     */
    private static Notification buildNotification(Context context) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        builder.setContent(remoteViews);

        return builder.getNotification();
    }

    public static class InnerService extends Service {

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            // Posts under the shared id 123 before stopping, matching CoreService's own foreground
            // call.
            startForeground(123, buildNotification(this));

            // The service stops right after going foreground, so onDestroy soon runs and removes
            // the notification.
            stopSelf();
        }

        @Override
        public void onDestroy() {
            // 将InnerService通知消失
            stopForeground(true);
            super.onDestroy();
        }
    }
}
