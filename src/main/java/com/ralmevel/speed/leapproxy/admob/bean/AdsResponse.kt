/*
 * Wraps an ad settings reply: a status code, a message and a nullable list of AdsInfo.
 */
package com.ralmevel.speed.leapproxy.admob.bean

import com.alibaba.fastjson.annotation.JSONField

class AdsResponse {

    @JSONField(name = "backState")
    var status: Int = 0

    @JSONField(name = "footNote")
    var message: String = ""

    @JSONField(name = "information")
    var data: List<AdsInfo>? = null
}
