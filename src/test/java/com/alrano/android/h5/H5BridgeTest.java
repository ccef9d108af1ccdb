/*
 * Robolectric tests that play the page's side of the bridge. They call the external interface
 * object directly, as page script would, and check which dialogs appear and what reaches the page
 * or the payment event. Each test starts MainActivity, looks up the game WebView and its bridge,
 * and records every payment result the SDK raises into a list. The H5AppManager singleton is
 * destroyed after each test. The sign-in dialog is driven by typing into its text field and
 * pressing OK.
 */
package com.alrano.android.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.alrano.android.assi.DefaultCurrentActivityResolver;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.mg.leagueandhero.MainActivity;
import com.mg.leagueandhero.StartTest;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 3 to 6: the page's login and payment requests through the "external" bridge of the
 * running app.
 */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    Activity activity;
    WebView web;
    H5JSCallbackProcessor.H5AppWebviewMgSdkUWPJavascriptInterface external;
    List<Object> payments = new ArrayList<>();

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        useGameWebView();
    }

    @After
    public void tearDown() {
        H5AppManager.getInstance().destroy();
    }

    void useGameWebView() {
        // Called again after a test opens a page, so the bridge is taken from the webview now on
        // screen.
        web = StartTest.gameWebView(activity);
        external = (H5JSCallbackProcessor.H5AppWebviewMgSdkUWPJavascriptInterface) shadowOf(web).getJavascriptInterface("external");
        // Results are appended in the order they are raised, so the list's toString shows them for
        // the assertions.
        MgAndroidSdkProcessor.getInstance().EVENT_PAYMENT_RESULT.add((sender, result) -> payments.add(result));
    }

    static int shownDialogs() {
        return ShadowDialog.getShownDialogs().size();
    }

    static void signIn(String name) {
        // Takes the most recent dialog, so it must be called right after the one to fill has been
        // shown.
        AlertDialog signIn = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(signIn).getView()).setText(name);
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The OK listener runs as a posted message; idling makes the sign-in finish before the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginInJsCallbackModeOpensOnPageRequestAndCallsBackThePage() throws Exception {
        assertEquals(0, shownDialogs());
        external.notify("login");
        assertEquals(1, shownDialogs());
        // An empty name signs no one in, so the page must not be called back.
        signIn("");
        assertNull(shadowOf(web).getLastEvaluatedJavascript());

        external.notify("login");
        assertEquals(2, shownDialogs());
        signIn("alice");
        MgAndroidSdkProcessor sdk = MgAndroidSdkProcessor.getInstance();
        // The page receives name, user ID and login ID as three quoted string arguments to
        // MG_CallBack.
        assertEquals("MG_CallBack(\"alice\",\"" + sdk.getUserID() + "\",\"" + sdk.getUserLoginID() + "\")",
                shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void loginSignalOpensOnWhicheverFlagComesSecondAndAgainAfterThat() {
        H5AppManager.LoginShowSignal signal = H5AppManager.getInstance().new LoginShowSignal();
        // The page's request alone opens nothing; the dialog waits for the SDK init flag.
        signal.setIsJsLoginCallbackCalled(true);
        assertEquals(0, shownDialogs());
        signal.setIsSdkInited(true);
        assertEquals(1, shownDialogs());
        // The signal does not latch: each later true, while the other flag still holds, shows the
        // dialog again.
        signal.setIsSdkInited(true);
        assertEquals(2, shownDialogs());
    }

    @Test
    public void loginShownOnInitSuccessIgnoresThePageAndHandsItNothing() throws Exception {
        MgSdkConfigH5 config = new MgSdkConfigH5();
        // A non-empty AppKey is what lets SDK init report success here.
        config.AppKey = "YOUR_APP_KEY";
        config.loginShowType = MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS;
        H5AppManager.getInstance().init(activity, config);
        // Init reports success synchronously, so the dialog is already up when init returns.
        assertEquals(1, shownDialogs());

        H5AppManager.getInstance().getH5AppWebview().open("https://h5-channel.example/web/channel");
        useGameWebView();
        external.notify("login");
        // In this mode the page's own login request is ignored, so the count stays at 1.
        assertEquals(1, shownDialogs());
        signIn("alice");
        // A successful sign-in is not passed to the page in this mode.
        assertNull(shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void paymentMessageReachesTheSdkWhichAnswersUnpaid() throws Exception {
        // JSON with DigitalGoodsKey and CallbackId is taken as a payment; the answer is "unpaid: "
        // followed by the key.
        external.notify("{\"DigitalGoodsKey\":\"gem_60\",\"CallbackId\":\"onPaid\",\"Comment\":\"60 gems\"}");
        assertEquals("[unpaid: gem_60]", payments.toString());
    }

    @Test
    public void otherMessagesForwardNothing() throws Exception {
        // A payment message without CallbackId throws instead of being forwarded with no callback.
        assertThrows(JSONException.class, () -> external.notify("{\"DigitalGoodsKey\":\"gem_60\",\"Comment\":\"60 gems\"}"));
        // Free text is handed to the JSON parser and throws.
        assertThrows(JSONException.class, () -> external.notify("buy gem_60"));
        // This word is accepted without error, yet it forwards nothing and opens no dialog.
        external.notify("advertisement");
        assertEquals(0, payments.size());
        assertEquals(0, shownDialogs());
    }

    @Test
    public void h5BridgeTypeAsksForLoginAndPayment() throws Exception {
        // The H5 bridge type exposes named methods instead of one notify entry point, and its
        // store JSON uses lower-case keys.
        H5JSCallbackProcessor processor = new H5JSCallbackProcessor(H5JSCallbackProcessor.JS_INTERFACE_TYPE_H5);
        processor.addJavascriptInterface(new H5AppWebviewProxy(DefaultCurrentActivityResolver.instance));
        // Requests go to whatever object this field holds, here the manager singleton.
        processor.h5JSCallbackMgSdk = H5AppManager.getInstance();
        H5JSCallbackProcessor.H5AppWebviewMgSdkJavascriptInterface h5 =
                (H5JSCallbackProcessor.H5AppWebviewMgSdkJavascriptInterface) processor.mgSdkJavascriptInterface;

        h5.OpenMgLogin();
        assertEquals(1, shownDialogs());
        // Without a callback name the store request throws and no payment is made.
        assertThrows(JSONException.class, () -> h5.OpenMgStore("{\"goodsKey\":\"gem_60\",\"comment\":\"60 gems\"}"));
        assertEquals(0, payments.size());
        h5.OpenMgStore("{\"goodsKey\":\"gem_60\",\"callback\":\"onPaid\",\"comment\":\"60 gems\"}");
        assertEquals("[unpaid: gem_60]", payments.toString());
    }
}
