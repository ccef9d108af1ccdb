/*
 * Publishes itself to a static field when the process starts; the field stays null until onCreate
 * has run.
 */
package com.alrano.util.android;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context where code without a context of its own (AndroidUtil.exitApp)
 * can read it.
 */
public class BaseApplication extends Application {
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
