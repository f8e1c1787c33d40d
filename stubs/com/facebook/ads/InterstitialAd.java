// Stand-in for the ad SDK (not rebuilt): a load succeeds on the main thread, show() records that
// the ad was shown.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean shown;

    public InterstitialAd(Context context, String placementId) {
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public boolean isShown() {
        return shown;
    }

    public boolean show() {
        shown = true;
        listener.onInterstitialDisplayed(this);
        return true;
    }

    public LoadConfig buildLoadAdConfig() {
        return new LoadConfig();
    }

    /**
     * Every load succeeds here, one main-loop turn later, with no request sent; the SDK itself
     * fetches an ad and can report an error.
     */
    public void loadAd(LoadConfig config) {
        listener = config.listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public static class LoadConfig {

        private InterstitialAdListener listener;

        public LoadConfig withAdListener(InterstitialAdListener aListener) {
            listener = aListener;
            return this;
        }

        public LoadConfig build() {
            return this;
        }
    }
}
