/*
 * Declares the three reminder list endpoints for maintenance, faults and accidents. They share one
 * key list, remindFields, in which tipType and the time, state, phone and paging keys filter the
 * results.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.RemindAccidentResponse;
import com.ym.ecpark.bugatti.retrofit.response.RemindFaultResponse;
import com.ym.ecpark.bugatti.retrofit.response.RemindMaintenanceResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All three paths start with a slash, so Retrofit resolves them from the host root, not under any
 * path in the base URL.
 */
public interface RemindApi {
    // 列表
    String[] remindFields = {
            "tipType",
            "timeType",
            "startTime", "endTime",
            "state",
            "phoneNo", "page", "pageSize"
    };

    // 保养列表
    @POST("/tip/maintenance")
    Call<RemindMaintenanceResponse> maintenance(@Body RequestBody req);

    // 故障列表
    @POST("/tip/problems")
    Call<RemindFaultResponse> problems(@Body RequestBody req);

    // 事故列表
    @POST("/tip/accident")
    Call<RemindAccidentResponse> accident(@Body RequestBody req);
}
