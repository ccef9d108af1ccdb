/*
 * Bridges page JavaScript and the SDK. addJavascriptInterface picks one of two bridge objects by
 * the type chosen at construction and exposes it to the page as "external". Calls from the page
 * are parsed and passed to the IH5JSCallbackMgSdk receiver, while onLoginSuccess and
 * onPaymentResult push results back through the same bridge object. addJavascriptInterface must
 * run before either push method, because until then no bridge object exists.
 */
package com.alrano.android.h5;

import android.webkit.JavascriptInterface;

import com.alrano.android.webview.MgWebViewProxy;

import org.json.JSONException;
import org.json.JSONObject;

public class H5JSCallbackProcessor {


    /**
     * Defaults to the notify-based bridge.
     */
    public H5JSCallbackProcessor()
    {
        this.jsInterfaceType=JS_INTERFACE_TYPE_UWP;
    }

    public H5JSCallbackProcessor(int jsInterfaceType)
    {
        this.jsInterfaceType=jsInterfaceType;
    }

    /**
     * The receiver of page requests; the bridge methods skip the call while it is null.
     */
    public IH5JSCallbackMgSdk h5JSCallbackMgSdk;

   public static int JS_INTERFACE_TYPE_UWP=1;
    public static int JS_INTERFACE_TYPE_H5=2;
    int jsInterfaceType=-1;

    MgWebViewProxy webview;
    IMgSdkJavascriptInterface mgSdkJavascriptInterface;

    public void addJavascriptInterface(MgWebViewProxy webViewProxy)
    {
        if(this.jsInterfaceType==JS_INTERFACE_TYPE_H5)
        {
            mgSdkJavascriptInterface=new H5AppWebviewMgSdkJavascriptInterface();
        }
        else if(this.jsInterfaceType==JS_INTERFACE_TYPE_UWP)
        {
            mgSdkJavascriptInterface=new H5AppWebviewMgSdkUWPJavascriptInterface();
        }

        // The page reaches this object as window.external; webview is kept so pushes can run
        // script on it.
        webViewProxy.addJavascriptInterface(mgSdkJavascriptInterface, "external");
        this.webview= webViewProxy;
    }

    public void onLoginSuccess(String nickName,String userId,String unionId)
    {
        mgSdkJavascriptInterface.onLoginSuccess(nickName,userId,unionId);
    }

    public void onPaymentResult()
    {
        mgSdkJavascriptInterface.onPaymentResult();
    }


    /**
     * A bridge with one method per page action. OpenMgStore expects JSON with goodsKey, callback
     * and comment; a missing key makes getString throw JSONException before the receiver is
     * reached.
     */
    class H5AppWebviewMgSdkJavascriptInterface implements IMgSdkJavascriptInterface{

        @JavascriptInterface
        public void OpenMgLogin() {

            if(h5JSCallbackMgSdk!=null)
            h5JSCallbackMgSdk.showLogin();
        }

        @JavascriptInterface
        public void OpenMgStore(String ParamJson) throws JSONException {
            JSONObject params=new JSONObject(ParamJson);
            String DigitalGoodsKey=params.getString("goodsKey");
            String CallbackFunName=params.getString("callback");
            String comment=params.getString("comment");
            if(h5JSCallbackMgSdk!=null)
            h5JSCallbackMgSdk.showPayment(DigitalGoodsKey,comment,CallbackFunName);

       }

        @Override
        public void onLoginSuccess(String nickName, String userId, String unionId) {

        }

        @Override
        public void onPaymentResult() {

        }
    }

    /**
     * A single-entry bridge: the page sends everything through notify, either as a plain keyword
     * or as a JSON payment request.
     */
    class H5AppWebviewMgSdkUWPJavascriptInterface implements IMgSdkJavascriptInterface{

        @Override
        @JavascriptInterface

        public String toString() {
            return "H5AppWebviewMgSdkUWPJavascriptInterface";
        }

        /**
         * "login" opens login, "advertisement" is accepted with no action, and anything else is
         * parsed as JSON that needs DigitalGoodsKey, CallbackId and Comment. For example,
         * {"DigitalGoodsKey":"g1","CallbackId":"cb","Comment":"c"} becomes
         * showPayment("g1","c","cb"). Text that is not valid JSON throws JSONException.
         */
        @JavascriptInterface
        public void notify(String data) throws JSONException {
            if(h5JSCallbackMgSdk==null) return;



            if("login".equals(data))
            {
                h5JSCallbackMgSdk.showLogin();
            }
            else if("advertisement".equals(data))//广告
            {

            }
            else //消息是Json字符串
            {
                JSONObject params=new JSONObject(data);
                String DigitalGoodsKey=params.getString("DigitalGoodsKey");
                String CallbackFunName=params.getString("CallbackId");
                String comment=params.getString("Comment");
                h5JSCallbackMgSdk.showPayment(DigitalGoodsKey,comment,CallbackFunName);
            }

        }

        /**
         * Calls the page's global MG_CallBack with nickname, user id and union id in that order,
         * for example MG_CallBack("n","42","u9"), on the webview stored by addJavascriptInterface.
         */
        @Override
        public void onLoginSuccess(String nickName, String userId, String unionId) {

            // quote the values as JS string literals so they cannot break out of the call
            String funCall="MG_CallBack(" + JSONObject.quote(nickName)+","+JSONObject.quote(userId)+","+JSONObject.quote(unionId)+ ")";
            webview.executeJS(funCall,null);
        }

        @Override
        public void onPaymentResult() {

        }
    }


    /**
     * The push side shared by both bridges, so the processor can call it without knowing which
     * bridge is installed.
     */
    interface IMgSdkJavascriptInterface {

        void onLoginSuccess(String nickName,String userId,String unionId);
        void onPaymentResult();
    }
}
