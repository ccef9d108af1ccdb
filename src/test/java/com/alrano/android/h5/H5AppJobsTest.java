/*
 * Robolectric tests that launch the real MainActivity and drive the H5 session from outside. Each
 * test reads the game WebView off the screen after setup and destroys the shared H5AppManager
 * afterwards, since its getInstance object outlives a single test. Dialog buttons are clicked and
 * then the main looper is idled, because their handlers run as posted messages. ShadowDialog
 * counts add up within a test. Some tests change JVM-wide state (the default locale,
 * Build.VERSION.SDK_INT, the default resolver's static field), which later tests then see unless
 * it is reset.
 */
package com.alrano.android.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.alrano.android.assi.DefaultCurrentActivityResolver;
import com.alrano.android.assi.ICurrentActivityResolver;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.util.android.AndroidUtil;
import com.mg.leagueandhero.BaseActivity;
import com.mg.leagueandhero.MainActivity;
import com.mg.leagueandhero.StartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Jobs 7 to 11: exit dialog, teardown and re-init, load, current activity, WebView size and
 * AndroidUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class H5AppJobsTest {
    ActivityController<MainActivity> main;
    WebView web;

    @Before
    public void startApp() {
        // setup takes the activity through create, start and resume, so the app has already opened
        // its page by the time tests run.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        web = StartTest.gameWebView(main.get());
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a broken test still leaves no session behind for the
        // next one.
        H5AppManager.getInstance().destroy();
    }

    static void click(AlertDialog dialog, int button) {
        // The click only posts the dialog's work; idling the main looper runs the listener and the
        // dismissal before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backKeyAsksBeforeRemovingEveryTask() {
        // Two tasks, so the OK check below proves every task is removed and not only the first.
        List<ActivityManager.AppTask> tasks = Arrays.asList(ShadowAppTask.newInstance(), ShadowAppTask.newInstance());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class)).setAppTasks(tasks);
        MainActivity activity = main.get();
        // The app hands in its own resolver; the static default one no longer names the screen.
        H5AppManager.getInstance().init((ICurrentActivityResolver) activity, new MgSdkConfigH5());
        // With the static field cleared, a dialog that lands on the activity can only have come
        // through the resolver passed to init.
        DefaultCurrentActivityResolver.currentActivity = null;

        // Keys other than Back are left unhandled and show nothing.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game", shadowOf(exit).getTitle());
        // The message ends in a full-width question mark, so an ASCII one here would not match.
        assertEquals("Do you want to exit game？", shadowOf(exit).getMessage());
        // A dialog wraps its context in a theme wrapper, so the activity is compared with the base
        // context.
        assertSame(activity, ((ContextWrapper) exit.getContext()).getBaseContext());
        assertEquals("Cancel", exit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(shadowOf(tasks.get(0)).isFinishedAndRemoved());

        // A second Back builds a new dialog, so the latest one is fetched again.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("OK", exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        // OK ends the app by finishing and removing each task the ActivityManager lists.
        assertTrue(shadowOf(tasks.get(0)).isFinishedAndRemoved());
        assertTrue(shadowOf(tasks.get(1)).isFinishedAndRemoved());
    }

    @Test
    public void destroyEndsTheSessionOnceAndInitStartsAFreshOne() throws Exception {
        // Only the activity is destroyed; the checks below prove that its teardown reached both
        // the webview and the manager.
        main.destroy();
        assertNull(web.getParent());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(H5AppManager.getInstance().getH5AppWebview());
        // A handler left from the session would reach its dropped login signal here.
        MgAndroidSdkProcessor.getInstance().EVENT_INIT_SDK_RESULT.invoke(null, true);
        // A second destroy, with the webview already gone, must pass without error.
        H5AppManager.getInstance().destroy();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView fresh = StartTest.gameWebView(second);
        assertNotSame(web, fresh);
        ((H5JSCallbackProcessor.H5AppWebviewMgSdkUWPJavascriptInterface) shadowOf(fresh).getJavascriptInterface("external")).notify("login");
        // Exactly one dialog: the new session's sign-in, with nothing from the event raised
        // earlier.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void loadOpensAnotherPageInTheGameWebView() {
        // load reuses the webview already on screen rather than building another.
        H5AppManager.getInstance().load("https://h5-channel.example/web/next");
        assertEquals("https://h5-channel.example/web/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void currentActivityIsTheLastResumedUntilItIsDestroyed() {
        ActivityController<BaseActivity> older = Robolectric.buildActivity(BaseActivity.class).setup();
        // Any BaseActivity answers for all of them, so the older one is still asked after a newer
        // one starts.
        BaseActivity resolver = older.get();
        assertSame(older.get(), resolver.getCurrentActivity());
        ActivityController<BaseActivity> newer = Robolectric.buildActivity(BaseActivity.class).setup();
        // Destroying an activity that is no longer current leaves the current one in place.
        older.destroy();
        assertSame(newer.get(), resolver.getCurrentActivity());
        newer.destroy();
        // Once both are destroyed the answer is null, not the last activity seen.
        assertNull(resolver.getCurrentActivity());

        // The default resolver follows nothing; it returns what was written, even an activity
        // already destroyed.
        DefaultCurrentActivityResolver.currentActivity = older.get();
        assertSame(older.get(), DefaultCurrentActivityResolver.instance.getCurrentActivity());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-xhdpi")
    public void webViewSizeAndOneCappedScaleFromCssPx() {
        // xhdpi is 2 px per dp, so the 540x960 dp screen is 1080x1920 px.
        MainActivity activity = main.get();
        assertEquals(1080, AndroidUtil.getScreenWidth(activity));
        assertEquals(1920, AndroidUtil.getScreenHeight(activity));

        // 720 CSS px would be 1440 px, so the width is capped at 1080. A height of -1 fills the
        // screen. The expected 0.75 is 540 dp / 720.
        H5AppWebviewProxy wide = new H5AppWebviewProxy(() -> activity, 720, -1);
        assertEquals(1080, wide.webViewWidth);
        assertEquals(1920, wide.webViewHeight);
        assertEquals(0.75f, wide.initialScaleX, 1e-6);

        // 1200 CSS px tall would be 2400 px, so the height caps at 1920 and the expected 0.8 is
        // 960 / 1200. The width, 360 x 2 = 720, fits.
        H5AppWebviewProxy tall = new H5AppWebviewProxy(() -> activity, 360, 1200);
        assertEquals(720, tall.webViewWidth);
        assertEquals(1920, tall.webViewHeight);
        assertEquals(0.8f, tall.initialScaleY, 1e-6);

        // Both sides fit at 720x800 px, and the scale stays at 1 although 540 / 360 would give
        // 1.5.
        H5AppWebviewProxy small = new H5AppWebviewProxy(() -> activity, 360, 400);
        assertEquals(720, small.webViewWidth);
        assertEquals(800, small.webViewHeight);
        assertEquals(1f, small.initialScaleX, 1e-6);
    }

    @Test
    public void androidUtilLanguageWakeLockAndExitGuard() {
        // Traditional Chinese (zh_TW) must count as Chinese too.
        Locale.setDefault(Locale.TAIWAN);
        assertTrue(AndroidUtil.isLanguageChinese());
        Locale.setDefault(Locale.US);
        assertFalse(AndroidUtil.isLanguageChinese());

        PowerManager.WakeLock lock = AndroidUtil.notWakeLock(main.get());
        assertTrue(lock.isHeld());
        // mFlags is read reflectively because the lock has no public getter for its level.
        assertEquals(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, (int) ReflectionHelpers.getField(lock, "mFlags"));
        // The lock comes back already held, so releasing it falls to the caller.
        lock.release();
        assertFalse(lock.isHeld());

        // With SDK_INT forced to KitKat, exitApp is expected to throw a RuntimeException.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.KITKAT);
        assertThrows(RuntimeException.class, AndroidUtil::exitApp);
        // SDK_INT is a static that later tests read, so it is set back to a current level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
    }

    @Test
    public void sslCheckRejectsOtherCertificatesAndOnesWithoutBytes() throws Exception {
        KeyStore cacerts = KeyStore.getInstance(KeyStore.getDefaultType());
        // The JDK's own trust store supplies a real certificate that is not the game's.
        cacerts.load(new FileInputStream(System.getProperty("java.home") + "/lib/security/cacerts"), null);
        X509Certificate other = (X509Certificate) cacerts.getCertificate(cacerts.aliases().nextElement());
        assertFalse(AndroidUtil.checkMySSLCNCert(new SslCertificate(other)));
        // A certificate built from names and validity strings alone carries no encoded bytes, and
        // it must be rejected as well.
        assertFalse(AndroidUtil.checkMySSLCNCert(new SslCertificate("game", "issuer", "20260101000000Z", "20360101000000Z")));
    }
}
