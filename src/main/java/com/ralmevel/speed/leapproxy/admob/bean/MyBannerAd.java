package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.AdView;

import unnamed.AdEnums;
import unnamed.BannerAdLoader;
import unnamed.AdMobNativeAd;

public class MyBannerAd {
    private AdEnums.AdSource adSource;
    private AdEnums.AdType adType;
    private AdEnums.AdPosition adPosition;
    private int adButtonStatus;
    private int closeButtonStatus;
    private AdEnums.AdCachePosition adCachePosition;
    private String adId;
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;

    private AdMobNativeAd adMobNativeBannerAd;

    private AdView adMobBannerAd;

    private BannerAdLoader bannerAdLoader;

    public int getAdButtonStatus() {
        return adButtonStatus;
    }

    public AdEnums.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public AdView getAdMobBannerAd() {
        return adMobBannerAd;
    }

    public AdMobNativeAd getAdMobNativeBannerAd() {
        return adMobNativeBannerAd;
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

    public BannerAdLoader getBannerAdLoader() {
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

    public void setAdCachePosition(AdEnums.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobBannerAd(AdView adMobBannerAd) {
        this.adMobBannerAd = adMobBannerAd;
    }

    public void setAdMobNativeBannerAd(AdMobNativeAd adMobNativeBannerAd) {
        this.adMobNativeBannerAd = adMobNativeBannerAd;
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

    public void setBannerAdLoader(BannerAdLoader bannerAdLoader) {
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
