/*
 * Starts or resumes JPush, then reports this device's JPush registration id to the server, along
 * with a device name and an OS description. The request goes out as an asynchronous Retrofit call
 * whose outcome is only logged.
 */
package com.ym.ecpark.bugatti.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.Logger;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.service.PushApi;
import com.ym.ecpark.bugatti.util.AppUtil;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PushRegistrar {

    /**
     * Holds the most recent registration call; each register call overwrites it.
     */
    private static Call<BaseResponse> pendingCall;

    /**
     * Created once when the class is first used, which also forces the RetrofitClient singleton
     * into existence.
     */
    private static PushApi pushApi = RetrofitClient.getInstance().createService(PushApi.class);

    /**
     * 注册JPush消息推送到服务端
     */
    public static void register(final Context ctx) {

        // A stopped push service is resumed; otherwise JPush is initialised.
        if (JPushInterface.isPushStopped(ctx)) {
            JPushInterface.resumePush(ctx);
        } else {
            JPushInterface.init(ctx);
        }

        // Sends whatever registration id JPush returns at this moment; registration is not awaited
        // here.
        final String regId = JPushInterface.getRegistrationID(ctx);
        final String devName = AppUtil.manufacturer + "(" + AppUtil.model + ")";
        final String osDesc = "Android:" + AppUtil.osVersion;

        // RequestParams pairs fields with values by index, so the order of PushApi.pushFields must
        // match regId, devName, osDesc.
        RequestBody body = new RequestParams(ctx, PushApi.pushFields, regId, devName, osDesc).buildRequestBody();
        pendingCall = pushApi.pushManage(body);
        pendingCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Logger.d(t.getMessage());
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                // A null body or a non-success response produces no log and no retry.
                if (baseResponse != null && baseResponse.isSuccess()) {
                    Logger.d("========== 发送推送信息成功 ==========");
                }
            }
        });

    }
}
