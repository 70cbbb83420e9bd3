/*
 * Holds a server's display name per language code; the JSON key "in" maps to langIn because in is
 * a Kotlin keyword.
 */
package com.ralmevel.speed.leapproxy.bean

import com.alibaba.fastjson.annotation.JSONField

class NodeNamesBean {

    var pt: String = ""

    var en: String = ""

    var cn: String = ""

    var fr: String = ""

    var es: String = ""

    var sa: String = ""

    @JSONField(name = "in")
    var langIn: String = ""

    var id: String = ""

    var ir: String = ""
}
