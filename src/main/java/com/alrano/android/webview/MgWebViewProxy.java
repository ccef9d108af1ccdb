/*
 * Builds one WebView lazily on the resolver's current activity. Callers then register JS bridges
 * on it, attach it to that activity's content at a set size, load pages and run scripts. The
 * public size and scale fields must be filled before open, which reads them as they stand. dispose
 * detaches, destroys and drops the view, so the next call that needs it builds a new one.
 */
package com.alrano.android.webview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alrano.android.assi.ICurrentActivityResolver;
import com.alrano.util.android.AndroidUtil;

/**
 * Wraps the game WebView, made on the resolver's current activity, with JavaScript enabled.
 */
public class MgWebViewProxy {

    public int webViewWidth;
    public int webViewHeight;
    public float initialScaleX;
    public float initialScaleY;

    ICurrentActivityResolver currentActivityResolver;
    WebView webView;

    public void setCurrentActivityResolver(ICurrentActivityResolver currentActivityResolver) {
        this.currentActivityResolver = currentActivityResolver;
    }

    public DisplayMetrics getDisplayMetrics() {
        return AndroidUtil.getDisplayMetrics(currentActivityResolver.getCurrentActivity());
    }

    WebView getWebView() {
        if (webView == null) {
            // Built on the activity that is current at first use; a later change of activity does
            // not rebuild it until dispose.
            webView = new WebView(currentActivityResolver.getCurrentActivity());
            webView.getSettings().setJavaScriptEnabled(true);
            // Links open inside the game view rather than in a browser.
            webView.setWebViewClient(new WebViewClient());
        }
        return webView;
    }

    public void addJavascriptInterface(Object object, String name) {
        getWebView().addJavascriptInterface(object, name);
    }

    /**
     * Puts the webview on the current activity's screen at webViewWidth x webViewHeight and loads url.
     */
    public void open(String url) {
        Activity activity = currentActivityResolver.getCurrentActivity();
        WebView view = getWebView();
        // setInitialScale takes percent.
        view.setInitialScale((int) (initialScaleX * 100));
        // The view must not have a parent yet, because addContentView throws for one that has;
        // dispose comes before any second open.
        activity.addContentView(view, new ViewGroup.LayoutParams(webViewWidth, webViewHeight));
        load(url);
    }

    public void load(String url) {
        getWebView().loadUrl(url);
    }

    public void executeJS(String script, ValueCallback<String> callback) {
        getWebView().evaluateJavascript(script, callback);
    }

    public void dispose() {
        // Detached before destroy so the view is no longer part of any layout when it is torn
        // down.
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.destroy();
        webView = null;
    }
}
