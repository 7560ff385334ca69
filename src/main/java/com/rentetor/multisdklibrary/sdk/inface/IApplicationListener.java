/*
 * A channel's hooks into the Application's start; MultiSDKApplication calls each one after the
 * matching super call.
 */
package com.rentetor.multisdklibrary.sdk.inface;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's hooks into the Application's start.
 */
public interface IApplicationListener {
    /**
     * Runs before onCreate, while the Application has only just received its base context.
     */
    void onApplicationAttachBaseContext(Context base);

    void onApplicationCreate(Application application);

    void onApplicationConfigurationChanged(Configuration newConfig);
}
