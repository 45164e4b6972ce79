/*
 * Provides null-or-empty string checks used across the app.
 */
package com.ym.ecpark.bugatti.util;

/**
 * @desc 一些操作字符串的工具类
 *
 */

public class StringUtil {

    /**
     * 判断给定的字符串是否不为空
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        // Only null and "" count as empty; whitespace such as " " does not, so isNotEmpty(" ") is
        // true.
        if (str != null && !"".equals(str)) {
            return true;
        }
        return false;
    }

    /**
     * 判断给定的字符串是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        if (str == null || str.equals("")) {
            return true;
        }
        return false;
    }

}
