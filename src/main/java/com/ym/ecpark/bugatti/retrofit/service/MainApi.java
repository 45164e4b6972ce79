/*
 * Declares the home screen data endpoint, keyed by userCode, and the unread message count
 * endpoint.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;
import com.ym.ecpark.bugatti.retrofit.response.UnReadResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MainApi {
    String[] indexFields = {"userCode"};

    /**
     * Starts with a slash, so it resolves from the host root, while msg/listCount below has no
     * slash and is appended to the base URL path.
     */
    @POST("/app/index")
    Call<MainDataResponse> index(@Body RequestBody req);

    //--------未读数
    @POST("msg/listCount")
    Call<UnReadResponse> unreadCount(@Body RequestBody req);
}
