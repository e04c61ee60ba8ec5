/*
 * Robolectric tests of the home screen and the application class it runs under, all driven through
 * one controller. They cover the four buttons, the gallery flow behind the storage permission, the
 * camera flow into a file, the rate dialog, the more-apps link and the banner's life cycle.
 * MediaProvider is registered under the media authority, so picked content Uris and scanned camera
 * files resolve to known paths. click taps a view, lets the main looper run and returns the next
 * started intent.
 */
package com.rennero.android;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.LinearLayout;

import com.application.LoveApplication;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.support.commons.CommonUtils;
import com.support.commons.SupportCommon;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Kept as a field so a test can pause, resume, recreate or destroy the same screen that start
     * set up.
     */
    private final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class);

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private HomeActivity start() {
        // setup takes the screen through create, start and resume, as at launch.
        return controller.setup().get();
    }

    private Intent click(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the tap started nothing, as with the rate button, which only shows a dialog.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void startsFromManifestWithItsFourButtons() {
        HomeActivity home = start();
        // The manifest's application class is in use, so the banner and the image loader come from
        // LoveApplication.
        assertTrue(home.getApplication() instanceof LoveApplication);
        String[] words = {"Gallery", "Camera", "Rate", "More Apps"};
        int[] ids = {R.id.btnGallery, R.id.btnCamera, R.id.btnRate, R.id.btnMore};
        for (int i = 0; i < ids.length; i++) {
            Button button = (Button) home.findViewById(ids[i]);
            assertTrue(button.isShown());
            assertEquals(words[i], button.getText().toString());
        }
    }

    /**
     * Stands in for Android's media provider: a row's DATA is a path made from its Uri, and a
     * scanned file gets a content Uri (Android hands the camera that one for a file Uri).
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Path of the last file passed to call. The camera test expects a numeric .png name in the
         * app's external files folder and expects GlassActivity to receive that same path.
         */
        static String scanned;
        @Override public boolean onCreate() { return true; }
        @Override public Bundle call(String method, String path, Bundle extras) {
            scanned = path;
            Bundle out = new Bundle();
            // Whatever was scanned, the answer is the same content Uri.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // One column built from the Uri's last segment, e.g. .../media/42 gives
            // /sdcard/DCIM/42.png; getFilePathFromUri reads that first column.
            cursor.addRow(new Object[] {"/sdcard/DCIM/" + uri.getLastPathSegment() + ".png"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void galleryAsksForStoragePermissionThenPicksAPhotoForGlass() {
        // Queries and calls for MediaStore Uris now reach MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        HomeActivity home = start();
        ShadowActivity shadow = shadowOf(home);

        // Android's dialog answers the request, then the screen resumes.
        Intent request = click(home, R.id.btnGallery);
        // Robolectric reports the permission request as a started intent with this action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertArrayEquals(new String[] {READ_EXTERNAL_STORAGE},
                shadow.getLastRequestedPermission().requestedPermissions);
        // Nothing has been granted yet, so the answer that the resume hands over is a denial.
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        // Only the resume lets PermissionUtils.verifyPermission pass the answer to the waiting
        // listener; without it nothing would open even after a grant.
        controller.pause().resume();
        assertNull("denied: nothing opens", shadow.getNextStartedActivity());

        request = click(home, R.id.btnGallery);
        // Granting before the answer arrives makes the check on resume succeed.
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        shadow.receiveResult(request, Activity.RESULT_OK, null);
        controller.pause().resume();
        // The picker starts only now, after the resume with the permission granted.
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/42")));
        Intent glass = shadow.getNextStartedActivity();
        assertEquals(GlassActivity.class.getName(), glass.getComponent().getClassName());
        assertEquals("/sdcard/DCIM/42.png", glass.getStringExtra("imagepath"));
        // A file Uri bypasses the provider and returns its own path.
        assertEquals("/sdcard/b.png", new SupportCommon(home).getFilePathFromUri(Uri.parse("file:///sdcard/b.png")));
    }

    @Test
    public void cameraWritesToAFileThatGlassOpensOnlyWhenTaken() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        HomeActivity home = start();
        ShadowActivity shadow = shadowOf(home);

        Intent capture = click(home, R.id.btnCamera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // A cancelled capture opens nothing.
        shadow.receiveResult(capture, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        capture = click(home, R.id.btnCamera);
        assertTrue(capture.hasExtra(MediaStore.EXTRA_OUTPUT));
        // Only the form of the name is checked: the app's external files folder, then digits, then
        // .png.
        assertTrue(MediaProvider.scanned.matches(home.getExternalFilesDir(null) + "/[0-9]+\\.png"));
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        Intent glass = shadow.getNextStartedActivity();
        assertEquals(GlassActivity.class.getName(), glass.getComponent().getClassName());
        // After a photo is taken, GlassActivity receives the path of the file that was scanned.
        assertEquals(MediaProvider.scanned, glass.getStringExtra("imagepath"));

        // Android may recreate the screen while the camera app is in front.
        capture = click(home, R.id.btnCamera);
        // recreate builds a new HomeActivity instance, yet the result must still name the file
        // from the third click, which scanned now holds.
        shadow = shadowOf(controller.recreate().get());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(MediaProvider.scanned, shadow.getNextStartedActivity().getStringExtra("imagepath"));
    }

    @Test
    public void rateNowOpensThisPackagesStorePage() {
        HomeActivity home = start();
        // Rate starts nothing at once; it only shows the dialog.
        assertNull(click(home, R.id.btnRate));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.rennero.android", market.getDataString());

        // With no store app to open it, rate now only closes the dialog.
        shadowOf(home.getApplication()).checkActivities(true);
        click(home, R.id.btnRate);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failed launch raises nothing out of the click, and the dialog still closes.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void moreAppsOpensTheMakersStorePage() {
        HomeActivity home = start();
        Intent view = click(home, R.id.btnMore);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The link is the more_apps_url string resource, passed on unchanged.
        assertEquals(home.getString(R.string.more_apps_url), view.getDataString());
    }

    @Test
    public void adAreaHoldsOneBannerWhileShownAndNoneAfterDestroyOrWhenOff() {
        HomeActivity home = start();
        LinearLayout adLayout = (LinearLayout) home.findViewById(R.id.adLayout);
        // Once the screen is set up, the ad area holds exactly one banner.
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof AdView);
        // A second resume replaces the banner rather than adding one, because setAdToLayout
        // releases the old one first.
        controller.pause().resume();
        assertEquals(1, adLayout.getChildCount());
        controller.pause().stop().destroy();
        assertEquals(0, adLayout.getChildCount());

        // enableAdmob is a static flag that other tests share, so the finally restores it even if
        // the check fails.
        CommonUtils.enableAdmob = false;
        try {
            home = Robolectric.setupActivity(HomeActivity.class);
            assertEquals(0, ((LinearLayout) home.findViewById(R.id.adLayout)).getChildCount());
        } finally {
            CommonUtils.enableAdmob = true;
        }
    }
}
