/*
 * Models the login reply: the base success fields plus the signed-in user's codes, name, agency,
 * logo, role and last login time, all as strings.
 */
package com.ym.ecpark.bugatti.retrofit.response;

/**
 * Questions: 登录
 */

public class LoginResponse extends BaseResponse {

    public String userId;
    public String userCode;
    public String userName;
    public String agencyName;
    public String agentId;
    public String userLogo;
    public String lastLoginTime;
    public String roleId;
}
