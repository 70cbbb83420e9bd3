/*
 * Fetches the OpenVPN config of the node stored as "id" in the connection_data store, decrypts it
 * and reports it through ConnectCallback; disconnect only stops the OpenVPN service. Status 503
 * gives BUSYERROR. Any other non-200 status, an unreadable body or an empty config gives FAILED.
 * Success stores the node's server id, then reports the config.
 */
package unnamed

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.android.volley.Request
import com.android.volley.Response
import com.ralmevel.speed.leapproxy.bean.ServerConfigResponse
import com.tencent.mmkv.MMKV
import de.blinkt.openvpn.core.OpenVPNService

/** Fetches the chosen node's OpenVPN config from the API and stops the engine. */
class VpnManager private constructor() {

    /** The node is the one chosen in connection_data ("id"); its server id is kept there as "server_id". */
    fun connect(activity: Activity, serverId: Int, callback: ConnectCallback) {
        val settings = MMKV.mmkvWithID("connection_data")
        // With no stored id, the request carries an empty testifyId.
        val url = ApiUrls.serverConfigUrl() + "?testifyId=" + settings.decodeString("id", "")
        val success = Response.Listener<String> { response ->
            val body = runCatching { JSON.parseObject(response, ServerConfigResponse::class.java) }.getOrNull()
            val config = body?.data?.let { ByteFormatter.decryptString(it.clientInfo) }
            when {
                body?.status == 503 -> callback.onResult(503, body.message, ConnectCallback.Status.BUSYERROR)
                body?.status != 200 || config.isNullOrEmpty() ->
                    callback.onResult(body?.status, body?.message, ConnectCallback.Status.FAILED)
                else -> {
                    // Stored before the callback runs, so code handling SUCCESS can already read
                    // the new server_id.
                    settings.encode("server_id", body.data!!.serverId)
                    callback.onResult(200, config, ConnectCallback.Status.SUCCESS)
                }
            }
        }
        val error = Response.ErrorListener { e ->
            Logger.log("VPN_CONFIG", e.toString())
            // An error with no network response, such as a timeout, reports a null status.
            callback.onResult(e.networkResponse?.statusCode, e.message, ConnectCallback.Status.FAILED)
        }
        val request = object : HeaderStringRequest(Request.Method.GET, url, success, error) {
            override fun getHeaders(): Map<String, String> = ApiRequestHelper.buildHeaders()
        }
        RequestQueueHolder.get(activity).add(request)
    }

    fun disconnect() {
        OpenVPNService.stopVPN()
    }

    companion object {
        private val instance = VpnManager()

        @JvmStatic
        fun getInstance(): VpnManager = instance
    }
}
