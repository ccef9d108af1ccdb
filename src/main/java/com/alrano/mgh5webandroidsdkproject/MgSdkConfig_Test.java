package com.alrano.mgh5webandroidsdkproject;

import com.alrano.android.mgsdk.MgSdkConfig;

/**
 * The SDK configuration MainActivity.testMGSDK tries the SDK with.
 */
public class MgSdkConfig_Test extends MgSdkConfig {
}
