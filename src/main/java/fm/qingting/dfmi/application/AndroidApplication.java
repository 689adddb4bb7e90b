/*
 * Application subclass that, when the process starts, stores itself and its application context in
 * static fields, opens a private preferences file, reads the screen size in pixels, runs
 * AppInitializer, and registers logging of activity lifecycle events. Other code reads these
 * through getInstance, getAppContext and the public fields, which hold their real values only
 * after onCreate has run.
 */
package fm.qingting.dfmi.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;

import unnamed.AppInitializer;
import unnamed.Logger;

public class AndroidApplication extends Application {
    private static AndroidApplication instance;                  // Application单例对象
    /**
     * Null until onCreate stores getApplicationContext().
     */
    private static Context appContext;
    public SharedPreferences sharedPreferences;                  // 基本配置信息保存
    /**
     * Stays 0 until onCreate reads the display metrics; the value is in pixels.
     */
    public int screenWidth = 0;                                  // 屏幕宽度
    public int screenHeight = 0;                                  // 屏幕高度


    public static AndroidApplication getInstance() {
        // Once onCreate has run, instance is the object created by the framework; before that,
        // this branch constructs a new, separate object.
        if (instance == null) {
            instance = new AndroidApplication();
        }
        return instance;
    }


    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();

        // Replaces any object that getInstance built before onCreate ran.
        instance = this;

        // MODE_PRIVATE keeps this preferences file to this app.
        sharedPreferences = getSharedPreferences("fm.qingting.dfmi.sp_info", MODE_PRIVATE);

        // 初始化屏幕宽高
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Width and height are read once, at creation; this code never updates them later, for
        // example after rotation.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        // Runs after the preferences and screen size are set, so those values are already filled
        // when it is called.
        AppInitializer.init(this);
        registerLifecycleCallbacks();
    }


    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void registerLifecycleCallbacks() {
        // Only activity creation and destruction are logged, by class simple name; the other
        // callbacks are left empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.log("ActivityLifecycleCallbacks", "onActivityCreated  " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.log("ActivityLifecycleCallbacks", "onActivityDestroyed  " + activity.getClass().getSimpleName());
            }
        });
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, not on real devices.
        super.onTerminate();
    }
}
