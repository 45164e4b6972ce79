/*
 * Opens the phone dialer with a number filled in after checking the CALL_PHONE permission through
 * BaseActivity.checkPermissions. When the permission is denied, it shows a toast asking the user
 * to grant it.
 */
package com.ym.ecpark.bugatti.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ym.ecpark.bugatti.base.BaseActivity;

import java.util.List;

public class PhoneDialer {

    public static void dialPhone(final Context context, final String phoneNum) {
        final String permission = Manifest.permission.CALL_PHONE;
        String[] permissions = new String[]{permission};
        // This instance only supplies checkPermissions, which works against the stack's current
        // activity rather than this object.
        BaseActivity baseActivity = new BaseActivity();
        baseActivity.checkPermissions(permissions, new BaseActivity.PermissionCallback() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                // NEW_TASK lets startActivity succeed even when the given context is not an
                // activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                ToastUtil.showToast("必须授权拨打电话，请授权");
            }
        });
    }
}
