/*
 * Mutable holder for one banner ad slot. It records the slot's source, type, placement and cache
 * position, its unit id and its progress flags. It also keeps whichever loaded ad applies, a
 * Google AdView or a NativeAd, plus the NativeAdLoader used with it. Every accessor reads or
 * writes one field directly, with no validation, copying or synchronization. Callers therefore
 * decide the order of updates and any thread coordination.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAd;

import unnamed.AdSlot;
import unnamed.NativeAdLoader;

public class MyBannerAd {
    private AdSlot.AdSource adSource;
    private AdSlot.AdType adType;
    private AdSlot.AdPlacement adPosition;
    /**
     * Both status integers start at 0 and are stored exactly as given; no range is checked here.
     */
    private int adButtonStatus;
    private int closeButtonStatus;
    private AdSlot.AdCachePosition adCachePosition;
    private String adId;
    /**
     * Loading, finish and showed begin false and change only through their own setters, which
     * never touch one another, so any rule such as clearing loading on finish must be kept by the
     * caller.
     */
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;

    /**
     * The NativeAd and AdView references may both be non-null at once; nothing here makes them
     * exclusive, and both stay null until set.
     */
    private NativeAd adMobNativeBannerAd;

    private AdView adMobBannerAd;

    /**
     * Stored under a banner name but typed as the native loader.
     */
    private NativeAdLoader bannerAdLoader;

    public int getAdButtonStatus() {
        return adButtonStatus;
    }

    public AdSlot.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public AdView getAdMobBannerAd() {
        return adMobBannerAd;
    }

    public NativeAd getAdMobNativeBannerAd() {
        return adMobNativeBannerAd;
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

    public NativeAdLoader getBannerAdLoader() {
        return bannerAdLoader;
    }

    public int getCloseButtonStatus() {
        return closeButtonStatus;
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

    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    public void setAdCachePosition(AdSlot.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobBannerAd(AdView adMobBannerAd) {
        this.adMobBannerAd = adMobBannerAd;
    }

    public void setAdMobNativeBannerAd(NativeAd adMobNativeBannerAd) {
        this.adMobNativeBannerAd = adMobNativeBannerAd;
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

    public void setBannerAdLoader(NativeAdLoader bannerAdLoader) {
        this.bannerAdLoader = bannerAdLoader;
    }

    public void setCloseButtonStatus(int closeButtonStatus) {
        this.closeButtonStatus = closeButtonStatus;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

}
