/*
 * Maps one ad slot's settings from fastjson keys that differ from the property names. When a key
 * is absent, the defaults apply: show status 1, button status 2, at most 5 clicks and 1000 shows.
 * The show and button rates, the switch and the improve info stay raw strings, so callers must
 * parse them.
 */
package com.ralmevel.speed.leapproxy.admob.bean

import com.alibaba.fastjson.annotation.JSONField

class AdsInfo {

    @JSONField(name = "advKey")
    var adsId: String = ""

    @JSONField(name = "mobileId")
    var appId: String? = null

    @JSONField(name = "adPlaceName")
    var adsPositionName: String? = null

    @JSONField(name = "adsPlace")
    var adsPosition: Int = 0

    @JSONField(name = "adPatternTitle")
    var adsTypeName: String? = null

    @JSONField(name = "adPattern")
    var adsType: Int = 0

    @JSONField(name = "platform")
    var adsPlatform: Int = 0

    @JSONField(name = "adsTag")
    var adsName: String? = null

    @JSONField(name = "giveOutName")
    var distributeType: String? = null

    @JSONField(name = "isOpen")
    var showStatus: Int = 1

    @JSONField(name = "advButtionCondition")
    var adButtonStatus: Int = 2

    @JSONField(name = "maxClickCount")
    var maxClickNum: Int = 5

    @JSONField(name = "totalRepresentCount")
    var maxShowNum: Int = 1000

    @JSONField(name = "showRate")
    var adsShowRate: String? = null

    @JSONField(name = "advertisePressRatio")
    var adButtonRate: String? = null

    @JSONField(name = "adsSwitch")
    var adButtonRateSwitch: String? = null

    @JSONField(name = "ameliorate")
    var improveInfo: String? = null
}
