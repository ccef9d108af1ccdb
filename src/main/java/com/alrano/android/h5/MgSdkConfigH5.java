/*
 * SDK configuration extended with the H5 login mode and a design size in CSS pixels, which
 * H5AppWebviewProxy turns into view size and scale.
 */
package com.alrano.android.h5;

import com.alrano.android.mgsdk.MgSdkConfig;

public class MgSdkConfigH5 extends MgSdkConfig {
    public enum LOGIN_SHOW_TYPE {
        SHOW_ON_H5_JAVASCRIPT_CALLBACK,
        SHOW_ON_INIT_SUCCESS
    }

    public LOGIN_SHOW_TYPE loginShowType=LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK;
    public int WidthCssPx=-1;//CSS像素，内部会转化为PX和缩放率,-1意味着使用原生的宽度,即全屏尺寸
    public int HeightCssPx=-1;//CSS像素，内部会转化为PX和缩放率,-1意味着使用原生的高度,即全屏尺寸

}
