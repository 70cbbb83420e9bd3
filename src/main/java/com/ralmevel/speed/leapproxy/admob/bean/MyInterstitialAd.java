/*
 * Mutable holder for one interstitial ad slot. It pairs the slot's source, type, placement, cache
 * position and unit id with the loaded Google InterstitialAd and the InterstitialAdLoader kept
 * alongside it. Getters and setters pass values straight through with no checks or copies, so null
 * is stored as given. Callers must update the fields in a consistent order.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import unnamed.AdSlot;
import unnamed.InterstitialAdLoader;

public class MyInterstitialAd {
    /**
     * Unlike the banner and native holders, this one keeps no button or close status integers.
     */
    private AdSlot.AdSource adSource;
    private AdSlot.AdType adType;
    private AdSlot.AdPlacement adPosition;
    private AdSlot.AdCachePosition adCachePosition;
    private String adId;
    /**
     * All three flags begin false and are independent of each other, so reusing this holder means
     * the caller must clear each one.
     */
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;

    /**
     * Stays null until a loaded ad is passed in, so a caller reading getAdMobInterstitialAd before
     * then gets null.
     */
    private InterstitialAd adMobInterstitialAd;

    private InterstitialAdLoader interstitialAdLoader;


    public AdSlot.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public InterstitialAd getAdMobInterstitialAd() {
        return adMobInterstitialAd;
    }

    public AdSlot.AdPlacement getAdPosition() {
        return adPosition;
    }

    public AdSlot.AdSource getAdSource() {
        return adSource;
    }

    public AdSlot.AdType getAdType() {
        return adType;
    }

    public InterstitialAdLoader getInterstitialAdLoader() {
        return interstitialAdLoader;
    }

    public boolean isFinish() {
        return finish;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setAdCachePosition(AdSlot.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobInterstitialAd(InterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
    }

    public void setAdPosition(AdSlot.AdPlacement adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSource(AdSlot.AdSource adSource) {
        this.adSource = adSource;
    }

    public void setAdType(AdSlot.AdType adType) {
        this.adType = adType;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setInterstitialAdLoader(InterstitialAdLoader interstitialAdLoader) {
        this.interstitialAdLoader = interstitialAdLoader;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

}
