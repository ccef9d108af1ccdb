/*
 * Static helpers for common Android chores: checking the default language, holding the screen
 * awake, showing an OK/Cancel dialog, closing all of the app's tasks, pinning a server certificate
 * by its SHA-256 hash and reading screen size. The methods share no state and can be called in any
 * order. The two screen-size helpers both read from getDisplayMetrics. exitApp needs the static
 * context in BaseApplication to be set beforehand.
 */
package com.alrano.util.android;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public class AndroidUtil {

    /**
     * 是否使用中文 ，获取当前设置的语言。
     **/
    public static boolean isLanguageChinese() {
        // Only the language code is compared, so zh_CN and zh_TW both give true, while en_US gives
        // false.
        if ("zh".equals(Locale.getDefault().getLanguage())) {
            return true;
        }
        return false;
    }

    /**
     * Returns the held lock, which the caller releases when the screen may sleep again.
     */
    public static PowerManager.WakeLock notWakeLock(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness. acquire() is called with
        // no timeout, so the lock stays held until the caller releases the returned object.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MgH5WebAndroidSdkProject:MgWakeLocktag");
        wakeLock.acquire();
        return wakeLock;
    }

    public static AlertDialog showDialog(Context context, String title, String message,
                                         DialogInterface.OnClickListener okClickListener,
                                         DialogInterface.OnClickListener cancelClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The buttons are set on the created dialog rather than the builder. Either listener may
        // be null, and a click still dismisses the dialog.
        AlertDialog dialog = builder.create();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", okClickListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", cancelClickListener);
        dialog.show();
        return dialog;
    }

    public static void exitApp() {
        // getAppTasks needs API 21, so older devices get an exception instead of a silent no-op.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw new RuntimeException("need android version  5.0");
        }
        Context context = BaseApplication.context;
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // Each task this app owns is finished and removed from the recents list. The process
        // itself is not killed here.
        Iterator<ActivityManager.AppTask> it = am.getAppTasks().iterator();
        while (it.hasNext()) {
            it.next().finishAndRemoveTask();
        }
    }

    /**
     * 检测自己的SSL 中国区证书
     */
    public static boolean checkMySSLCNCert(SslCertificate cert) {
        byte[] expectedCertSha256 = new byte[]{
                0x3c, (byte) 0xdb, 0x2c, (byte) 0xd5, 0x73, (byte) 0x91, (byte) 0xe1, (byte) 0xe4, 0x3d, 0x69, 0x75, (byte) 0x9d, 0x7b, 0x62, (byte) 0xa9, 0x47,
                (byte) 0xe2, 0x3a, (byte) 0x93, 0x46, 0x37, (byte) 0xac, (byte) 0x8c, 0x4a, (byte) 0x94, 0x40, (byte) 0x86, (byte) 0xc8, (byte) 0xd3, 0x22, (byte) 0xe9, 0x0c};
        // The certificate's DER bytes are read back from the "x509-certificate" key of the saved
        // bundle. If that key is missing, the method returns false.
        Bundle bundle = SslCertificate.saveState(cert);
        byte[] bytes = bundle.getByteArray("x509-certificate");
        if (bytes != null) {
            try {
                // The bytes are parsed and then re-encoded, so the hash covers the canonical
                // encoding of the whole certificate.
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(bytes));

                byte[] certBytes = certificate.getEncoded();

                MessageDigest digester = MessageDigest.getInstance("SHA-256");
                digester.update(certBytes);
                byte[] certSha256 = digester.digest();

                // The check passes only if all 32 digest bytes match the embedded value. Any parse
                // or digest exception returns false.
                return Arrays.equals(certSha256, expectedCertSha256);
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    /**
     * 屏幕宽度 px
     */
    public static int getScreenWidth(Context context) {
        // Width is measured in the current orientation, so rotating the device swaps it with the
        // height.
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    /**
     * 屏幕高度 px
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.heightPixels;
    }



    public static DisplayMetrics getDisplayMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

}
