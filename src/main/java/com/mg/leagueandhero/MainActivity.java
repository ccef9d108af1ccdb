/*
 * A sample host. On create it starts an H5 session through H5AppManager and opens the channel
 * page, on destroy it ends the session, and the back key is routed to the manager's exit dialog.
 * testMGSDK shows the plain SDK flow without a webview, wiring its own listeners, but onCreate
 * calls only the H5 path.
 */
package com.mg.leagueandhero;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.android.assi.DefaultCurrentActivityResolver;
import com.alrano.android.h5.H5AppManager;
import com.alrano.android.h5.MgSdkConfigH5;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.MgSdkConfig;
import com.alrano.event.EventHandler;
import com.alrano.mgh5webandroidsdkproject.MgSdkConfig_Test;

public class MainActivity extends BaseActivity {
    TextView textView;
    Button btn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        testH5App();
    }

    @Override
    protected void onDestroy() {
        testH5AppEnd();
        super.onDestroy();
    }

    void testMGSDK() {

        // The steps run in the order resolver, init, config, listeners, then initSDK, so the
        // result handlers are registered before initialization starts.
        DefaultCurrentActivityResolver.currentActivity = this;
        MgAndroidSdkProcessor.getInstance().init(DefaultCurrentActivityResolver.instance);
        MgSdkConfig sdkConfig = new MgSdkConfig_Test();
        sdkConfig.initialScale = 0.5f;
        MgAndroidSdkProcessor.getInstance().configSDK(sdkConfig);


        MgAndroidSdkProcessor.getInstance().EVENT_INIT_SDK_RESULT.add(new OnEVENT_SDK_INITED());
        MgAndroidSdkProcessor.getInstance().EVENT_LOGIN_SUCCESS.add(new OnEVENT_LOGIN_SUCCESS());
        MgAndroidSdkProcessor.getInstance().EVENT_PAYMENT_RESULT.add(new OnEVENT_PAYMENT_SUCCESS());

        MgAndroidSdkProcessor.getInstance().initSDK();
    }
    void testMGSDKEnd() {
        MgAndroidSdkProcessor.getInstance().destroy();
    }

    void testH5App() {
        MgSdkConfigH5 sdkConfig= new MgSdkConfigH5();
        sdkConfig.AppKey="YOUR_APP_KEY";
        // The cast is needed because this activity is both an Activity and an
        // ICurrentActivityResolver, so the call would otherwise be ambiguous. It selects the
        // overload that uses the static default resolver.
        H5AppManager.getInstance().init((Activity) this,sdkConfig);
        // The getter returns the webview that init just created.
        H5AppManager.getInstance().getH5AppWebview().open("https://h5-channel.example/web/channel?id=YOUR_CHANNEL_ID&tag=MG");
    }
    void testH5AppEnd() {

       H5AppManager.getInstance().destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        H5AppManager.getInstance().onKeyDown(keyCode,event);
        // Back is consumed, so it never finishes the activity directly; exit goes through the
        // dialog H5AppManager shows. Other keys, such as volume, keep their default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }




    /**
     * Opens login as soon as the init result arrives, in the same way as the init-success login
     * mode; o2 is printed as the result.
     */
    class OnEVENT_SDK_INITED implements EventHandler.Action {

        @Override
        public void execute(Object o, Object o2) {
            System.out.println("初始化成功："+o2);
            MgAndroidSdkProcessor.getInstance().showLogin();
        }
    }

    class OnEVENT_LOGIN_SUCCESS implements EventHandler.Action {

        @Override
        public void execute(Object o, Object o2) {
            System.out.println("登录成功:"+o2);

        }
    }

    class OnEVENT_PAYMENT_SUCCESS implements EventHandler.Action {

        @Override
        public void execute(Object o, Object o2) {
            System.out.println("支付完成："+o2);

        }
    }


}
