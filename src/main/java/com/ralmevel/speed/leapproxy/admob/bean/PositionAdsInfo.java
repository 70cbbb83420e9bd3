/*
 * Per-placement record of an ad's id, position and type, with show and click counters, their caps,
 * a show flag and a time flag. Counters start at 0 and caps at 100, but no method here increments
 * a counter or compares it with its cap. Setters store values as given, so keeping adsShowTimes
 * within adsShowTimesLimit, and adsClickTimes within adsClickTimesLimit, is left to callers.
 */
package com.ralmevel.speed.leapproxy.admob.bean;

public class PositionAdsInfo {
    private String adsId; //广告id
    private int adsPosition; //广告位置
    private int adsType; //广告类型
    /**
     * With the default cap of 100 and the counter starting at 0, a caller testing adsShowTimes <
     * adsShowTimesLimit would allow 100 shows.
     */
    private int adsShowTimesLimit = 100; //广告展示频率
    private int adsClickTimesLimit = 100; //广告点击频率
    private int adsShowTimes = 0; //广告展示次数
    private int adsClickTimes = 0; //广告点击次数
    /**
     * Starts true and is not derived from the counters; only setCanShow changes it.
     */
    private boolean canShow = true;
    /**
     * Stays 0L until setAdsShowTimeFlag is called.
     */
    private long adsShowTimeFlag = 0L;
    /**
     * Defaults to 2, unlike the 0 default of LeapNativeAd's field of the same name.
     */
    private int adButtonStatus = 2;

    private int closeButtonStatus = 0;

    public int getAdButtonStatus() {
        return adButtonStatus;
    }

    public int getAdsClickTimes() {
        return adsClickTimes;
    }

    public int getAdsClickTimesLimit() {
        return adsClickTimesLimit;
    }

    public String getAdsId() {
        return adsId;
    }

    public int getAdsPosition() {
        return adsPosition;
    }

    public long getAdsShowTimeFlag() {
        return adsShowTimeFlag;
    }

    public int getAdsShowTimes() {
        return adsShowTimes;
    }

    public int getAdsShowTimesLimit() {
        return adsShowTimesLimit;
    }

    public int getAdsType() {
        return adsType;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public void setAdButtonStatus(int adButtonStatus) {
        this.adButtonStatus = adButtonStatus;
    }

    /**
     * Negative or over-cap values are stored without complaint.
     */
    public void setAdsClickTimes(int adsClickTimes) {
        this.adsClickTimes = adsClickTimes;
    }

    public void setAdsClickTimesLimit(int adsClickTimesLimit) {
        this.adsClickTimesLimit = adsClickTimesLimit;
    }

    public void setAdsId(String adsId) {
        this.adsId = adsId;
    }

    public void setAdsPosition(int adsPosition) {
        this.adsPosition = adsPosition;
    }

    public void setAdsShowTimeFlag(long adsShowTimeFlag) {
        this.adsShowTimeFlag = adsShowTimeFlag;
    }

    /**
     * No bound check against adsShowTimesLimit.
     */
    public void setAdsShowTimes(int adsShowTimes) {
        this.adsShowTimes = adsShowTimes;
    }

    public void setAdsShowTimesLimit(int adsShowTimesLimit) {
        this.adsShowTimesLimit = adsShowTimesLimit;
    }

    public void setAdsType(int adsType) {
        this.adsType = adsType;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }
}
