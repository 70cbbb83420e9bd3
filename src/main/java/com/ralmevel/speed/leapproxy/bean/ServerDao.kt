/*
 * Describes one server node parsed by fastjson, plus the local fields selected and delay, which
 * are not given JSON names. getNodeNameByLang picks the node's display name for the language the
 * app has set.
 */
package com.ralmevel.speed.leapproxy.bean

import android.content.Context

import com.alibaba.fastjson.annotation.JSONField

import java.util.Locale

import unnamed.LocaleUtils

class ServerDao {

    var selected = false

    @JSONField(name ="casualEnTitle")
    var enSimpleName: String = ""

    @JSONField(name ="testifyId")
    var id: String = ""

    @JSONField(name ="isMember")
    var isVip: Int = 0

    @JSONField(name ="nodeIp")
    var nodeIp: String = ""

    @JSONField(name ="locationNames")
    var nodeNames: NodeNamesBean? = null

    var delay: Int = 10001

    /**
     * Compares only the language part of the set locale. The per-language fields are non-null, so
     * the English fallback is used only when nodeNames itself is null.
     */
    fun getNodeNameByLang(context: Context): String {
        val en = nodeNames?.en ?: ""
        val language = LocaleUtils.getSetLocale(context).language
        // Example: with a French locale and nodeNames.fr "Paris", the result is "Paris". Any
        // language not listed, including English, returns the en name.
        return when (language) {
            Locale.FRENCH.language ->
                return nodeNames?.fr ?: en
            LocaleUtils.SPANISH.language ->
                return nodeNames?.es ?: en
            LocaleUtils.PORTUGUESE.language ->
                return nodeNames?.pt ?: en
            LocaleUtils.ARABIC.language ->
                return nodeNames?.sa ?: en
            LocaleUtils.FARSI.language ->
                return nodeNames?.ir ?: en
            LocaleUtils.INDONESIAN.language ->
                return nodeNames?.id ?: en
            LocaleUtils.HINDI.language ->
                return nodeNames?.langIn ?: en
            // Never reached, because the earlier PORTUGUESE branch matches first.
            LocaleUtils.PORTUGUESE.language ->
                return nodeNames?.pt ?: en
            else ->
                return en
        }
    }
}
