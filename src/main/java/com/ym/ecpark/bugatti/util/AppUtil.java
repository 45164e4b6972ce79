/*
 * Gathers static helpers used across the app. It holds device build strings captured at class load
 * and creates objects by class name through reflection. It clears Glide's caches and logs out by
 * clearing caches, showing the login screen and closing other activities. It also dismisses the
 * soft keyboard of the activity on top of ActivityStackManager.
 */
package com.ym.ecpark.bugatti.util;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

import com.bumptech.glide.Glide;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.AppContext;
import com.ym.ecpark.bugatti.jpush.NotificationHelper;
import com.ym.ecpark.bugatti.view.LoginActivity;

public class AppUtil {

    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;
    public static final String osVersion = Build.VERSION.RELEASE;

    /**
     * Creates an instance of the named class, or returns null.
     *
     * @param className
     */
    public static Object createInstance(String className) {
        Object instance = null;
        if (StringUtil.isNotEmpty(className)) {
            try {
                // Needs an accessible no-argument constructor; a missing class or a failing
                // constructor is caught and leaves the result null.
                Class clazz = Class.forName(className);
                instance = clazz.newInstance();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return instance;
    }

    /**
     * 清空Glide磁盘与缓存
     */
    public static void clearGlideCache() {
        try {
            // Glide's memory cache must be cleared on the main thread and its disk cache off it,
            // so on the main thread disk clearing goes to a new thread, while on any other thread
            // only the disk cache is cleared.
            if(Looper.myLooper() == Looper.getMainLooper()){
                Glide.get(AppContext.getInstance()).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(AppContext.getInstance()).clearDiskCache();
                    }
                }).start();
            }else{
                Glide.get(AppContext.getInstance()).clearDiskCache();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * clcik to logout
     */
    public static void logout(Context context) {
        clearGlideCache();
        // The login screen is started before finishOthers runs, so an activity is already being
        // launched when the others are closed.
        ActivityStackManager.getInstance().startActivity(context, LoginActivity.class);
        ActivityStackManager.getInstance().finishOthers(LoginActivity.class);
        NotificationHelper.cancelAll(context);
    }

    /**
     * hide keyboard
     *
     * @param context
     */
    public static void hideKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Uses the current activity's window token rather than the given context, so the
            // keyboard is hidden for whichever screen is on top.
            imm.hideSoftInputFromWindow(ActivityStackManager.getInstance().currentActivity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }

}
