/*
 * Runs one H5 game session: a lazily created singleton builds a webview proxy, wires a JavaScript
 * bridge that calls back into it, and configures and starts the SDK processor. init must come
 * before load or onKeyDown, because both use the webview and UI manager that init sets up. Calling
 * init again tears the earlier session down first. Page requests and SDK events meet in a small
 * two-flag signal, so in the JavaScript-callback login mode the SDK login screen opens only once
 * the SDK has initialized and the page has asked for login, in either order. Login results go back
 * to the page through the bridge.
 */
package com.alrano.android.h5;

import android.app.Activity;
import android.view.KeyEvent;

import com.alrano.android.assi.DefaultCurrentActivityResolver;
import com.alrano.android.assi.ICurrentActivityResolver;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.MgSdkConfig;
import com.alrano.event.EventHandler;

public class H5AppManager  implements IH5JSCallbackMgSdk {

    H5AppWebviewProxy h5AppWebview;
    H5UIManager uiManager;
    H5JSCallbackProcessor h5JSCallbackProcessor;

    /**
     * The shared instance, filled in on the first getInstance call.
     */
    static H5AppManager _instance=null;

    public H5AppManager() {
        uiManager=new H5UIManager();
    }
    static void     initInstance() {
        if(_instance==null) {
            _instance=new H5AppManager();
        }
    }


    /**
     * An existing webview means an earlier session, which destroy releases together with the SDK
     * processor. configH5 must be set before initWebview, because the webview size is read from
     * its WidthCssPx and HeightCssPx. configH5 is passed on as the base MgSdkConfig that it
     * extends.
     */
    public void init(ICurrentActivityResolver cAR, MgSdkConfigH5 configH5Param) {

        if(this.h5AppWebview!=null) {
            this.destroy();
        }
        // destroy() releases the UI manager, so recreate it for the new session
        if(this.uiManager==null) {
            this.uiManager=new H5UIManager();
        }
        this.configH5=configH5Param;
        this.currentActivityResolver=cAR;
        this.initWebview(cAR);
        this.initMgSdk(cAR,configH5);
    }

    /**
     * Stores the activity in the static default resolver and uses that shared resolver, so a later
     * call with another activity overwrites the same static slot.
     */
    public void init(Activity currentActivity, MgSdkConfigH5 configH5Param) {
        DefaultCurrentActivityResolver.currentActivity=currentActivity;
        this.init(DefaultCurrentActivityResolver.instance,configH5Param);
    }



    /**
     * Requires init first; before init, or after destroy, h5AppWebview is null.
     */
    public void load(String url)
    {
        this.h5AppWebview.load(url);
    }


    /**
     * Does nothing unless a webview exists, so a second call finds nothing to release. Otherwise
     * it disposes the webview and UI manager, drops the login signal and destroys the SDK
     * processor, and init builds all of them again.
     */
    public void destroy() {

        if(this.h5AppWebview!=null) {
            this.h5AppWebview.dispose();
            this.h5AppWebview=null;

            this.uiManager.dispose();
            this.uiManager=null;

            this.loginShowSignal=null;

            MgAndroidSdkProcessor.getInstance().destroy();
        }
    }

    public H5AppWebviewProxy getH5AppWebview() {
       return this.h5AppWebview;
    }

    public static H5AppManager getInstance()
    {
        initInstance();
        return _instance;
    }

    /**
     * The callback processor is built with its default constructor, so the bridge it registers is
     * the notify-based one. It is pointed back at this manager, so page calls land in showLogin
     * and showPayment.
     */
    void initWebview(ICurrentActivityResolver currentActivityResolver) {
        this.h5AppWebview =new H5AppWebviewProxy(currentActivityResolver,configH5.WidthCssPx,configH5.HeightCssPx);

        h5JSCallbackProcessor=new H5JSCallbackProcessor();
        h5JSCallbackProcessor.addJavascriptInterface(this.h5AppWebview);
        h5JSCallbackProcessor.h5JSCallbackMgSdk=this;
    }
    MgSdkConfigH5 configH5;
    LoginShowSignal loginShowSignal;
    void initMgSdk(ICurrentActivityResolver cAR,MgSdkConfig sdkConfig)
    {
        //初始化MGSDK
        MgAndroidSdkProcessor.getInstance().configSDK(sdkConfig);
        MgAndroidSdkProcessor.getInstance().init(cAR);

        MgAndroidSdkProcessor.getInstance().EVENT_INIT_SDK_RESULT.add(new ON_MGSDK_EVENT_INIT_SDK_RESULT());
        MgAndroidSdkProcessor.getInstance().EVENT_LOGIN_SUCCESS.add(new ON_MGSDK_EVENT_LOGIN_SUCCESS());
        // A new signal for each session, so neither flag carries over from an earlier init.
        loginShowSignal=new LoginShowSignal();
        // Handlers and signal go in first, so the init result reaches them.
        MgAndroidSdkProcessor.getInstance().initSDK();
    }

