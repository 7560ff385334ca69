// Stand-in for Google Play services' AdvertisingIdClient. The served play-services-ads-identifier
// reads the id from the Google Play services app through a signature-checked binding, which no
// Robolectric host has; this one makes a random id once and keeps it on the device.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    /** A device without Google Play services; only a test's own call sets it. */
    public static boolean playServicesMissing;

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        if (playServicesMissing) {
            // With Play services missing this stub throws IOException, where the Google Play
            // services client throws GooglePlayServicesNotAvailableException.
            throw new IOException("Google Play services is not available");
        }
        SharedPreferences prefs = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = prefs.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("id", id).apply();
        }
        return new Info(id);
    }

    public static final class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
