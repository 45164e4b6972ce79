/*
 * Shows short toasts: either a network-error message from resources, or given text on the activity
 * currently on top of ActivityStackManager.
 */
package com.ym.ecpark.bugatti.util;

import android.content.Context;
import android.widget.Toast;

import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.R;

/**
 * @desc 吐司Toast提示
 *
 */

public class ToastUtil {

    public static void showNetworkError(Context context) {
        // A null context shows nothing instead of throwing.
        if (context != null) {
            Toast.makeText(context, context.getResources().getString(R.string.common_network_error), Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(String toast) {
        // With no current activity the toast is silently skipped.
        if (ActivityStackManager.getInstance().currentActivity() != null) {
            Toast.makeText(ActivityStackManager.getInstance().currentActivity(), toast, Toast.LENGTH_SHORT).show();
        }
    }
}
