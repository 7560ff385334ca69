/*
 * Makes the app's Application forward three framework callbacks to a channel ApplicationAdapter.
 * This lets the channel SDK set itself up before any activity exists. Each override calls super
 * first and then the listener, so the channel always sees a context that is already attached.
 */
package com.rentetor.multisdklibrary.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.rentetor.ddladpter.ApplicationAdapter;
import com.rentetor.multisdklibrary.sdk.inface.IApplicationListener;

/**
 * The app's Application: hands its start to the channel's ApplicationAdapter.
 */
public class MultiSDKApplication extends Application {
    /**
     * Created with the Application object, so it exists before attachBaseContext, the first
     * callback to use it.
     */
    private final IApplicationListener listener = new ApplicationAdapter();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so that base is already this Application's base context when the
        // channel receives it.
        listener.onApplicationAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        listener.onApplicationCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        listener.onApplicationConfigurationChanged(newConfig);
    }
}
