/*
 * Pins the HTTP method of two API calls on thin open subclasses of Volley's JSON and string
 * requests. The device-info upload is a POST carrying a JSON body, and the server list is fetched
 * as plain text by GET, with results going to the listeners passed in.
 */
package unnamed

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.StringRequest
import org.json.JSONObject

/** Volley requests of the API; callers supply headers, body and parsing through overrides. */
open class HeaderJsonRequest(
    method: Int, url: String, body: JSONObject,
    listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : JsonObjectRequest(method, url, body, listener, errorListener)

/**
 * The string twin of HeaderJsonRequest, with no body argument.
 */
open class HeaderStringRequest(
    method: Int, url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener)

class DeviceInfoRequest(
    body: JSONObject, url: String, listener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener
) : HeaderJsonRequest(Request.Method.POST, url, body, listener, errorListener)

class VpsConfigRequest(url: String, listener: Response.Listener<String>, errorListener: Response.ErrorListener) :
    HeaderStringRequest(Request.Method.GET, url, listener, errorListener)
