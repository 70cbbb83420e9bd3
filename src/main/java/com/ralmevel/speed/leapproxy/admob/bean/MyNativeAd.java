package com.ralmevel.speed.leapproxy.admob.bean;

import unnamed.AdEnums;
import unnamed.AdMobLoaders;
import unnamed.NativeAdLoader;
import unnamed.AdMobNativeAd;

public class MyNativeAd {
    private AdEnums.AdSource adSource;
    private AdEnums.AdType adType;
    private AdEnums.AdPosition adPosition;
    private int adButtonStatus;
    private int closeButtonStatus;
    private AdEnums.AdCachePosition adCachePosition;
    private String adId;
    private boolean isLoading = false;
    private boolean isShowed = false;
    private boolean finish = false;


    private AdMobNativeAd adMobNativeAd;
    private AdMobLoaders.AdmobAdLoader admobAdloader;

    public AdMobLoaders.AdmobAdLoader getAdmobAdloader() {
        return admobAdloader;
    }

    public void setAdmobAdloader(AdMobLoaders.AdmobAdLoader admobAdloader) {
        this.admobAdloader = admobAdloader;
    }

    private NativeAdLoader nativeAdLoader;


    public int getAdButtonStatus() {
        return adButtonStatus;
    }

    public AdEnums.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public AdMobNativeAd getAdMobNativeAd() {
        return adMobNativeAd;
    }

    public AdEnums.AdPosition getAdPosition() {
        return adPosition;
    }

    public AdEnums.AdSource getAdSource() {
        return adSource;
    }

    public AdEnums.AdType getAdType() {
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

    public void setAdCachePosition(AdEnums.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobNativeAd(AdMobNativeAd adMobNativeAd) {
        this.adMobNativeAd = adMobNativeAd;
    }

    public void setAdPosition(AdEnums.AdPosition adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdSource(AdEnums.AdSource adSource) {
        this.adSource = adSource;
    }

    public void setAdType(AdEnums.AdType adType) {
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
