/*
 * Mutable holder for one native ad slot. It keeps the slot's source, type, placement, cache
 * position and unit id, two integer status values and three progress flags. It also holds the
 * loaded Google NativeAd and two loader references, a Google AdLoader and a NativeAdLoader. Each
 * accessor reads or writes a single field with no validation or synchronization, so callers must
 * keep the fields consistent.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import unnamed.AdSlot;
import unnamed.NativeAdLoader;

public class MyNativeAd {
    private AdSlot.AdSource adSource;
    private AdSlot.AdType adType;
    private AdSlot.AdPlacement adPosition;
    /**
     * Both status integers default to 0 and accept any value.
     */
    private int adButtonStatus;
    private int closeButtonStatus;
    private AdSlot.AdCachePosition adCachePosition;
    private String adId;
    /**
     * The flags start false and are set independently; no setter here clears or checks another.
     */
    private boolean isLoading = false;
    private boolean isShowed = false;
    private boolean finish = false;


    private NativeAd adMobNativeAd;
    /**
     * The Google AdLoader and the NativeAdLoader are stored separately, and either or both may be
     * null; nothing ties them to adMobNativeAd.
     */
    private AdLoader admobAdloader;

    public AdLoader getAdmobAdloader() {
        return admobAdloader;
    }

    public void setAdmobAdloader(AdLoader admobAdloader) {
        this.admobAdloader = admobAdloader;
    }

    /**
     * Declared after the admobAdloader accessors, but field order has no effect here; it is null
     * until setNativeAdLoader is called.
     */
    private NativeAdLoader nativeAdLoader;


    public int getAdButtonStatus() {
        return adButtonStatus;
    }

    public AdSlot.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public NativeAd getAdMobNativeAd() {
        return adMobNativeAd;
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

    public int getCloseButtonStatus() {
        return closeButtonStatus;
    }

    public NativeAdLoader getNativeAdLoader() {
        return nativeAdLoader;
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

    /**
     * Replacing the ad only overwrites the reference; any earlier NativeAd is not destroyed here.
     */
    public void setAdMobNativeAd(NativeAd adMobNativeAd) {
        this.adMobNativeAd = adMobNativeAd;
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

    public void setCloseButtonStatus(int closeButtonStatus) {
        this.closeButtonStatus = closeButtonStatus;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
    }

    public void setShowed(boolean isShowed) {
        this.isShowed = isShowed;
    }

}
