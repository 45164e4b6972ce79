/*
 * Declares the endpoint that sends the device's push token, model and system to the server, with a
 * reply that holds only the base fields.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PushApi {
    String[] pushFields = {"token", "deviceModel", "deviceSystem"};

    /**
     * The leading slash makes Retrofit resolve this path from the host root, not under the base
     * URL path.
     */
    @POST("/msg/pushmanage")
    Call<BaseResponse> pushManage(@Body RequestBody req);
}
