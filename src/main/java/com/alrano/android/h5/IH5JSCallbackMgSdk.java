/*
 * Requests the page bridge passes on; payment also names a JS function to answer.
 */
package com.alrano.android.h5;

/**
 * What the page's JS bridge asks of the MG SDK.
 */
public interface IH5JSCallbackMgSdk {
    void showLogin();

    void showPayment(String DigitalGoodsKey, String comment, String callbackJsMethodName);
}
