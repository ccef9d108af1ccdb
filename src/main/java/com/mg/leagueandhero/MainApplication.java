/*
 * An application class that adds nothing and inherits BaseApplication unchanged.
 */
package com.mg.leagueandhero;

import com.alrano.util.android.BaseApplication;

public class MainApplication extends BaseApplication {
}
