/*
 * Receives JPush broadcasts, logs each one with a readable dump of its extras, and branches on the
 * intent action. Only custom pass-through messages lead to further work: handleCustomMessage
 * parses their JSON payload and hands title, description, sound and url to
 * NotificationHelper.showNotification. The other branches only read and log values. Any exception
 * raised while handling a broadcast is caught and printed, so it does not propagate out of
 * onReceive.
 */
package com.ym.ecpark.bugatti.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            // When the intent carries no extras, bundle is null and the first bundle access
            // throws; the outer catch absorbs it and no branch runs.
            Bundle bundle = intent.getExtras();
            Logger.d("[JPushReceiver] onReceive - " + intent.getAction() + ", extras: " + extrasToString(bundle));

            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                Logger.d("[JPushReceiver] 接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                Logger.d("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
                handleCustomMessage(context, bundle.getString(JPushInterface.EXTRA_MESSAGE));

            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                Logger.d("[JPushReceiver] 接收到推送下来的通知");
                // getInt yields 0 when the notification id extra is absent.
                int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                Logger.d("[JPushReceiver] 接收到推送下来的通知的ID: " + notificationId);

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger.d("[JPushReceiver] 用户点击打开了通知");
                String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);

            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                Logger.d("[JPushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

            } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
                // Falls back to false when the connection extra is missing.
                boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
                Logger.w("[JPushReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Logger.d("[JPushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception ex) {
            // Catches everything, including malformed extras and JSON errors that escape
            // handleCustomMessage, and only prints the stack trace.
            ex.printStackTrace();
        }
    }

    /**
     * Builds one "key:..., value:..." line per bundle key. Known non-string keys are read with
     * their typed getters (int for the notification id, boolean for the connection flag), because
     * reading them with getString would not return their values. Every other key is read as a
     * string.
     */
    private static String extrasToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // A missing or empty extra JSON appends nothing for this key, logs a note, and
                // moves on to the next key.
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger.i("This message has no Extra data");
                    continue;
                }
                try {

                    // Each top-level JSON key becomes its own line. For example, {"a":1,"b":"x"}
                    // yields "value: [a - 1]" and "value: [b - x]", each prefixed with the
                    // EXTRA_EXTRA key name.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }

                } catch (JSONException ex) {
                    // A parse failure happens before anything is appended, so this key adds no
                    // lines, and the loop continues with the remaining keys.
                    Logger.d("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * 自定义透传消息栏处理
     */
    private void handleCustomMessage(Context context, String messageExtra) {
        // Null or empty payloads show nothing. The payload is expected to be a JSON object with
        // title, description, custom_content and url, where custom_content holds nested JSON.
        if (messageExtra != null && StringUtil.isNotEmpty(messageExtra)) {
            Logger.i(messageExtra);
            try {
                JSONObject root = new JSONObject(messageExtra);
                // optString returns "" for missing keys, so an absent title arrives empty and
                // NotificationHelper replaces it with the app name.
                String title = root.optString("title");
                String desc = root.optString("description");
                String customContent = root.optString("custom_content");
                String url = root.optString("url");

                String sound = null;

                // sound stays null unless custom_content contains an "aps" entry with a "sound"
                // key. optString returns the JSON text of a nested object, so custom_content and
                // aps parse whether they are sent as objects or as JSON strings.
                if (StringUtil.isNotEmpty(customContent)) {
                    JSONObject custom = new JSONObject(customContent);

                    int target = custom.optInt("target");
                    int type = custom.optInt("type");
                    long time = custom.optLong("datetime");
                    String aps = custom.optString("aps");
                    if (StringUtil.isNotEmpty(aps)) {
                        JSONObject apsObject = new JSONObject(aps);
                        sound = apsObject.optString("sound");
                    }
                    String msgId = custom.optString("msgId");
                }

                // 显示一个通知
                NotificationHelper.showNotification(context, title, desc, sound, url);
            } catch (JSONException ex) {
                // Malformed JSON at any level, including the nested custom_content or aps, aborts
                // here, and no notification is shown.
                ex.printStackTrace();
            }
        }
    }
}
