// Stand-in for the Google Mobile Ads SDK's NativeAdView: holds the asset views; setNativeAd records the impression
// and turns clicks on the asset views into ad clicks.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    private View headlineView, bodyView, callToActionView, advertiserView, storeView, starRatingView;

    public NativeAdView(Context context) {
        this(context, null);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Records the impression at once, even if the view is not on screen, unlike the Mobile Ads
     * SDK, which counts an impression only once the ad is displayed.
     */
    public void setNativeAd(NativeAd ad) {
        for (View v : new View[]{headlineView, bodyView, callToActionView, advertiserView, storeView, starRatingView}) {
            if (v != null) v.setOnClickListener(c -> ad.click());
        }
        ad.impression();
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setHeadlineView(View v) {
        headlineView = v;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setBodyView(View v) {
        bodyView = v;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setCallToActionView(View v) {
        callToActionView = v;
    }

    public View getAdvertiserView() {
        return advertiserView;
    }

    public void setAdvertiserView(View v) {
        advertiserView = v;
    }

    public View getStoreView() {
        return storeView;
    }

    public void setStoreView(View v) {
        storeView = v;
    }

    public View getStarRatingView() {
        return starRatingView;
    }

    public void setStarRatingView(View v) {
        starRatingView = v;
    }
}
