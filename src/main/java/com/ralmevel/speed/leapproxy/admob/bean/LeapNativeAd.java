/*
 * Mutable holder for one native ad's state: the loaded AdMob NativeAd, two loaders (an AdMob
 * AdLoader and a NativeAdLoader), its placement, cache position and type, a button status number,
 * and flags for loading, display, click and completion. All methods are plain getters and setters
 * with no validation, so callers decide when each flag flips and keep them consistent. Nothing is
 * synchronized. adFormat starts from the native type's format string while adType starts null, so
 * the two can disagree until setAdType is called.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import unnamed.AdSlot;
import unnamed.NativeAdLoader;

public class LeapNativeAd {
    private String adId;
    /**
     * Starts false; only setLoading changes it.
     */
    private boolean isLoading = false;
    /**
     * Computed once per instance from AdSlot.AdType.NATIVEAD; setAdFormat may overwrite it with
     * any string.
     */
    private String adFormat = AdSlot.AdType.NATIVEAD.getFormat().toString();
    /**
     * Stays 0 until setLoadTime is called.
     */
    private long loadTime = 0;
    /**
     * Also 0 until set by setNoConfigTime.
     */
    private long noConfigTime = 0;
    private String userCountry;
    private String serviceIp;
    //广告是否展示
    private boolean isShowed = false;
    //广告是否点击
    private boolean isClick = false;
    /**
     * Starts false; only setFinish changes it.
     */
    private boolean finish = false;

    private AdSlot.AdCachePosition adCachePosition;
    /**
     * Null until a loaded ad is stored with setAdMobNativeAd.
     */
    private NativeAd adMobNativeAd;

    /**
     * The two loader fields are set separately, so either, both or neither may be null.
     */
    private AdLoader admobAdloader;

    private NativeAdLoader nativeAdLoader;

    private AdSlot.AdType adType;

    /**
     * False by default; setConnected is the only writer.
     */
    private boolean connected = false;

    private AdSlot.AdPlacement adPosition;

    /**
     * Defaults to 0 here, while PositionAdsInfo's field of the same name defaults to 2.
     */
    private int adButtonStatus;

    public LeapNativeAd() {
    }

    public int getAdButtonStatus() {
        return adButtonStatus;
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

    public NativeAd getAdMobNativeAd() {
        return adMobNativeAd;
    }

    public AdSlot.AdPlacement getAdPosition() {
        return adPosition;
    }

    public AdSlot.AdType getAdType() {
        return adType;
    }

    public AdLoader getAdmobAdloader() {
        return admobAdloader;
    }

    public long getLoadTime() {
        return loadTime;
    }

    public NativeAdLoader getNativeAdLoader() {
        return nativeAdLoader;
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

    /**
     * Any int is accepted without a range check.
     */
    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    public void setAdCachePosition(AdSlot.AdCachePosition adCachePosition) {
        this.adCachePosition = adCachePosition;
    }

    /**
     * No check that the new format matches adType.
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
    public void setAdMobNativeAd(NativeAd adMobNativeAd) {
        this.adMobNativeAd = adMobNativeAd;
    }

    public void setAdPosition(AdSlot.AdPlacement adPosition) {
        this.adPosition = adPosition;
    }

    public void setAdType(AdSlot.AdType adType) {
        this.adType = adType;
    }

    public void setAdmobAdloader(AdLoader admobAdloader) {
        this.admobAdloader = admobAdloader;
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

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public void setNativeAdLoader(NativeAdLoader nativeAdLoader) {
        this.nativeAdLoader = nativeAdLoader;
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
