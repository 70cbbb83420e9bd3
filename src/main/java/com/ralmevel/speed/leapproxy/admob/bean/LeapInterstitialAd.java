/*
 * Mutable holder for one interstitial ad's state: the loaded AdMob InterstitialAd, the loader that
 * fetches it, its placement, cache position and type, and flags for loading, display, click and
 * completion. Every method is a plain getter or setter with no checks, so callers alone keep the
 * flags consistent with each other. Nothing is synchronized, so sharing one instance across
 * threads needs outside coordination. adFormat starts from the interstitial type's format string
 * while adType starts null, so the two can disagree until setAdType is called.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import unnamed.AdSlot;
import unnamed.InterstitialAdLoader;

public class LeapInterstitialAd {
    private String adId;
    /**
     * Starts false and changes only through setLoading.
     */
    private boolean isLoading = false;
    /**
     * Computed once per instance from AdSlot.AdType.INTERSTITIALAD; setAdFormat can replace it
     * with any string, null included.
     */
    private String adFormat = AdSlot.AdType.INTERSTITIALAD.getFormat().toString();
    /**
     * Stays 0 until setLoadTime is called, so 0 means no time has been stored.
     */
    private long loadTime = 0;
    /**
     * Also 0 until set by setNoConfigTime.
     */
    private long noConfigTime = 0;
    private String userCountry;
    private String serviceIp;
    /**
     * Starts false; only setFinish changes it.
     */
    private boolean finish = false;
    //广告是否展示
    private boolean isShowed = false;
    //广告是否点击
    private boolean isClick = false;
    private AdSlot.AdCachePosition adCachePosition;
    /**
     * Null until a loaded ad is stored with setAdMobInterstitialAd.
     */
    private InterstitialAd adMobInterstitialAd;

    /**
     * Null until setInterstitialAdLoader is called.
     */
    private InterstitialAdLoader interstitialAdLoader;

    private AdSlot.AdType adType;

    /**
     * False by default; setConnected is the only writer.
     */
    private boolean connected = false;

    private AdSlot.AdPlacement adPosition;

    public LeapInterstitialAd() {
    }

    public AdSlot.AdCachePosition getAdCachePosition() {
        return adCachePosition;
    }

    public String getAdFormat() {
        return adFormat;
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

    public AdSlot.AdType getAdType() {
        return adType;
    }

    public InterstitialAdLoader getInterstitialAdLoader() {
        return interstitialAdLoader;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public long getNoConfigTime() {
        return noConfigTime;
    }

    public String getServiceIp() {
        return serviceIp;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public boolean isClick() {
        return isClick;
    }

    public boolean isConnected() {
        return connected;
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

    /**
     * The string is stored without checking that it matches adType.
     */
    public void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Stores the given reference as is; passing null clears it.
     */
    public void setAdMobInterstitialAd(InterstitialAd adMobInterstitialAd) {
        this.adMobInterstitialAd = adMobInterstitialAd;
    }

    public void setAdPosition(AdSlot.AdPlacement adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(AdSlot.AdType adType) {
        this.adType = adType;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setInterstitialAdLoader(InterstitialAdLoader interstitialAdLoader) {
        this.interstitialAdLoader = interstitialAdLoader;
    }

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNoConfigTime(long noConfigTime) {
        this.noConfigTime = noConfigTime;
    }

    public void setServiceIp(String serviceIp) {
        this.serviceIp = serviceIp;
    }

    /**
     * No link to isClick is kept, so a click can be recorded without a show.
     */
    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }
}
