/*
 * Stand-in for the MG SDK (the MG platform's sign-in and payment service), which can't be had
 * here: the configuration the app hands to it.
 */
package com.alrano.android.mgsdk;

public class MgSdkConfig {
    public String AppKey;
    public float initialScale;
}
