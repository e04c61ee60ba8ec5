/*
 * Runs the home screen, whose buttons pick a photo from the gallery, take one with the camera,
 * rate the app or show more apps. Both photo paths end in onActivityResult, which starts
 * GlassActivity with the chosen file path under the "imagepath" extra. The gallery button first
 * checks permission code 9 and, if missing, requests it and opens the picker only on a grant. The
 * camera path survives recreation through cameraFilePath in the saved state, while ads, rating,
 * more apps and teardown are delegated to the application object.
 */
package com.rennero.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.application.LoveApplication;
import com.support.commons.BaseActivity;
import com.support.commons.ImageUtils;
import com.support.commons.SupportCommon;
import com.support.permission.PermissionUtils;

import java.io.File;
import java.util.Calendar;

public class HomeActivity extends BaseActivity {

    /**
     * The application context cast to LoveApplication; rate, more-apps, ad and destroy calls all
     * go through it.
     */
    private LoveApplication myApp;
    private HomeActivity context;

    /**
     * Gallery Request Code
     */
    private final int ACTION_REQUEST_GALLERY = 6;
    /**
     * Camera Request Code
     */
    private final int ACTION_REQUEST_CAMERA = 7;
    private String cameraFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        myApp = (LoveApplication) getApplicationContext();
        ButterKnife.bind(this);
        // On a first launch there is no saved state, so the path stays null until the camera
        // button is pressed.
        if (savedInstanceState != null)
            cameraFilePath = savedInstanceState.getString("cameraFilePath");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @OnClick({R.id.btnGallery, R.id.btnCamera, R.id.btnRate, R.id.btnMore})
    void onClick(final View view) {
        switch (view.getId()) {

            case R.id.btnGallery:

                // The picker opens at once when the check passes, or later from the callback when
                // the grant succeeds; a denial does nothing.
                if (!PermissionUtils.checkPermission(9, this)) {
                    PermissionUtils.requestPermission(this, 9, new PermissionUtils.OnRequestedPermissionListener() {
                        @Override
                        public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
                            if (isPermissionGranted) {
                                onGalleryClicked();
                            }
                        }
                    });
                } else
                    onGalleryClicked();

                break;
            case R.id.btnCamera:
                // The file name is the current time in milliseconds. The path is kept in a field,
                // and in the saved state if the activity is recreated meanwhile, because
                // onActivityResult reads it back for the camera result instead of taking it from
                // the returned intent.
                File fileCam = new File(getExternalFilesDir(null), Calendar.getInstance().getTimeInMillis() + ".png");
                // Set before the camera is launched so the path is already stored if the activity
                // is saved while the camera runs.
                cameraFilePath = fileCam.getAbsolutePath();
                new ImageUtils(this).getImageFromCamera(ACTION_REQUEST_CAMERA, Uri.fromFile(fileCam));
                break;
            case R.id.btnRate:
                myApp.rateApp(context);
                break;
            case R.id.btnMore:
                myApp.showMoreApps(context);
                break;
        }
    }

    private void onGalleryClicked() {
        Intent intentGallery = new Intent(Intent.ACTION_PICK);
        intentGallery.setType("image/*");
        startActivityForResult(intentGallery, ACTION_REQUEST_GALLERY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAd();
        PermissionUtils.verifyPermission(this);
    }

    @Override
    protected void onPause() {
        // Stops any animation running on the gallery button before the activity pauses.
        View view = findViewById(R.id.btnGallery);
        view.clearAnimation();
        super.onPause();
    }

    void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adLayout);
        // Called from onResume, so the ad layout is filled again each time the screen returns to
        // the foreground.
        myApp.setAdToLayout(adLayout, context);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick or photo leaves the screen as it
        // is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ACTION_REQUEST_GALLERY:
                    // The gallery returns a content URI, which SupportCommon turns into a file
                    // path before it is logged and passed on under the same "imagepath" key the
                    // camera case uses.
                    String imgPath = new SupportCommon(this)
                            .getFilePathFromUri(data.getData());
                    Log.e("onActivityResult", imgPath);
                    startActivity(new Intent(this, GlassActivity.class)
                            .putExtra("imagepath", imgPath));
                    break;

                case ACTION_REQUEST_CAMERA:
                    // The camera wrote to the URI given at launch, so the stored path is used
                    // rather than anything in the returned intent.
                    startActivity(new Intent(this, GlassActivity.class).
                            putExtra("imagepath", cameraFilePath));

                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Application resources are released after the base class finishes its own teardown.
        myApp.destroy();
    }

}
