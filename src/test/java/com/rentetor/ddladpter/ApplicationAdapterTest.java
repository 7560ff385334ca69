/*
 * Checks which GUID the application start hands to the tracker by swapping in application classes
 * whose getAssets give a config with a chosen packageName or none, then searching the calls
 * UnityHost recorded.
 */
package com.rentetor.ddladpter;

import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;

import com.rentetor.bridge.UnityHost;
import com.rentetor.multisdklibrary.sdk.MultiSDKApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The app's start configures the tracker with the GUID of the package's region.
 */
@RunWith(RobolectricTestRunner.class)
public class ApplicationAdapterTest {

    public static class InaApplication extends MultiSDKApplication {
        @Override
        public AssetManager getAssets() {
            // Its config names INA_SELF, and the test expects the INA GUID for it.
            return UnityHost.assets("{\"packageName\":\"INA_SELF\"}");
        }
    }

    public static class UnconfiguredApplication extends MultiSDKApplication {
        @Override
        public AssetManager getAssets() {
            // Passes null for the config, the case where the start must fall back to the SGMY
            // GUID.
            return UnityHost.assets(null);
        }
    }

    private static void assertConfigured(String guid) {
        UnityHost.settle();
        // The whole tracker record is the failure message, so a failed test shows every call made.
        assertTrue(UnityHost.tracker().toString(), UnityHost.tracker().contains("configure " + guid + " logLevel 3"));
    }

    @Test
    public void appStartConfiguresTheTrackerForSgmy() {
        assertConfigured("YOUR_KOCHAVA_SGMY_APP_GUID");
    }

    @Test
    @Config(application = InaApplication.class)
    public void otherPackagesGetTheInaGuid() {
        assertConfigured("YOUR_KOCHAVA_INA_APP_GUID");
    }

    @Test
    @Config(application = UnconfiguredApplication.class)
    public void missingConfigFallsBackToSgmy() {
        assertConfigured("YOUR_KOCHAVA_SGMY_APP_GUID");
    }
}
