/*
 * Maps a token reply from JSON, whose keys differ from those in ServerResponse.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class TokenResponse {

    @JSONField(name = "data")
    var data: ApiToken? = null

    @JSONField(name = "turnBack")
    var status = 0

    @JSONField(name = "annotate")
    var message = ""

}
