/*
 * Shows the exit confirmation dialog: confirming exits the whole app through AndroidUtil, and
 * cancelling just closes the dialog.
 */
package com.alrano.android.h5;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.alrano.util.android.AndroidUtil;

public class H5UIManager {



    /**
     * Returns true as soon as the dialog is requested; the user's choice arrives later through the
     * listeners, not through the return value.
     */
    public boolean showExitGameDialog(Context context)
    {
        AndroidUtil.showDialog(context, "Exit Game", "Do you want to exit game？",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Log.d("CHECK","Button ok pressed");
                       AndroidUtil.exitApp();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        Log.d("CHECK","Button cancel pressed");
                        dialog.cancel();
                    }
                });

       return true;
    }


    /**
     * Holds nothing to release; H5AppManager still calls it on destroy.
     */
    public void dispose() {
    }
}
