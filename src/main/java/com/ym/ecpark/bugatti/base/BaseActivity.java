/*
 * Serves as the base for the app's activities: each registers itself with ActivityStackManager on
 * create and leaves it on destroy, and binds ButterKnife views once a layout is set. It reads the
 * launching intent's title, the host and query values of a "bjd" deep-link URI, and the extras
 * into protected fields for subclasses. It can start other screens by class or by a custom
 * deep-link action. Permission checks run against the stack's current activity, and the callback
 * is kept in a static field so the result, delivered to onRequestPermissionsResult with request
 * code 1, reaches it whichever instance made the request.
 */
package com.ym.ecpark.bugatti.base;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.ActivityStackManager;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * Self define base activity with butterknife
 */
public class BaseActivity extends AppCompatActivity {

    protected String title;
    protected String host;
    protected String timeType;
    protected String tipType;
    protected String receiverId;
    protected Bundle extras;
    /**
     * Static and shared by all instances, so a newer checkPermissions call replaces the callback
     * of any request still pending.
     */
    private static PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivity(this);
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra("title");
            Uri uri = intent.getData();
            if (uri != null) {
                // A URI with another scheme returns here before the extras below are read, so in
                // that case extras stays null.
                if (!uri.getScheme().equals("bjd")) {
                    return;
                }
                host = uri.getHost();
                timeType = uri.getQueryParameter("timeType");
                tipType = uri.getQueryParameter("tipType");
                receiverId = uri.getQueryParameter("receiverId");
                Logger.i("uri = " + uri.toString());
            }
            if (intent.getExtras() != null) {
                extras = intent.getExtras();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStackManager.getInstance().removeActivity(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling and also asks the stack manager to finish this
        // activity.
        ActivityStackManager.getInstance().finishActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since ButterKnife looks views up in the layout
        // that was just inflated.
        ButterKnife.bind(this);
    }

    public void openActivity(Class<? extends Activity> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void openActivityWithBundle(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void openDeepLink(String jumpUrl, Bundle bundle) {
        try {
            Uri uri = Uri.parse(jumpUrl);
            Intent intent = new Intent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(uri);
            // Only activities whose intent filter declares this action, the default category and a
            // matching data URI can receive the intent; if none matches, startActivity throws and
            // the catch below logs it instead of crashing.
            intent.setAction("cn.ecparck.depplinking");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests from the current activity those of the given permissions that are not granted yet.
     */
    public void checkPermissions(String[] permissions, PermissionCallback permissionCallback) {
        if (permissions == null || permissions.length < 1) {
            return;
        }
        // Uses the top activity of the stack, not this instance, as the context for both the check
        // and the request.
        Activity activity = ActivityStackManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        BaseActivity.permissionCallback = permissionCallback;
        List<String> permissionList = new ArrayList<>();
        try {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
            if (!permissionList.isEmpty()) { // need to request permission
                // Only the missing permissions are requested, with request code 1 that
                // onRequestPermissionsResult matches; the outcome arrives later and
                // asynchronously.
                ActivityCompat.requestPermissions(activity, permissionList.toArray(new String[permissionList.size()]), 1);
            } else { // granted already
                if (BaseActivity.permissionCallback != null) {
                    // When every permission is already granted, the callback runs at once and
                    // synchronously, before checkPermissions returns.
                    BaseActivity.permissionCallback.onGranted();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // An empty result array, or a request made without a callback, invokes neither callback.
            if (grantResults.length > 0 && permissionCallback != null) {
                List<String> deniedList = new ArrayList<>();
                // grantResults and permissions share indices, so a denied result at index i names
                // permissions[i]; for two requested permissions with results granted then denied,
                // only the second is passed to onDenied.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {// permission denied from user
                        String permission = permissions[i];
                        deniedList.add(permission);
                    }
                }
                if (deniedList.isEmpty()) {
                    permissionCallback.onGranted();
                } else {
                    permissionCallback.onDenied(deniedList);
                }
            }
        }
    }

    public interface PermissionCallback {

        void onGranted();

        void onDenied(List<String> deniedPermission);
    }
}
