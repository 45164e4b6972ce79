/*
 * Converts between JSON text and simple app types. parse reads a reply string into an ApiResult,
 * and toJson turns a string map into a JSON object string. Both methods catch every exception and
 * print its stack trace instead of rethrowing it.
 */
package com.ym.ecpark.bugatti.retrofit.parser;

import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * Questions: 解析类
 */

public class ResultParser {

    public static ApiResult parse(String response) {
        // Stays null when StringUtil.isNotEmpty rejects the input, so the caller gets null rather
        // than an empty object.
        ApiResult resInfo = null;
        if (StringUtil.isNotEmpty(response)) {
            try {
                // The object is created before parsing, so malformed JSON still returns a non-null
                // ApiResult whose three fields are all null.
                resInfo = new ApiResult();
                JSONObject resJson = new JSONObject(response);
                // optString gives an empty string for a missing key. For example, {"code":"0"}
                // gives code "0" and result and message "".
                resInfo.setCode(resJson.optString("code"));
                resInfo.setResult(resJson.optString("result"));
                resInfo.setMessage(resJson.optString("message"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return resInfo;
    }

    public static String toJson(Map<String, String> params) {
        JSONObject appParams = new JSONObject();
        try {
            // A null map throws here and the catch handles it, so the method returns "{}".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                appParams.put(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appParams.toString();
    }
}
