// Stand-in for the ad SDK (not rebuilt): loads its stand-in native ads on the main thread and hands
// them out in turn.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();
    }

    private final int count;
    private Listener listener;
    private boolean loaded;
    private int next;

    public NativeAdsManager(Context context, String placementId, int aCount) {
        count = aCount;
    }

    public void setListener(Listener aListener) {
        listener = aListener;
    }

    public void loadAds() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            listener.onAdsLoaded();
        });
    }

    public NativeAd nextNativeAd() {
        return loaded ? new NativeAd(next++ % count + 1) : null;
    }
}
