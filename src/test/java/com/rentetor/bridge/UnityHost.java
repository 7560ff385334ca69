/*
 * Test helpers that launch BridgeActivity under Robolectric, optionally with a chosen
 * package_config.json asset. They reset the SDK singleton's fields before each launch. settle()
 * joins the SDK's worker threads and drains the main looper. The logs tagged "Unity" and
 * "Tracker", captured by ShadowLog, are then read back as lists of what reached Unity and the
 * tracker.
 */
package com.rentetor.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.os.Looper;

import com.alterio.sdk.AlteRioSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Unity's part under Robolectric: starts BridgeActivity, lets the SDK's work finish and reads
 * what reached Unity and the tracker.
 */
public final class UnityHost {

    /** BridgeActivity with the package_config.json of a test's choosing. */
    public static class ConfiguredBridgeActivity extends BridgeActivity {
        /**
         * Static because Robolectric creates the activity itself; start(String) sets this before
         * launching.
         */
        static AssetManager assets;

        @Override
        public AssetManager getAssets() {
            // Replaces every asset lookup, so the activity sees only the package_config.json
            // given, or no assets at all.
            return assets;
        }
    }

    public static BridgeActivity start() {
        return launch(BridgeActivity.class);
    }

    /** Starts the game with this package_config.json; null: the app has none. */
    public static BridgeActivity start(String packageConfig) {
        // Must be set before launch, since the activity may read its assets while it is being
        // created.
        ConfiguredBridgeActivity.assets = assets(packageConfig);
        return launch(ConfiguredBridgeActivity.class);
    }

    private static BridgeActivity launch(Class<? extends BridgeActivity> type) {
        // Resetting first means values from an earlier test can't leak into this launch.
        reset();
        // setupActivity runs create, start and resume; settle then lets the start's asynchronous
        // work, such as the advertising id message, arrive.
        BridgeActivity activity = Robolectric.setupActivity(type);
        settle();
        return activity;
    }

    /** Assets holding only this package_config.json; null: none. */
    public static AssetManager assets(String packageConfig) {
        // With no asset path added it holds nothing, which stands for an app without
        // package_config.json.
        AssetManager assets = new AssetManager();
        if (packageConfig != null) {
            try {
                // Written as a zip with the entry assets/package_config.json, which is where an
                // apk keeps its assets, so addAssetPath can serve it.
                File apk = File.createTempFile("assets", ".apk");
                apk.deleteOnExit();
                try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                    zip.putNextEntry(new ZipEntry("assets/package_config.json"));
                    zip.write(packageConfig.getBytes(StandardCharsets.UTF_8));
                }
                assets.addAssetPath(apk.getPath());
            } catch (IOException e) {
                // Rethrown unchecked so that start(String) needs no throws clause.
                throw new UncheckedIOException(e);
            }
        }
        return assets;
    }

    /** The SDK stand-in's state lives on between tests in one JVM. */
    private static void reset() {
        AlteRioSDK sdk = AlteRioSDK.getInstance();
        sdk.isLogined = false;
        sdk.paid = false;
        sdk.getConfig().locationPaySwitch = 0;
        sdk.getConfig().mPid = 0;
        // Zero is the value the config expects before start sets it; LocaleUtilTest's first checks
        // depend on this.
        sdk.getConfig().debugPayServer = 0;
    }

    /** Waits for the SDK's worker threads and runs the main looper until neither has work left. */
    public static void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Repeats while a worker thread finished or the main looper has work. Work run on the main
        // thread may start new threads, and a finished thread may post to the looper.
        while (joinWorkers() || !main.isIdle()) {
            main.idle();
        }
    }

    /** Joins the threads that the SDK starts; true when there were any. */
    private static boolean joinWorkers() {
        boolean joined = false;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // "Thread-" is the default name of threads created without a name, which is how the
            // SDK's workers are recognised.
            if (thread.getName().startsWith("Thread-")) {
                try {
                    // Waits up to 10 seconds for each thread.
                    thread.join(10000);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                // Counts only threads that ended during the wait, so a thread still running after
                // 10 seconds doesn't keep settle() looping.
                joined |= !thread.isAlive();
            }
        }
        return joined;
    }

    /** What reached UnityPlayer.UnitySendMessage, "object.method: message" each. */
    public static List<String> unityMessages() {
        // Each entry is one log item with the tag "Unity", in the order it was logged.
        return messages("Unity");
    }

    /** What the tracker configured and sent. */
    public static List<String> tracker() {
        return messages("Tracker");
    }

    private static List<String> messages(String tag) {
        List<String> messages = new ArrayList<>();
        // The log keeps every item since the JVM started unless ShadowLog is reset, so callers
        // compare counts or read the newest entries.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
