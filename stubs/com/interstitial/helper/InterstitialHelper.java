// Stand-in for the ad service's interstitial helper, which no registry serves: no interstitial
// ever loads or shows, and Back is never taken by an ad.
package com.interstitial.helper;

import android.app.Activity;

public class InterstitialHelper {

    public InterstitialHelper(Activity activity, boolean loadOnStart) {
    }

    public void CallInterstitial(Activity activity, String placement) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy() {
    }
}
