/*
 * Application-wide helpers that screens call with their own activity. onCreate readies the shared
 * image loader once per process, and rateApp and showMoreApps hand off to the support classes.
 * setAdToLayout and destroy manage the single banner held in adView.
 */
package com.application;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.rennero.android.R;
import com.support.commons.CommonUtils;
import com.support.commons.SupportGlobal;

public class LoveApplication extends Application {

    /**
     * The banner currently attached to a screen, or null when there is none.
     */
    private AdView adView;

    @Override
    public void onCreate() {
        super.onCreate();
        // GlassAdapter shows its thumbnails through Universal Image Loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public void rateApp(Activity activity) {
        new SupportGlobal(activity).showRateDialog(null, null, null, null);
    }

    public void showMoreApps(Activity activity) {
        CommonUtils.openURL(getString(R.string.more_apps_url), activity);
    }

    /**
     * Called on every resume: the banner put there before is released first.
     */
    public void setAdToLayout(LinearLayout adLayout, Activity activity) {
        destroy();
        if (CommonUtils.enableAdmob) {
            adView = new AdView(activity);
            adLayout.addView(adView);
        }
    }

    public void destroy() {
        // The banner is removed from whichever layout holds it before it is destroyed, so a later
        // setAdToLayout never leaves two banners in a layout. Setting the field to null makes
        // repeated calls do nothing.
        if (adView != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
            adView.destroy();
            adView = null;
        }
    }
}
