/*
 * Stores the logged-in user's profile, login flag and last login time in SharedPreferences through
 * static state. getInstance or open points the shared sharedPrefs and editor at a preferences file
 * and returns the single instance. The save methods then write through that editor and commit, and
 * the getters read with defaults. Because the file handle is static, the last open call decides
 * which file every later read and write on the instance uses.
 */
package com.ym.ecpark.bugatti.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.ym.ecpark.bugatti.AppContext;
import com.ym.ecpark.bugatti.util.StringUtil;

/**
 * 保存跟用户登录退出操作的偏好配置数据。
 *
 */

public class UserPrefs {

    private static String localCacheKey = "sp_local_cache";
    private static SharedPreferences sharedPrefs;
    private static SharedPreferences.Editor editor;
    private static Context appContext;

    private static String passwordKey = "password";
    private static String enterPasswordStatusKey = "enter_password_status";
    private static String submitPushStatusKey = "submit_push_status";
    private static String lastLoginTimeKey = "last_login_time";
    private static String isLoginKey = "is_login";
    private static String isFirstRegisterKey = "is_first_register";

    private static String userCodeKey = "userCode";
    private static String userIdKey = "userId";
    private static String roleIdKey = "roleId";
    private static String agentIdKey = "agentId";
    private static String userNameKey = "user_name";
    private static String headImgKey = "head_img";
    private static String agencyNameKey = "agencyName";
    private static String isManagerRoleKey = "isManagerRole";

    private static String userPrefsName = "user";
    private static UserPrefs instance = new UserPrefs();

    public static UserPrefs getInstance() {
        // Re-resolves the application context and reopens the "user" file on each call, which
        // undoes any earlier open that used another file name.
        appContext = AppContext.getInstance().getApplicationContext();
        return open(appContext, userPrefsName);
    }

    public static UserPrefs open(Context context, String filePrefsName) {
        if (instance == null) {
            instance = new UserPrefs();
        }
        // A null or empty name falls back to "user", and MODE_PRIVATE keeps the file readable only
        // by this app.
        sharedPrefs = context.getSharedPreferences(StringUtil.isEmpty(filePrefsName) ? userPrefsName : filePrefsName, Context.MODE_PRIVATE);
        editor = sharedPrefs.edit();
        return instance;
    }

    public void saveLastLoginTime(String time) {
        editor.putString(lastLoginTimeKey, time);
        // commit writes synchronously, so a read that follows sees the saved value.
        editor.commit();
    }

    /**
     * roleId must be non-null, because equals is called on it below.
     */
    public void saveUser(String userCode,String userId,String userName,String roleId,String agentId,String agencyName,String headImg) {
        editor.putString(userCodeKey, userCode);
        editor.putString(userIdKey, userId);
        editor.putString(roleIdKey,roleId);
        editor.putString(agentIdKey,agentId);
        editor.putString(userNameKey,userName);
        editor.putString(agencyNameKey,agencyName);
        editor.putString(headImgKey,headImg);
        // Only the role id "1" marks a manager, while "2" or "" store false.
        if(roleId.equals("1")){
            editor.putBoolean(isManagerRoleKey,true);
        }else{
            editor.putBoolean(isManagerRoleKey,false);
        }
        editor.commit();
    }

    public void setLoggedIn(boolean loggedIn) {
        editor.putBoolean(isLoginKey, loggedIn);
        editor.commit();
    }

    public String getUserName() {
        String userName = "";
        try {
            // A missing key yields "", and the catch also falls back to "" if the read fails, for
            // instance when a value of another type is stored under the key.
            userName = sharedPrefs.getString(userNameKey, "");
        } catch (Exception e) {
        }
        return userName;
    }

    public String getHeadImg() {
        String headImg = "";
        try {
            headImg = sharedPrefs.getString(headImgKey, "");
        } catch (Exception e) {
        }
        return headImg;
    }

    public String getAgencyName() {
        String agencyName = "";
        try {
            agencyName = sharedPrefs.getString(agencyNameKey, "");
        } catch (Exception e) {
        }
        return agencyName;
    }

    public String getUserCode() {
        String userCode = "";
        try {
            userCode = sharedPrefs.getString(userCodeKey, "");
        } catch (Exception e) {
        }
        return userCode;
    }

    public String getUserId() {
        String userId = "";
        try {
            userId = sharedPrefs.getString(userIdKey, "");
        } catch (Exception e) {
        }
        return userId;
    }

    public String getAgentId() {
        String agentId = "";
        try {
            agentId = sharedPrefs.getString(agentIdKey, "");
        } catch (Exception e) {
        }
        return agentId;
    }

    public String getRoleId() {
        String roleId = "";
        try {
            roleId = sharedPrefs.getString(roleIdKey, "");
        } catch (Exception e) {
        }
        return roleId;
    }

    public boolean isManagerRole() {
        boolean managerRole = false;
        try {
            managerRole = sharedPrefs.getBoolean(isManagerRoleKey,false);
        } catch (Exception e) {
        }
        return managerRole;
    }

    public String getLastLoginTime() {
        // The default is "0" rather than the other getters' "" and is returned when no login time
        // has been saved.
        String lastLoginTime = "0";
        try {
            lastLoginTime = sharedPrefs.getString(lastLoginTimeKey, "0");
        } catch (Exception e) {
        }
        return lastLoginTime;
    }

    public boolean isLoggedIn() {
        boolean isLogged = false;
        try {
            // Reads through the same static handle, so the result reflects the file chosen by the
            // most recent open.
            isLogged = sharedPrefs.getBoolean(UserPrefs.isLoginKey, false);
        } catch (Exception e) {
        }
        return isLogged;
    }
}
