// Stand-in for the StartApp SDK (no ad network here): showAd reports the ad as displayed at once;
// the splash and back-press ads do nothing.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adDisplayed(this);
    }

    public static void onBackPressed(Context context) {
    }

    public static void disableSplash() {
    }
}
