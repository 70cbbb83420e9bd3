// Stand-in for the Google Mobile Ads SDK's AdLoader: loads a placeholder native ad named after its unit id.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private final AdListener listener;
    private boolean loading;

    private AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        onLoaded = b.onLoaded;
        listener = b.listener;
    }

    /**
     * The request argument is ignored here, and the answer is a placeholder NativeAd named after
     * the unit id, not an ad served by Google.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        AdLoadCallback.answer(adUnitId, new NativeAd(adUnitId, listener), new AdLoadCallback<NativeAd>() {
            @Override
            public void onAdLoaded(NativeAd ad) {
                loading = false;
                if (onLoaded != null) onLoaded.onNativeAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                loading = false;
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener onLoaded;
        private AdListener listener = new AdListener() {
        };

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            onLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
