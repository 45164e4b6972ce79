/*
 * Holds the code, result and message strings of a JSON reply, filled in by ResultParser.parse.
 * toString prints them for logging, one field per line.
 */
package com.ym.ecpark.bugatti.retrofit.parser;

/**
 * Questions: 解析json类
 */

public class ApiResult {
    private String code;
    private String result;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String message;

    @Override
    public String toString() {
        // A field that was never set prints as null.
        return "code = " + code + "\n"
                + "result = " + result + "\n"
                + "message = " + message;
    }
}
