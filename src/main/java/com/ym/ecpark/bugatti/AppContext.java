/*
 * Application entry point: stores itself as a static instance, then sets up leak detection,
 * logging, crash reporting and push messaging, and starts the background service.
 */
package com.ym.ecpark.bugatti;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.ym.ecpark.bugatti.service.CoreService;

public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the analyzer check so getInstance works in every process.
        instance = this;

        // LeakCanary runs its heap analysis in a separate process; returning here skips the rest
        // of setup there.
        if (LeakCanary.isInAnalyzerProcess(this)) {
            return;
        }
        LeakCanary.install(this);
        JPushInterface.setDebugMode(false);
        // LogLevel.NONE turns off all Logger output.
        Logger.init("DealerApp").logLevel(LogLevel.NONE);  // log

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        //初始化推送服务
        JPushInterface.init(this);
        // Keeps push running: the service resumes it whenever it was stopped.
        startService(new Intent(this, CoreService.class));
    }

}
