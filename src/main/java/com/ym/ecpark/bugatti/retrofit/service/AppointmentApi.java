/*
 * Declares the Retrofit endpoints that list appointments, arrange one, and fetch the SA list, each
 * posting a caller-built RequestBody. Each endpoint has a string array beside it naming the keys
 * for its body. As interface fields, these arrays are implicitly public static final, but their
 * elements can still be reassigned.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.AppointmentResponse;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.response.SaListResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppointmentApi {
    // 列表
    String[] reversedListFields = {
            "type",
            "timeType",
            "startTime", "endTime",
            "status",
            "phoneNo", "saId", "page", "pageSize"
    };

    /**
     * The path has no leading slash, so Retrofit appends it to the path of the base URL.
     */
    @POST("reversed/list")
    Call<AppointmentResponse> reversedList(@Body RequestBody req);

    // 安排
    String[] reversedArrangeFields = {
            "id", "operationType",
            "time", "saId", "saName"
    };

    @POST("reversed/arrange")
    Call<BaseResponse> reversedArrange(@Body RequestBody req);

    // SA列表
    String[] saListFields = {"userCode"};
    @POST("sa/list")
    Call<SaListResponse> saList(@Body RequestBody req);
}
