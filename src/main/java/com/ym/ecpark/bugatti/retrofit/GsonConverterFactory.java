/*
 * Retrofit converter factory. Request objects are serialized to UTF-8 JSON with Gson. Responses
 * are unwrapped by ResultParser into an envelope of code, message and result, then mapped onto the
 * declared BaseResponse subclass. A "401" code logs the user out, opens LoginActivity, finishes
 * the other activities and returns null. Every other outcome, including parse failures, yields a
 * BaseResponse instance whose success flag carries the result instead of throwing. The response
 * type is cast to Class, and in some paths it is instantiated by name through
 * AppUtil.createInstance.
 */
package com.ym.ecpark.bugatti.retrofit;

import android.os.Bundle;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.ym.ecpark.bugatti.ActivityStackManager;
import com.ym.ecpark.bugatti.prefs.UserPrefs;
import com.ym.ecpark.bugatti.retrofit.parser.ApiResult;
import com.ym.ecpark.bugatti.retrofit.parser.ResultParser;
import com.ym.ecpark.bugatti.retrofit.response.BaseResponse;
import com.ym.ecpark.bugatti.util.AppUtil;
import com.ym.ecpark.bugatti.view.LoginActivity;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 自定义的Gson数据转换器
 */
public class GsonConverterFactory extends Converter.Factory {

    private final Gson gson;

    public GsonConverterFactory(Gson gson) {
        // Rejects a null Gson up front, so both converters can use it without checks.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
    }

    /**
     * Create an instance using a default {@link Gson}.
     */
    public static GsonConverterFactory createDefault() {
        return create(new Gson());
    }

    /**
     * Create an instance using {@code gson} for conversion.
     */
    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] annotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // Resolves a Gson adapter for the exact declared request type, so generic parameter types
        // are serialized with their full type information.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new GsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The raw type is kept because it is used both for Gson parsing and for reflective
        // instantiation in the fallback paths.
        return new GsonResponseBodyConverter<>(gson, type);
    }

    private final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Gson gson;
        private final Type type;

        GsonResponseBodyConverter(Gson gson, Type type) {
            this.gson = gson;
            this.type = type;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            ApiResult apiResult;
            BaseResponse baseResponse = null;
            try {
                // Reads the whole body as a string, which consumes the ResponseBody, and splits it
                // into the envelope fields.
                apiResult = ResultParser.parse(value.string());
                Logger.d(apiResult.toString());

                try {
                    // A null code throws here; the inner catch absorbs it, and the method falls
                    // through to the failure instance below.
                    if (apiResult.getCode().equals("401")) {
                        // 自动踢出处理
                        Bundle extras = new Bundle();
                        extras.putBoolean("isKickOut", true);
                        extras.putString("message", apiResult.getMessage());
                        // 退出登录
                        UserPrefs.getInstance().setLoggedIn(false);
                        // 跳转到登录页面
                        ActivityStackManager.getInstance().
                                startActivityWithExtras(ActivityStackManager.getInstance().currentActivity(), LoginActivity.class, extras);
                        // 结束其他页面
                        ActivityStackManager.getInstance().finishOthers(LoginActivity.class);

                        // Retrofit then delivers a null body, so callers must null-check, as
                        // PushRegistrar does. The login screen is started from the current
                        // activity before the others are finished, so it survives finishOthers.
                        return null; // 不处理
                    } else {
                        // A "400" code or an empty result has no payload to parse, so a fresh
                        // instance carries only the flag and message. Success is true only for
                        // code "200"; for example, "200" with an empty result gives a successful
                        // but empty response.
                        if (apiResult.getCode().equals("400") || TextUtils.isEmpty(apiResult.getResult())) {
                            baseResponse = (BaseResponse) AppUtil.createInstance(((Class) type).getName());
                            baseResponse.setResponseCode("200".equals(apiResult.getCode()));
                            baseResponse.setResponseMessage(apiResult.getMessage());
                            return (T) baseResponse;
                        } else {
                            // Parses the result JSON into the declared type, and also keeps the
                            // raw result text alongside the parsed fields.
                            baseResponse = gson.fromJson(apiResult.getResult(), type);
                            baseResponse.setResponseCode("200".equals(apiResult.getCode()));
                            baseResponse.setResponseMessage(apiResult.getMessage());
                            baseResponse.setResponseResult(apiResult.getResult());

                            return (T) baseResponse;
                        }
                    }

                } catch (Exception ex) {
                    // Gson errors, instantiation errors and null envelope fields all land here and
                    // continue to the failure instance.
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // 解析失败时返回一个空的失败响应实例
            baseResponse = (BaseResponse) AppUtil.createInstance(((Class) type).getName());
            try {
                baseResponse.setResponseCode(false);
                baseResponse.setResponseMessage("");
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Returning from finally means the instance is returned even if a setter threw.
                return (T) baseResponse;
            }
        }
    }

    private final class GsonRequestBodyConverter<T> implements Converter<T, RequestBody> {
        /**
         * Fixed UTF-8 JSON media type; the writer below encodes with the same charset so the
         * header matches the bytes.
         */
        private final MediaType mediaType = MediaType.parse("application/json; charset=UTF-8");
        private final Charset charset = Charset.forName("UTF-8");
        private final Gson gson;
        private final TypeAdapter<T> adapter;

        GsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
            this.gson = gson;
            this.adapter = adapter;
        }

        @Override
        public RequestBody convert(T value) throws IOException {
            Buffer buffer = new Buffer();
            // Gson writes through a UTF-8 writer into an okio buffer. Closing the JsonWriter
            // flushes the writer, so the buffer holds every byte before it is read out.
            OutputStreamWriter writer = new OutputStreamWriter(buffer.outputStream(), charset);
            JsonWriter jsonWriter = gson.newJsonWriter(writer);
            adapter.write(jsonWriter, value);
            jsonWriter.close();
            return RequestBody.create(mediaType, buffer.readByteString());
        }
    }
}
