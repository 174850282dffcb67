/*
 * Holds the running Application in a static field set in onCreate, so getInstance returns null
 * only before that point. Crash reporting and MobSDK start later, through initSDK, and never at
 * launch.
 */
package com.fenrelin.application;

import android.app.Application;

import com.mob.MobSDK;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /** Starts the SDKs; called once the user has accepted the privacy policy. */
    public void initSDK() {
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        MobSDK.init(this);
    }
}
