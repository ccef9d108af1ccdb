/*
 * A base activity that records the foreground activity in a static field shared by all subclasses
 * and serves it as an ICurrentActivityResolver.
 */
package com.mg.leagueandhero;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alrano.android.assi.ICurrentActivityResolver;

public class BaseActivity extends AppCompatActivity implements ICurrentActivityResolver {
    static Activity mCurrentActivity = null;


    @Override
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    protected void setCurrentActivity(Activity activity) {
        mCurrentActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {


        super.onDestroy();
        // Clears the field only while it still points here, so a newer activity that has already
        // resumed stays recorded.
        if (mCurrentActivity == this)
            setCurrentActivity(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(this);
    }
}
