// Stand-in for the ad SDK (not rebuilt): a native ad with plain stand-in texts.
package com.facebook.ads;

import android.view.View;

import java.util.List;

public class NativeAd implements Ad {

    private final int number;

    NativeAd(int aNumber) {
        number = aNumber;
    }

    public String getAdvertiserName() {
        return "Stand-in ad " + number;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public String getAdSocialContext() {
        return "Stand-in social context";
    }

    public String getAdBodyText() {
        return "Stand-in ad body " + number;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public boolean hasCallToAction() {
        return true;
    }

    /**
     * Does nothing in this stub, unlike the SDK, which makes these views track clicks and
     * impressions.
     */
    public void registerViewForInteraction(NativeAdLayout layout, MediaView media, MediaView icon, List<View> clickableViews) {
    }
}
