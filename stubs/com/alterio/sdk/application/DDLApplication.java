// Stand-in for the AlteRio SDK's application start (not served here).
package com.alterio.sdk.application;

import android.app.Application;
import android.util.Log;

public class DDLApplication {
    public static void onCreate(Application application) {
        Log.i("DDLApplication", "onCreate " + application.getPackageName());
    }
}
