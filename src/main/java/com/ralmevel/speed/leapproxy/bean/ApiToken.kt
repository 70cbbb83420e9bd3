/*
 * Holds a token reply parsed by fastjson; expireTime is a Long that stays 0 when its key is
 * missing.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class ApiToken {

    @JSONField(name = "tokenValue")
    var token: String? = null

    @JSONField(name = "dailyRecordId")
    var dailyRecordId: String? = null

    @JSONField(name = "organizationForm")
    var distributeType: String? = null

    @JSONField(name = "loseEfficacyTime")
    var expireTime: Long = 0L
}