    /**
     * Called by the page through the bridge. In JavaScript-callback mode it records the page's
     * request, and login opens once the SDK init result has also arrived. In the other mode it
     * does nothing.
     */
    @Override
    public void showLogin() {
        if(this.configH5.loginShowType== MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK)//H5首先显示自己的元素，用户点击后，就切换到Sdk登录界面
        {
            loginShowSignal.setIsJsLoginCallbackCalled(true);
        }
    }

    @Override
    public void showPayment(String DigitalGoodsKey, String comment, String callbackJsMethodName) {

        MgAndroidSdkProcessor.getInstance().showPayment(DigitalGoodsKey,comment,callbackJsMethodName);
    }


    /**
     * Only the back key is handled, by asking for exit confirmation in a dialog on the resolver's
     * current activity.
     */
    public void onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK)  {
            uiManager.showExitGameDialog(this.getCurrentActivity());
        }
    }


    ICurrentActivityResolver currentActivityResolver;
    Activity getCurrentActivity()
    {
        // The resolver handed to init, which may be the app's own rather than the static default.
        return this.currentActivityResolver.getCurrentActivity();
    }

    /**
     * Ignores the event arguments. In JavaScript-callback mode it sets the second flag, so if the
     * page has already asked for login, the login screen opens now. In init-success mode it opens
     * login at once.
     */
    class ON_MGSDK_EVENT_INIT_SDK_RESULT implements EventHandler.Action
    {

        @Override
        public void execute(Object o, Object o2) {

            if(configH5.loginShowType== MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK)//H5首先显示自己的元素，用户点击后，就切换到Sdk登录界面
            {
                loginShowSignal.setIsSdkInited(true);
            }
            else if(configH5.loginShowType== MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS)
            {
                MgAndroidSdkProcessor.getInstance().showLogin();
            }
        }

    }




    /**
     * Reads the user fields from the SDK processor, not from the event arguments, and hands them
     * to the page only in JavaScript-callback mode.
     */
    class ON_MGSDK_EVENT_LOGIN_SUCCESS implements EventHandler.Action{
        @Override
        public void execute(Object o, Object o2) {
            String nickName=MgAndroidSdkProcessor.getInstance().getUserLoginName();
            String userId=MgAndroidSdkProcessor.getInstance().getUserID();
            String unionId=MgAndroidSdkProcessor.getInstance().getUserLoginID();

            //这里将登录信息传给H5
            if(configH5.loginShowType== MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK)//H5首先显示自己的元素，用户点击后，就切换到Sdk登录界面
            {
                h5JSCallbackProcessor.onLoginSuccess(nickName,userId,unionId);
            }

        }
    }



    /**
     * Whichever setter runs second finds the other flag already true and opens login. For example,
     * the page asks first (page flag true, init flag false, nothing shown), then the init result
     * arrives (init flag true, page flag seen, login shown). The flags are never reset, so each
     * later page request opens login again.
     */
    class LoginShowSignal {
        boolean isJsLoginCallbackCalled=false;
        boolean isSdkInited=false;

        public void setIsJsLoginCallbackCalled(boolean isJsLoginCallbackCalled) {
            this.isJsLoginCallbackCalled = isJsLoginCallbackCalled;

            if(this.isSdkInited)
            {
                this.showLogin();
            }
        }

        public void setIsSdkInited(boolean isSdkInited) {
            this.isSdkInited = isSdkInited;

            if(this.isJsLoginCallbackCalled)
            {
                this.showLogin();
            }

        }

        void showLogin()
        {
            MgAndroidSdkProcessor.getInstance().showLogin();
        }
    }

}
