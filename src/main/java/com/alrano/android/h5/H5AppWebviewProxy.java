/*
 * A webview proxy whose size and initial zoom come from a design size in CSS pixels, where -1 in
 * either dimension means the full screen in that dimension. The resolver is set first, and the
 * size is computed from the display metrics in the constructor.
 */
package com.alrano.android.h5;

import android.util.DisplayMetrics;

import com.alrano.android.assi.ICurrentActivityResolver;
import com.alrano.android.webview.MgWebViewProxy;

public class H5AppWebviewProxy extends MgWebViewProxy {


    public H5AppWebviewProxy(ICurrentActivityResolver currentActivityResolver)
    {
       this(currentActivityResolver,-1,-1);
    }

    public H5AppWebviewProxy(ICurrentActivityResolver currentActivityResolver,int WidthCssPx,int HeightCssPx) {
        this.setCurrentActivityResolver(currentActivityResolver);
        this.initSizeByCssPx(WidthCssPx,HeightCssPx);

    }


    /**
     * Converts CSS px to device px by density, caps the view at the screen size, and uses one
     * scale for both axes: the smaller screen-to-design ratio, capped at 1. For example, width 400
     * at density 3 on a 1080x1920 screen with height -1 gives realW=1200, a width capped to 1080,
     * scaleW=0.9 and scaleH=1, so the scale is 0.9.
     */
    void initSizeByCssPx(int WidthCssPx,int HeightCssPx)
    {
        DisplayMetrics m = getDisplayMetrics();

        float scaleW,scaleH;

        if(WidthCssPx==-1)// 使用全屏尺寸
        {
            this.webViewWidth = m.widthPixels;
            scaleW=1;
        }
        else {
            float realW=WidthCssPx*m.density;
            this.webViewWidth= Math.min((int)realW, m.widthPixels);//多了是缩放，少了是铺满
            scaleW=m.widthPixels/realW;
        }

        if(HeightCssPx==-1)// 使用全屏尺寸
        {
            this.webViewHeight = m.heightPixels;
            scaleH=1;
        }
        else
        {
            float realH=HeightCssPx*m.density;
            this.webViewHeight=Math.min((int)realH, m.heightPixels);
            scaleH=m.heightPixels/realH;
        }

        //这里公用同一个缩放比例，否则画面会变形啊。
        if(scaleW<scaleH)
        {
            this.initialScaleY=this.initialScaleX=scaleW;
        }
        else {
            this.initialScaleY=this.initialScaleX=scaleH;
        }

        // A design smaller than the screen on both axes gives a ratio above 1; this cap keeps the
        // page at natural size instead of enlarging it.
        if(this.initialScaleY>1)
        {
            this.initialScaleY=this.initialScaleX=1;
        }
    }
}
