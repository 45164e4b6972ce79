/*
 * Carries the success flag, result and message that every typed reply shares. It is Serializable,
 * and each subclass adds its own payload fields.
 */
package com.ym.ecpark.bugatti.retrofit.response;

import java.io.Serializable;

/**
 * Questions: 基类
 */

public class BaseResponse implements Serializable {
    protected boolean isSuccess;
    protected String result;
    protected String message;
    protected String code;

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Declared to throw Exception although the body cannot throw. Every caller must still catch or
     * declare it, and the same holds for the two setters below.
     */
    public void setResponseCode(boolean success) throws Exception {
        this.isSuccess = success;
    }

    public void setResponseMessage(String message) throws Exception {
        this.message = message;
    }

    public void setResponseResult(String result) throws Exception {
        this.result = result;
    }

    @Override
    public String toString() {
        // Shows isSuccess, result and message. result and message are wrapped in quotes, so a null
        // prints as 'null'.
        return "{" +
                "isSuccess=" + isSuccess +
                ", result='" + result + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
