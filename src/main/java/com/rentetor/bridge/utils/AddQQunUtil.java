/*
 * Builds a view Intent whose mqqopensdkapi Uri carries a percent-encoded page address ending in
 * the group key, then starts it from the given activity. When no installed app handles that
 * scheme, it logs and returns instead of crashing.
 */
package com.rentetor.bridge.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens QQ's page for joining a group.
 */
public class AddQQunUtil {
    private static final String TAG = "AddQQunUtil";
    /**
     * Created on the first getInstance call and kept for the process; it holds no state.
     */
    private static AddQQunUtil instance;

    public static AddQQunUtil getInstance() {
        if (instance == null) {
            instance = new AddQQunUtil();
        }
        return instance;
    }

    /**
     * key is the group's join key; without QQ installed nothing opens.
     */
    public void joinQQGroup(Activity activity, String key) {
        // key is appended as given after the encoded part, so any characters in it are not escaped
        // here.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
                + "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Nothing else happens here, so the caller gets no sign that the group page did not
            // open.
            Log.e(TAG, "QQ is not installed");
        }
    }
}
