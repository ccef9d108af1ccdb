/*
 * Smoke test of the cold start. It finds the launcher activity from the package's launch intent
 * instead of naming it, runs it through setup, and checks the application class, the page URL, the
 * single JS interface and the full-screen WebView size. It prints these for the test log as well.
 * The other test classes share gameWebView, which relies on the game WebView being the last child
 * added to the content frame.
 */
package com.mg.leagueandhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alrano.android.h5.H5AppManager;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.BaseApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The start: launches the manifest's launcher activity as the phone's launcher would and prints
 * what is then on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The game WebView that H5AppWebviewProxy.open put on the activity's screen. */
    public static WebView gameWebView(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // addContentView appends, so the newest child is taken; a view added after the WebView
        // would be picked instead.
        return (WebView) content.getChildAt(content.getChildCount() - 1);
    }

    @After
    public void tearDown() {
        H5AppManager.getInstance().destroy();
    }

    @Test
    public void launcherStartsTheGame() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the merged manifest, so a change of launcher activity is
        // caught by the check below.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        WebView web = gameWebView(activity);
        // The shadow keeps registered interfaces in a private map, which is read reflectively to
        // list their names.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(web), "javascriptInterfaces");

        System.out.println("Activity: " + activity.getClass().getName());
        System.out.println("Game URL: " + shadowOf(web).getLastLoadedUrl());
        System.out.println("JS interface: " + String.join(", ", bridges.keySet()));

        assertSame(MainApplication.class, app.getClass());
        // BaseApplication.onCreate must have run before any activity starts.
        assertSame(app, BaseApplication.context);
        assertSame(MainActivity.class, launcher);
        assertEquals("https://h5-channel.example/web/channel?id=YOUR_CHANNEL_ID&tag=MG", shadowOf(web).getLastLoadedUrl());
        assertEquals("[external]", bridges.keySet().toString());
        assertEquals(AndroidUtil.getScreenWidth(activity), web.getLayoutParams().width);
        assertEquals(AndroidUtil.getScreenHeight(activity), web.getLayoutParams().height);
    }
}
