// Stand-in for the Google Mobile Ads SDK's AdView: a banner that loads and shows a placeholder text named after its unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener listener = new AdListener() {
    };

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The request is ignored, and a successful load shows a TextView reading "Ad <unit id>" in
     * place of a served banner.
     */
    public void loadAd(AdRequest request) {
        AdLoadCallback.answer(adUnitId, "Ad " + adUnitId, new AdLoadCallback<String>() {
            @Override
            public void onAdLoaded(String text) {
                TextView view = new TextView(getContext());
                view.setText(text);
                removeAllViews();
                addView(view);
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                listener.onAdFailedToLoad(error);
            }
        });
    }
}
