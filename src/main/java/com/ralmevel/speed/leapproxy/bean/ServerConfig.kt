/*
 * Holds one server's connection details: a protocol number, a client info string and a server id.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class ServerConfig {

    @JSONField(name ="settlement")
    var protocol: Int = 0

    @JSONField(name ="newsInfo")
    var clientInfo: String = ""

    @JSONField(name ="virtualMachineId")
    var serverId: String = ""
}
