/*
 * Stand-in for the MG SDK (the MG platform's sign-in and payment service), which can't be had
 * here. It reports init at once, signs in whatever account name is typed into a plain dialog,
 * and answers every payment unpaid.
 */
package com.alrano.android.mgsdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.alrano.android.assi.ICurrentActivityResolver;
import com.alrano.event.EventHandler;

public class MgAndroidSdkProcessor {

    static MgAndroidSdkProcessor _instance = new MgAndroidSdkProcessor();

    public EventHandler EVENT_INIT_SDK_RESULT = new EventHandler();
    public EventHandler EVENT_LOGIN_SUCCESS = new EventHandler();
    public EventHandler EVENT_PAYMENT_RESULT = new EventHandler();

    MgSdkConfig config;
    ICurrentActivityResolver currentActivityResolver;
    String userLoginName;

    public static MgAndroidSdkProcessor getInstance() {
        return _instance;
    }

    public void configSDK(MgSdkConfig config) {
        this.config = config;
    }

    public void init(ICurrentActivityResolver currentActivityResolver) {
        this.currentActivityResolver = currentActivityResolver;
    }

    /** Reports whether an AppKey is set. */
    public void initSDK() {
        boolean ok = config != null && config.AppKey != null && !config.AppKey.isEmpty();
        EVENT_INIT_SDK_RESULT.invoke(this, ok);
    }

    public void showLogin() {
        final EditText nameField = new EditText(currentActivityResolver.getCurrentActivity());
        nameField.setHint("Account name");
        new AlertDialog.Builder(currentActivityResolver.getCurrentActivity())
                .setTitle("MG Sign in")
                .setView(nameField)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = nameField.getText().toString().trim();
                        if (name.isEmpty()) return;
                        userLoginName = name;
                        EVENT_LOGIN_SUCCESS.invoke(MgAndroidSdkProcessor.this, getUserID());
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public String getUserLoginName() {
        return userLoginName;
    }

    public String getUserID() {
        return userLoginName == null ? null : "u" + Integer.toHexString(userLoginName.hashCode());
    }

    public String getUserLoginID() {
        return userLoginName == null ? null : "mg" + Integer.toHexString((config.AppKey + "/" + userLoginName).hashCode());
    }

    /** Billing can't be had here, so every payment is answered unpaid. */
    public void showPayment(String goodsKey, String comment, String callbackName) {
        EVENT_PAYMENT_RESULT.invoke(this, "unpaid: " + goodsKey);
    }

    public void destroy() {
        EVENT_INIT_SDK_RESULT.clear();
        EVENT_LOGIN_SUCCESS.clear();
        EVENT_PAYMENT_RESULT.clear();
        config = null;
        currentActivityResolver = null;
        userLoginName = null;
    }
}
