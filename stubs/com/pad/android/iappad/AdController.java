/*
 * Every method body is empty here, so no ad is requested, loaded, shown or released, unlike the ad
 * library.
 */
package com.pad.android.iappad;

import android.app.Activity;

/**
 * Stand-in for the Leadbolt ad SDK, which is not served: it loads and shows no ads.
 */
public class AdController {
    public AdController(Activity activity, String sectionId) {
    }

    public void loadStartAd(String notifyId, String iconId) {
    }

    public void destroyAd() {
    }
}
