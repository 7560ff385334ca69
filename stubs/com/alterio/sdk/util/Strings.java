// Stand-in for the AlteRio SDK's Strings (not served here): reads an asset's text.
package com.alterio.sdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Strings {
    /** The asset's text, "" when there is none. */
    public static String getAssetConfigs(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
