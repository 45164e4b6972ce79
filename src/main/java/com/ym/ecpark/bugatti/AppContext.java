package com.ym.ecpark.bugatti;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.b.a.d;
import com.b.a.e;
import com.tencent.bugly.crashreport.CrashReport;

public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the early return, so getInstance() works even in a process that skips the
        // setup below.
        instance = this;

        if (com.c.a.a_2.a((Context) this)) {
            // When this check is true, the JPush, logging and Bugly setup below is skipped.
            return;
        }
        com.c.a.a_2.a(this);
        JPushInterface.setDebugMode(false);
        e.a("DealerApp").a(d.NONE);  // log

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //初始化推送服务
        JPushInterface.init(this);
    }

}
