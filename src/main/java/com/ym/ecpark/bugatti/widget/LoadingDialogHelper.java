/*
 * Shows a full-screen dialog_loading dialog with no title bar, keeping at most one of them in a
 * static field until dismissLoading closes it.
 */
package com.ym.ecpark.bugatti.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.ym.ecpark.bugatti.R;

/**
 * 加载中对话框, not cancelable.
 */
public class LoadingDialogHelper {

    private static Dialog dialog;

    public static void showLoading(Activity activity) {
        // Closes any earlier loading dialog first, so calling this twice leaves only the new one.
        dismissLoading();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading);
        // The back key cannot close it, so only dismissLoading removes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
