// Stand-in for the ad service's banner helper, which no registry serves: no banner ever loads,
// so the ad container stays empty.
package com.banner.helper;

import android.app.Activity;
import android.view.ViewGroup;

public class BannerHelper {

    public BannerHelper(Activity activity, ViewGroup adParent) {
    }

    public void AddBannerIfLoaded(ViewGroup adParent) {
    }

    public void onDestroy() {
    }
}
