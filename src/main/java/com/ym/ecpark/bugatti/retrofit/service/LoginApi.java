/*
 * Declares the login endpoint, which posts a caller-built body and parses the reply into a
 * LoginResponse. loginFields names the userCode and password keys.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.LoginResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface LoginApi {
    String[] loginFields = {"userCode", "password"};

    @POST("user/login")
    Call<LoginResponse> login(@Body RequestBody req);
}
