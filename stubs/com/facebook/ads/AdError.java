// Stand-in for the ad SDK (not rebuilt): why an ad failed to load.
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String aMessage) {
        message = aMessage;
    }

    public String getErrorMessage() {
        return message;
    }
}
