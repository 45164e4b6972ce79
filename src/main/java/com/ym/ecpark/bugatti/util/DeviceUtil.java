package com.ym.ecpark.bugatti.util;

import android.os.Build;

/**
 * Device information.
 */
public class DeviceUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
