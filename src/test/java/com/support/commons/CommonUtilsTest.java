/*
 * Robolectric tests of CommonUtils' static helpers, each run against a fresh plain Activity. They
 * cover a file round trip, the test device id, the ad error names, opening a URL and detecting the
 * store app. tearDown resets the image loader singleton, which the application initialises in
 * every test.
 */
package com.support.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void storesTextAndReadsItBackWithLinesJoined() {
        File file = new File(activity.getFilesDir(), "data.txt");
        CommonUtils.storeDataToFile(file, "first\nsecond");
        // The newline is gone after reading, so the lines come back with nothing between them; a
        // missing file reads as an empty string.
        assertEquals("firstsecond", CommonUtils.readDataFromFile(file));
        assertEquals("", CommonUtils.readDataFromFile(new File(activity.getFilesDir(), "none.txt")));
    }

    @Test
    public void testDeviceIdIsTheUppercaseMd5OfAndroidId() {
        // A fixed ANDROID_ID makes the expected digest a constant.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        assertEquals("90DAD17FCFF9DC007EECF3757E79146E", CommonUtils.getTestDeviceId(activity));
    }

    @Test
    public void namesTheAdErrorCodes() {
        // Codes 0 to 3 have names; code 4, one past them, maps to an empty string.
        String[] reasons = {"Internal error", "Invalid request", "Network Error", "No fill", ""};
        for (int code = 0; code < reasons.length; code++) {
            assertEquals(reasons[code], CommonUtils.getErrorReason(code));
        }
    }

    @Test
    public void opensAUrlInAViewIntent() {
        CommonUtils.openURL("https://example.com/apps", activity);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/apps", view.getDataString());
    }

    @Test
    public void storeIsInstalledOnlyOnceThePackageManagerKnowsIt() {
        // Nothing is installed at first, so the check is false.
        assertFalse(CommonUtils.isStoreInstalled(activity));
        PackageInfo store = new PackageInfo();
        // The package name that isStoreInstalled looks for.
        store.packageName = "com.gameimax.gameimaxStore";
        shadowOf(activity.getPackageManager()).installPackage(store);
        assertTrue(CommonUtils.isStoreInstalled(activity));
    }
}
