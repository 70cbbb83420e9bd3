// Stand-in for the Google Mobile Ads SDK's NativeAd: a placeholder ad whose texts come from its unit id; no store,
// rating or icon. NativeAdView reports its impression and clicks to the loader's AdListener until destroy().
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;

public class NativeAd {
    private final String adUnitId;
    private AdListener listener;
    private boolean impressed;

    public NativeAd(String adUnitId, AdListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Placeholder ad for " + adUnitId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getAdvertiser() {
        return "Advertiser " + adUnitId;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public Image getIcon() {
        return null;
    }

    public void destroy() {
        listener = null;
    }

    void impression() {
        if (listener != null && !impressed) {
            impressed = true;
            listener.onAdImpression();
        }
    }

    void click() {
        if (listener != null) listener.onAdClicked();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
