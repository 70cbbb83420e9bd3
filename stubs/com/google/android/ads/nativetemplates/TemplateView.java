// Stand-in for the native-templates TemplateView: a NativeAdView with headline, body and call-to-action views built
// in code; setNativeAd fills them from the ad and applies the style's button status.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class TemplateView extends FrameLayout {
    private final NativeAdView adView;
    private final TextView headline, body;
    private final Button cta;
    private NativeTemplateStyle styles = new NativeTemplateStyle();

    public TemplateView(Context context) {
        this(context, null);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        // Builds the headline, body and button views in code and ignores attrs, where the
        // native-templates TemplateView inflates a layout chosen by its template type attribute.
        super(context, attrs);
        headline = new TextView(context);
        body = new TextView(context);
        cta = new Button(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(headline);
        box.addView(body);
        box.addView(cta);
        adView = new NativeAdView(context);
        adView.addView(box);
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(cta);
        addView(adView);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setNativeAd(NativeAd ad) {
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        cta.setText(ad.getCallToAction());
        cta.setVisibility(styles.buttonStatus == 1 || styles.buttonStatus == 2 ? VISIBLE : GONE);
        adView.setNativeAd(ad);
    }
}
