/*
 * Declares the message endpoints: transport sends a message, list fetches a page of latest
 * messages, and history fetches one receiver's past messages by tip type. Beside each one, a
 * string array names the keys for its request body.
 */
package com.ym.ecpark.bugatti.retrofit.service;

import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.retrofit.response.HistoryMsgResponse;
import com.ym.ecpark.bugatti.retrofit.response.MessageResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessageApi {
    // 消息
    String[] transportFields = {"receiverId", "agencyName", "content", "sourceType", "sourceId", "phoneNo"};

    @POST("msg/transport")
    Call<BaseResponse> transport(@Body RequestBody req);

    /**
     * Only a page key is listed, so the body selects a page and nothing else.
     */
    String[] listFields = {"page"};

    @POST("msg/list")
    Call<MessageResponse> list(@Body RequestBody req);

    String[] historyFields = {
            "tipType",
            "receiverId", "page"};

    /**
     * The path has no leading slash, so Retrofit appends it to the path of the base URL.
     */
    @POST("msg/history")
    Call<HistoryMsgResponse> history(@Body RequestBody req);

}
