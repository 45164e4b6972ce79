/*
 * Collects request parameters into one flat string map: caller-supplied values paired with field
 * names, two fixed values for channel and version, and session values read from UserPrefs.
 * ResultParser serializes the map to JSON, which buildRequestBody wraps as an OkHttp request body.
 */
package com.ym.ecpark.bugatti.retrofit;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.parser.ResultParser;
import com.ym.ecpark.bugatti.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RequestParams {

    /**
     * A HashMap leaves JSON key order unspecified. Later puts overwrite earlier ones, so a caller
     * field named like a session key (userId, roleId...) is replaced by the stored value.
     */
    private Map<String, String> params = new HashMap<>();

    public RequestParams(Context ctx, String[] fields, String... data) {
        // Pairs by index and stops at the shorter array; for example, three fields with two values
        // produce two entries. Null fields add nothing.
        for (int i = 0; fields != null && i < fields.length && i < data.length; i++) {
            params.put(fields[i], data[i]);
        }

        params.put("channelMark", "6");
        params.put("ver", "1.0.0");

        String lastLoginTime = UserPrefs.getInstance().getLastLoginTime();
        String userCode = UserPrefs.getInstance().getUserCode();
        String userId = UserPrefs.getInstance().getUserId();
        String roleId = UserPrefs.getInstance().getRoleId();
        String agentId = UserPrefs.getInstance().getAgentId();

        // These session values are put even when null or empty; only userCode below is
        // conditional.
        params.put("lastLoginTime", lastLoginTime);
        params.put("userId", userId);
        params.put("agentId", agentId);
        params.put("roleId", roleId);

        if (StringUtil.isNotEmpty(userCode)) {
            params.put("userCode", userCode);
        }
    }

    /**
     * 把请求参数转换为json字符串形式，封装成RequestBody，供OkHttp使用
     */
    public RequestBody buildRequestBody() {

        // When serialization yields empty text, toString returns the "Error: " string instead, so
        // the body carries that text rather than JSON.
        String json = toString(); // 实际上就是调用toJson()
        RequestBody body = null;
        if (StringUtil.isNotEmpty(json)) {
            return RequestBody.create(MediaType
                    .parse("application/json; charset=utf-8"), json);
        }

        return body;
    }

    @Override
    public String toString() {

        // Logs the full parameter JSON on every call.
        String json = ResultParser.toJson(params);
        Logger.d(json);
        if (!StringUtil.isNotEmpty(json)) {
            return "Error: " + getClass().getName();
        } else return json;
    }
}
