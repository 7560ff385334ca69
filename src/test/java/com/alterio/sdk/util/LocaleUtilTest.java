/*
 * Checks the SDK settings that follow from the game's start and its login calls. These are the
 * language and locale from the login code, the pay region and pid from package_config.json, and
 * the debug pay server from a qa.txt file on external storage. Every start() resets the SDK config
 * to zeros first, so each assertion reflects only the start just before it.
 */
package com.alterio.sdk.util;

import static com.rentetor.bridge.UnityHost.settle;
import static com.rentetor.bridge.UnityHost.start;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Environment;

import com.alterio.sdk.AlteRioSDK;
import com.rentetor.bridge.SDKManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's language, pay region, pid and debug pay server, from the game's start and login.
 */
@RunWith(RobolectricTestRunner.class)
public class LocaleUtilTest {

    private static AlteRioSDK.Config config() {
        // Read again after each start, so the assertion sees the config of the latest launch.
        return AlteRioSDK.getInstance().getConfig();
    }

    @Test
    public void loginLanguageSetsTheSdkLanguageAndLocale() {
        Activity game = start();
        SDKManager.login(LocaleUtil.LANGUAGE_THAI);
        settle();
        // After the Thai code, the SDK's localeLanguage is expected to be "2" and the activity's
        // locale to be th.
        assertEquals("2", AlteRioSDK.getInstance().localeLanguage);
        assertEquals("th", game.getResources().getConfiguration().getLocales().get(0).getLanguage());

        SDKManager.login(LocaleUtil.LANGUAGE_EN);
        settle();
        assertEquals("en", game.getResources().getConfiguration().getLocales().get(0).getLanguage());

        SDKManager.login(LocaleUtil.LANGUAGE_IND);
        settle();
        assertEquals("id", game.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void packageConfigSetsThePayRegionAndPid() {
        start();
        // With no package_config.json the expected defaults are pay region 1 and pid 18.
        assertEquals(1, config().locationPaySwitch);
        assertEquals(18, config().mPid);

        start("{\"packageName\":\"INA_SELF\"}");
        // INA_SELF is expected to select pay region 2 and pid 20.
        assertEquals(2, config().locationPaySwitch);
        assertEquals(20, config().mPid);

        start("{\"packageName\":\"THAI_GOOGLE\"}");
        assertEquals(3, config().locationPaySwitch);

        start(null);
        // A null config means no package_config.json asset at all, and the defaults apply again.
        assertEquals(1, config().locationPaySwitch);
    }

    @Test
    public void qaFileSelectsTheDebugPayServer() throws Exception {
        start();
        // Without a qa.txt the debug pay server stays 0.
        assertEquals(0, config().debugPayServer);

        File qa = new File(Environment.getExternalStorageDirectory(), "qa.txt");
        String[][] cases = {{"qa", "2"}, {"audlt", "3"}, {"live", "1"}};
        for (String[] c : cases) {
            // The file is overwritten for each case, so each start reads only the word for that
            // case.
            Files.write(qa.toPath(), c[0].getBytes(StandardCharsets.UTF_8));
            start();
            // c[0] is the assertion message, so a failure names the word it tested; for example
            // "qa" must give 2.
            assertEquals(c[0], Integer.parseInt(c[1]), config().debugPayServer);
        }
    }
}
