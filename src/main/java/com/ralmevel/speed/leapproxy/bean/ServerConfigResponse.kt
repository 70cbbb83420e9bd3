/*
 * Wraps a server settings reply: a status code, a message and a nullable ServerConfig.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class ServerConfigResponse {

    @JSONField(name = "state")
    var status: Int = 0

    @JSONField(name = "exegesis")
    var message: String = ""

    @JSONField(name = "information")
    var data: ServerConfig? = null
}
