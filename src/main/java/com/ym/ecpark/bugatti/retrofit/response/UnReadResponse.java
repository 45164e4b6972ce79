package com.ym.ecpark.bugatti.retrofit.response;

/**
 * Questions: 未读数
 */

public class UnReadResponse extends BaseResponse {
    // 未读数量
    public int listCount;
}
