/*
 * Maps a server list reply from JSON, renaming its keys onto Kotlin properties.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class ServerResponse {

    @JSONField(name = "dataInfo")
    var data: List<ServerDao>? = null

    /**
     * Stays 0 when the reply has no backState key.
     */
    @JSONField(name = "backState")
    var status = 0

    @JSONField(name = "message")
    var message = ""

}
