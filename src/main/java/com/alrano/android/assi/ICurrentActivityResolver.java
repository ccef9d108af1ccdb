/*
 * Lets view and SDK code ask for an activity when needed instead of holding one.
 */
package com.alrano.android.assi;

import android.app.Activity;

/**
 * Tells which activity is in front, for the webview and the SDK to show themselves on.
 */
public interface ICurrentActivityResolver {
    Activity getCurrentActivity();
}
