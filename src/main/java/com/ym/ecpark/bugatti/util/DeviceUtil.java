/*
 * Returns the OS version string kept in AppUtil's static osVersion field.
 */
package com.ym.ecpark.bugatti.util;

/**
 * Device information.
 */
public class DeviceUtil {

    public static String getSystemVersion() {
        return AppUtil.osVersion;
    }
}
