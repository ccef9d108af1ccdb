/*
 * Returns whatever activity was last written to a shared static field; nothing here follows the
 * lifecycle, so callers set and clear it.
 */
package com.alrano.android.assi;

import android.app.Activity;

/**
 * Reports the activity stored in the static field currentActivity.
 */
public class DefaultCurrentActivityResolver implements ICurrentActivityResolver {
    public static Activity currentActivity = null;
    public static DefaultCurrentActivityResolver instance = new DefaultCurrentActivityResolver();

    @Override
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
