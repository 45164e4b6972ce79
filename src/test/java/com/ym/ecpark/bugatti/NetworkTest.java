/*
 * Checks the layers beneath the screens: ActivityStackManager.finishOthers, how RetrofitClient's
 * response converter handles error, partial and non-JSON bodies, and how RequestParams builds its
 * JSON body. The converter test points server.url at a local HttpServer that echoes each request
 * body back with status 200. The JSON sent through MainApi.index is therefore exactly the answer
 * that gets parsed. In finally, server.url is restored and the echo server is stopped.
 */
package com.ym.ecpark.bugatti;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import com.ym.ecpark.bugatti.retrofit.RequestParams;
import com.ym.ecpark.bugatti.retrofit.RetrofitClient;
import com.ym.ecpark.bugatti.retrofit.response.MainDataResponse;
import com.ym.ecpark.bugatti.retrofit.service.MainApi;
import com.ym.ecpark.bugatti.view.LoginActivity;
import com.ym.ecpark.bugatti.view.SettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.Okio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class NetworkTest extends AppTestBase {

    @Test
    public void finishOthersKeepsOnlyTheGivenClass() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        SettingActivity a = start(SettingActivity.class, new Intent());
        SettingActivity b = start(SettingActivity.class, new Intent());
        // The login screen and two settings screens are stacked, and only activities of the given
        // class may survive.
        ActivityStackManager.getInstance().finishOthers(LoginActivity.class);
        assertTrue(a.isFinishing() && b.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals(1, ActivityStackManager.getInstance().size());
        // The surviving activity becomes the stack's current activity.
        assertEquals(login, ActivityStackManager.getInstance().currentActivity());
    }

    /** The server answers each request with its own body, so a test sends the answer it wants. */
    @Test
    public void converterTurns400EmptyAndBrokenAnswersIntoBareResponses() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress.
        HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        echo.createContext("/", ex -> {
            byte[] body = Okio.buffer(Okio.source(ex.getRequestBody())).readByteArray();
            // The length is known up front, so the body is sent with a fixed Content-Length.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        echo.start();
        String url = System.getProperty("server.url");
        System.setProperty("server.url", "http://127.0.0.1:" + echo.getAddress().getPort() + "/");
        try {
            // The service is created after server.url points at the echo server.
            MainApi api = RetrofitClient.getInstance().createService(MainApi.class);
            // A code other than 200 yields a failed response that keeps the message but drops the
            // result, so reserved is null even though the body has one.
            MainDataResponse r = answer(api, "{\"code\":\"400\",\"message\":\"bad\",\"result\":{\"reserved\":[{}]}}");
            assertFalse(r.isSuccess());
            assertEquals("bad", r.getMessage());
            assertNull(r.reserved);
            // A success code with no result parses with null data fields.
            r = answer(api, "{\"code\":\"200\",\"message\":\"ok\"}");
            assertTrue(r.isSuccess());
            assertEquals("ok", r.getMessage());
            assertNull(r.module);
            // A body that is not JSON becomes a failed response with an empty message, and execute
            // raises no exception.
            r = answer(api, "<html>");
            assertFalse(r.isSuccess());
            assertEquals("", r.getMessage());
        } finally {
            System.setProperty("server.url", url);
            echo.stop(0);
        }
    }

    private static MainDataResponse answer(MainApi api, String json) throws Exception {
        // Sends json as the request body, and the echo makes it the reply.
        return api.index(RequestBody.create(MediaType.parse("application/json"), json)).execute().body();
    }

    @Test
    public void requestParamsPairFieldsByIndexAndFixedKeysWin() throws Exception {
        // One name "a" with two values: values pair with names by index, so "a" gets "1", and the
        // body holds seven keys in all.
        JSONObject json = json(new RequestParams(RuntimeEnvironment.getApplication(), new String[]{"a"}, "1", "2"));
        assertEquals("1", json.getString("a"));
        assertEquals(7, json.length());
        // Fixed keys win over names supplied by the caller, so ver, userId and channelMark keep
        // 1.0.0, empty and 6. "b" is left out.
        json = json(new RequestParams(RuntimeEnvironment.getApplication(),
                new String[]{"ver", "userId", "channelMark", "b"}, "9", "x", "y"));
        assertFalse(json.has("b"));
        assertEquals("1.0.0", json.getString("ver"));
        assertEquals("", json.getString("userId"));
        assertEquals("6", json.getString("channelMark"));
    }

    private static JSONObject json(RequestParams params) throws Exception {
        Buffer buffer = new Buffer();
        // Writes the body into an Okio buffer, which is then parsed as UTF-8 JSON.
        params.buildRequestBody().writeTo(buffer);
        return new JSONObject(buffer.readUtf8());
    }
}
