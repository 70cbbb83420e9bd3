/*
 * Remote app settings mapped from fastjson keys that differ from the property names. When keys are
 * absent, the defaults are: auto disconnect after 60 minutes, 10 ad clicks and 100 ad shows per
 * user per day, and banner refresh 20. The country and device lists stay raw strings.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class AppConfig {

    @JSONField(name ="localAssignee")
    var localProxy: Int = 0

    @JSONField(name ="autoDisassembleMinute")
    var autoDisconnectMinute: Int = 60

    @JSONField(name ="weakenCommonwealth")
    var disableCountries: String? = null

    @JSONField(name ="interpretNames")
    var analysisId: String? = null

    @JSONField(name ="userQuotidianBiggestAdsSlapFigure")
    var userDailyMaxAdsClickNum: Int = 10

    @JSONField(name ="userQuotidianGreatestAdsDisplayFigure")
    var userDailyMaxAdsShowNum: Int = 100

    @JSONField(name ="contraptionAllowList")
    var deviceWhiteList: String? = null

    @JSONField(name ="posterReviveTime")
    var bannerRefreshTime: Int = 20
}
