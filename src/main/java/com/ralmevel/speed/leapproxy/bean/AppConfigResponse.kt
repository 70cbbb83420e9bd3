/*
 * Wraps an app settings reply: a status code, a message and a nullable AppConfig.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class AppConfigResponse {

    @JSONField(name = "status")
    var status: Int = 0

    @JSONField(name = "annotate")
    var message: String = ""

    @JSONField(name = "news")
    var data: AppConfig? = null
}
