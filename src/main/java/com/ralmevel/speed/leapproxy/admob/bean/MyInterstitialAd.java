package com.ralmevel.speed.leapproxy.admob.bean;

import unnamed.AdEnums;
import unnamed.AdMobInterstitialAd;
import unnamed.InterstitialAdLoader;

public class MyInterstitialAd {
    private AdEnums.AdSource adSource;
    private AdEnums.AdType adType;
    private AdEnums.AdPosition adPosition;
    private AdEnums.AdCachePosition adCachePosition;
    private String adId;
    private boolean isLoading = false;
    private boolean finish = false;
    private boolean isShowed = false;

    private AdMobInterstitialAd adMobInterstitialAd;

    private InterstitialAdLoader interstitialAdLoader;


    public AdEnums.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdId() {
        return adId;
    }

    public AdMobInterstitialAd getAdMobInterstitialAd() {
        return adMobInterstitialAd;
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

    public void setAdCachePosition(AdEnums.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdMobInterstitialAd(AdMobInterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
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
