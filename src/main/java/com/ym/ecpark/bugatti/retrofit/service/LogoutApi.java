/*
 * Declares the logout endpoint, whose reply holds only the base fields.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LogoutApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, replacing any path in
     * the base URL.
     */
    @POST("/user/logout")
    Call<BaseResponse> logout(@Body RequestBody req);

}
