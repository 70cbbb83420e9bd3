/*
 * Loads the app's remote settings and sends its telemetry through one shared instance. Node lists,
 * app settings and ad settings are first looked up in a short-lived SpCache entry. On a miss they
 * are fetched with Volley using the shared headers, and after a network error they are parsed from
 * a copy kept by LocalStorage. The parse methods write results into MMKV stores, AppState,
 * LocalStorage and adsConfig, and callers learn the outcome through listeners. Every event report
 * goes through reportEvent, which adds common device fields and posts the map as JSON.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.alibaba.fastjson.JSON
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.bean.AppConfig
import com.ralmevel.speed.leapproxy.bean.AppConfigResponse
import com.ralmevel.speed.leapproxy.bean.LocalDao
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.ralmevel.speed.leapproxy.bean.ServerResponse
import com.ralmevel.speed.leapproxy.bean.TokenResponse
import com.ralmevel.speed.leapproxy.admob.bean.AdsInfo
import com.ralmevel.speed.leapproxy.admob.bean.AdsResponse
import com.google.android.gms.ads.AdValue
import com.tencent.mmkv.MMKV
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.json.JSONObject

/**
 * The private constructor forces callers through instance. No method keeps data in fields; all
 * shared state lives in MMKV, SpCache, AppState and LocalStorage, so every call works on whatever
 * those stores hold at that moment.
 */
class ServiceConfigManager private constructor() {
    /**
     * reportConnectConfig and reportConnectStatus differ only in the scene name they pass; both
     * attach the currently saved node and server ids via reportConnection.
     */
    fun reportConnectConfig(context: Context, connectCode: Int, failureReason: String = "") {
        reportConnection(context, "connect_config", connectCode, failureReason)
    }

    fun reportConnectStatus(context: Context, connectCode: Int, failureReason: String = "") {
        reportConnection(context, "connect_status", connectCode, failureReason)
    }

    /**
     * 尝试加载Token信息
     *
     * @param context 上下文
     */
    fun loadTokenInfo(context: Context, tokenListener: TokenListener) {
        // Returns at once; tokenListener is called later from the Volley callbacks in
        // fetchTokenInfo, so a caller must not expect AppState.apiToken to be set when this
        // returns.
        TaskRunner.get(context).execute(Runnable {
            fetchTokenInfo(context, tokenListener)
        })
    }

    companion object {
        /**
         * Volatile makes a reference written under the lock visible to threads that read sInstance
         * without taking it.
         */
        @Volatile
        private var sInstance: ServiceConfigManager? = null

        @JvmStatic
        val instance: ServiceConfigManager
            get() {
                // Double-checked locking: the unlocked read skips the lock once the instance
                // exists, and the second read inside synchronized stops two threads that both saw
                // null from building two instances.
                var manager = sInstance
                if (manager == null) {
                    synchronized(this) {
                        manager = sInstance
                        if (manager == null) {
                            manager = ServiceConfigManager()
                            sInstance = manager
                        }
                    }
                }
                // Every path has assigned a non-null manager by here, either from sInstance or
                // from the new instance.
                return manager!!
            }
    }

    /**
     * Returns an empty string for an empty list; otherwise index must be inside the list and that
     * entry non-null, or this throws. parseVpsConfig passes an index found in the same list.
     */
    fun getNodeName(context: Context, list: List<ServerDao?>, index: Int): String {
        return if (list.isEmpty()) {
            ""
        } else {
            list[index]!!.getNodeNameByLang(context)
        }
    }

    /**
     * The lookup runs through TaskRunner and answers through localInfoListener, from the per-ip
     * cache entry or from the network.
     */
    fun loadLocalInfo(context: Context, ip: String, localInfoListener: LocalInfoListener) {
        TaskRunner.get(context).execute(Runnable {
            fetchLocalInfo(
                ip,
                context,
                this@ServiceConfigManager,
                localInfoListener
            )
        })
    }

    /**
     * 更新配置信息
     *
     * @param context 上下文
     */
    fun refreshConfig(context: Context) {
        // maybeUploadDeviceInfo runs first and may queue the first_open report; loadAppConfig then
        // schedules its own task, so neither waits for the other to finish.
        maybeUploadDeviceInfo(context)
        loadAppConfig(context)
    }

    /**
     * On a successful parse, adsConfig.value is replaced with the new list; a cache hit parses
     * without re-saving.
     */
    fun loadAdsConfig(context: Context) {
        TaskRunner.get(context).execute(Runnable {
            fetchAdsConfig(
                context,
                this@ServiceConfigManager
            )
        })
    }

    /**
     * The caller's map is changed in place: the common fields are written after the caller's
     * entries, so a caller value under the same key, such as "scene", is overwritten. The map is
     * copied into a JSONObject before the task is queued, so later edits to params do not reach
     * the posted body. The default argument creates a fresh map on each call.
     */
    fun reportEvent(
        context: Context,
        scene: String,
        params: HashMap<String, String> = HashMap<String, String>(),
        connectionCallback: ConnectListener? = null
    ) {
        params["scene"] = scene
        params["appsId"] = ApiUrls.appKey()
        params["engineId"] = LeapProxyApp.deviceId
        params["township"] = LeapProxyApp.country
        params["createNow"] = System.currentTimeMillis().toString()
        params["createNow"] = ByteFormatter.getNetworkTime(context).toString()
        params["tongue"] = LocaleUtils.getSetLocale(context).language
        params["revisionName"] = "1.1.9"
        // Device string has the form model|Android-release|sdk, for example
        // "ModelX|Android-13|33".
        params["systematicVer"] = (Build.MODEL + "|Android-" + Build.VERSION.RELEASE + "|"
                + Build.VERSION.SDK_INT)
        // The URL and JSON body are fixed on the calling thread; only the network send is
        // deferred.
        val connectStatusUrl: String = ApiUrls.connectStatusUrl()
        val jsonObject = JSONObject(params)
        Logger.log("upDateConnectStatus", "$connectStatusUrl\n$jsonObject")
        // connectionCallback, when given, gets onSuccess or onError from the Volley listeners in
        // sendConnectStatus.
        TaskRunner.get(context)
            .execute(Runnable { sendConnectStatus(context, connectionCallback, connectStatusUrl, jsonObject) })
    }

    /**
     * The ad report helpers use the application context, so they need no Context from the caller.
     * Only this one passes a failure cause; the others send an empty failureCause.
     */
    fun reportAdLoadFailed(adId: String, adsPosition: String, failureReason: String) {
        reportAdEvent(
            LeapProxyApp.appContext, "ad_load_failed", adId, adsPosition, failureReason
        )
    }

    fun reportAdClick(adId: String, adsPosition: String) {
        reportAdEvent(LeapProxyApp.appContext, "ad_click", adId, adsPosition)
    }

    fun reportAdLoadSuccess(
        adId: String,
        adsPosition: String
    ) {
        reportAdEvent(LeapProxyApp.appContext, "ad_load_success", adId, adsPosition)
    }

    fun reportAdShow(adId: String, adsPosition: String) {
        reportAdEvent(LeapProxyApp.appContext, "ad_show", adId, adsPosition)
    }

    fun reportAdLoad(adId: String, adsPosition: String) {
        reportAdEvent(LeapProxyApp.appContext, "ad_load", adId, adsPosition)
    }

    /**
     * Adds the ad fields, then reportEvent adds the common ones. A server id is attached only
     * while the VPN is connected, read from the connection_data store with an empty default. For
     * example, a click while disconnected sends advId, place and an empty failureCause, with no
     * hardwareNum.
     */
    fun reportAdEvent(
        context: Context,
        scene: String,
        adId: String,
        place: String,
        failureCause: String = ""
    ) {
        val params: HashMap<String, String> = HashMap<String, String>()
        params["advId"] = adId
        params["place"] = place
        params["failureCause"] = failureCause
        if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
            val settings: MMKV? = MMKV.mmkvWithID("connection_data")
            params["hardwareNum"] = settings!!.decodeString("server_id", "")
        }
        reportEvent(context, scene, params)
    }

    /**
     * 加载应用的配置信息
     *
     * @param context 上下文
     */
    fun loadAppConfig(context: Context) {
        TaskRunner.get(context).execute(Runnable {
            fetchAppConfig(
                context,
                this@ServiceConfigManager
            )
        })
    }

    /**
     * 尝试更新设备ID、广告ID等信息
     *
     * @param context 上下文
     */
    fun maybeUploadDeviceInfo(context: Context) {
        // The persisted flag wins; AppState.needUpload is only the default used when the key has
        // never been written, as on a first launch.
        val needUpload: Boolean = MMKV.defaultMMKV().decodeBool(AppState.uploadKey, AppState.needUpload)
        if (!needUpload) {
            return
        }
        // The device upload is queued, while first_open is requested right away. first_open has
        // its own once-only key, which does not depend on whether the device upload succeeds.
        TaskRunner.get(context).execute(Runnable { loadDeviceInfo(context, this@ServiceConfigManager) })
        saveFirstOpenFlag(context)
    }

    /**
     * Vpn权限第一次授权行为
     *
     * @param context 上下文
     */
    fun saveVpnAgree(context: Context) {
        reportOnce(context, "key_vpn_agree", "vpn_agree")
    }

    /**
     * 同意隐私行为
     *
     * @param context 上下文
     */
    fun savePrivacyAgree(context: Context) {
        reportOnce(context, "key_privacy_agree", "privacy_agree")
    }

    /**
     * Posts the prepared JSON with the shared headers. The anonymous subclass changes only
     * getHeaders; both outcomes go to the two handlers below.
     */
    private fun sendConnectStatus(
        context: Context,
        connectionCallback: ConnectListener?,
        connectStatusUrl: String,
        jsonObject: JSONObject
    ) {
        val success = Response.Listener<JSONObject> { response ->
            onConnectStatusSuccess(
                connectionCallback,
                response
            )
        }
        val error = Response.ErrorListener { error ->
            onConnectStatusError(
                connectionCallback,
                error
            )
        }
        val jsonRequest: HeaderJsonRequest = object : HeaderJsonRequest(
            Request.Method.POST, connectStatusUrl, jsonObject, success, error
        ) {
            override fun getHeaders(): Map<String, String> {
                return ApiRequestHelper.buildHeaders()
            }
        }
        RequestQueueHolder.get(context).add(jsonRequest)
    }

    /**
     * A null callback makes the report fire-and-forget; the error is only logged.
     */
    private fun onConnectStatusError(connectionCallback: ConnectListener?, error: VolleyError) {
        Logger.log("upDateConnectStatus", "----" + error.toString())
        if (connectionCallback != null) {
            connectionCallback.onError()
        }
    }

    /**
     * Volley passes the server's JSON reply, which is logged and otherwise ignored; only the
     * callback's onSuccess carries the result onward.
     */
    private fun onConnectStatusSuccess(
        connectionCallback: ConnectListener?,
        response: JSONObject?
    ) {
        Logger.log("upDateConnectStatus", response.toString())
        if (connectionCallback != null) {
            connectionCallback.onSuccess()
        }
    }

    /**
     * Stops when the key is already true in the default store. Otherwise it sends the scene with
     * an empty extra map and hands the store and key to CacheWriteTask as the ConnectListener.
     * Nothing here writes the key, so repeated calls keep sending until something does.
     */
    private fun reportOnce(
        context: Context,
        key: String,
        scene: String
    ) {
        val store: MMKV? = MMKV.defaultMMKV()
        val hasReport = store!!.decodeBool(key, false)
        if (hasReport) {
            return
        }
        reportEvent(context, scene, HashMap(), CacheWriteTask(store, key))
    }

    /**
     * Missing ids in connection_data are sent as the literal "NULL". For example, code 2 with no
     * saved node sends conMent "2", hybridId "NULL" and hardwareNum "NULL".
     */
    private fun reportConnection(context: Context, scene: String, connectCode: Int, failureCause: String) {
        val settings: MMKV = MMKV.mmkvWithID("connection_data")
        val nodeIdNow = settings.decodeString("id", "NULL")
        val serverIdNow = settings.decodeString("server_id", "NULL")
        val params: HashMap<String, String> = HashMap<String, String>()
        params["conMent"] = connectCode.toString()
        params["hybridId"] = nodeIdNow
        params["hardwareNum"] = serverIdNow
        params["failureCause"] = failureCause
        reportEvent(context, scene, params)
    }

    /**
     * 保存Vps请求的标志
     *
     * @param context 上下文
     */
    private fun saveNodeFlag(context: Context) {
        // These three once-only helpers are private: parseVpsConfig and parseAdsConfig call the
        // node and ads ones only when saving a fresh network result, and maybeUploadDeviceInfo
        // calls the first-open one.
        reportOnce(context, "key_save_node", "config_node")
    }

    /**
     * 保存广告拉取的标志
     *
     */
    private fun saveAdsFlag(context: Context) {
        reportOnce(context, "key_save_ads", "config_ads")
    }

    /**
     * 保存首次启动的标志
     *
     * @param context 上下文
     */
    private fun saveFirstOpenFlag(context: Context) {
        reportOnce(context, "key_first_open", "first_open")
    }

    /**
     * Queued through TaskRunner; the ad's paid value and the request details go out as one GET.
     */
    fun uploadAdPrice(
        context: Context,
        adId: String,
        adFormat: String,
        serviceIp: String,
        userCountry: String,
        adValue: AdValue
    ) {
        TaskRunner.get(context)
            .execute(Runnable { sendAdPrice(serviceIp, adId, adFormat, userCountry, adValue, context) })
    }

    /**
     * 调用该接口上报ecpm值
     */
    private fun sendAdPrice(
        serviceIp: String,
        adId: String,
        adFormat: String,
        userCountry: String,
        adValue: AdValue,
        context: Context
    ) {
        // Every value is appended to the query string as it is. valueMicros is the AdValue amount
        // in millionths of a currency unit, so 2500 stands for 0.0025 of currencyCode.
        var uploadUrl: String = ApiUrls.priceUrl()
        uploadUrl += "?numer=$serviceIp"
        uploadUrl += "&advKey=$adId"
        uploadUrl += "&posterType=$adFormat"
        uploadUrl += "&commonwealth=$userCountry"
        uploadUrl += "&cash=" + adValue.currencyCode
        uploadUrl += "&preciseKind=" + adValue.precisionType
        uploadUrl += "&advertisingValue=" + adValue.valueMicros
        uploadUrl += "&machineId=" + LeapProxyApp.deviceId
        uploadUrl += "&applyKey=" + ApiUrls.appKey()
        uploadUrl += "&groupCode=1&upgradeNames=2"
        Logger.log("updatePriceLog", uploadUrl)
        // onLogSuccess and onLogError have empty bodies, so the outcome of the price report is not
        // acted on.
        val success = Response.Listener<String> { response -> this.onLogSuccess(response) }
        val error = Response.ErrorListener { error -> this.onLogError(error) }
        val stringRequest: HeaderStringRequest = object : HeaderStringRequest(
            Request.Method.GET, uploadUrl, success, error
        ) {
            override fun getHeaders(): Map<String, String> {
                return ApiRequestHelper.buildHeaders()
            }
        }
        RequestQueueHolder.get(context).add(stringRequest)
    }

    /**
     * The try covers the listener call too: if onSuccess throws, the same listener also gets
     * onError. A null parse result is still wrapped in a LocalDao and passed to onSuccess.
     */
    fun parseLocalInfo(data: String, localInfoListener: LocalInfoListener) {
        try {
            val localInfoFromMain: LocalDao.LocalInfoFromMain? =
                JSON.parseObject<LocalDao.LocalInfoFromMain>(data, LocalDao.LocalInfoFromMain::class.java)
            val localDao = LocalDao()
            localDao.setLocalInfoFromMain(localInfoFromMain)
            localInfoListener.onSuccess(localDao)
        } catch (e: Exception) {
            e.printStackTrace()
            localInfoListener.onError()
        }
    }

    /**
     * save is true only for a fresh network reply; then the once-only config_ads event is sent, a
     * 3600-lifetime cache entry is written, and a fallback copy goes to LocalStorage. A status
     * other than 200 changes nothing and notes no status. A null body throws and is caught, so
     * nothing is published.
     */
    fun parseAdsConfig(context: Context, data: String?, save: Boolean) {
        data.toString()
        try {
            val body: AdsResponse? = JSON.parseObject<AdsResponse>(data, AdsResponse::class.java)
            if (body!!.status == 200) {
                val ads: List<AdsInfo>? = body.data
                // A missing or empty list skips both caching and publishing, yet the SUCCESS status
                // below is still noted.
                if (ads != null && !ads.isEmpty()) {
                    if (save) {
                        saveAdsFlag(context)
                        val sp: SpCache? = SpCache.get(context)
                        sp!!.put("cache_key_ads_config", data, 3600)
                        LocalStorage.saveAdsConfig(context, data)
                    }
                    adsConfig.value = ads
                }
                AdStatus.noteAfter(AdStatusCode.Status.SUCCESS)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 尝试获取VPS信息
     *
     * @param context 上下文
     */
    fun loadVpsConfig(context: Context, vpsListener: VpsListener) {
        // Unlike the other loaders this is not wrapped in TaskRunner: the cache read happens on
        // the caller's thread, and on a hit the listener is called before this method returns.
        val sp: SpCache? = SpCache.get(context)
        val data = sp!!.getString("cache_key_vps_config")
        if (data != null) {
            parseVpsConfig(context, data, vpsListener, false)
        } else {
            var url: String = ApiUrls.vpsConfigUrl()
            url += "?applianceId=" + ApiUrls.appKey()
            url += "&prepareId=" + LeapProxyApp.deviceId
            url += "&locationType=1"
            val success = Response.Listener<String> { response -> onVpsResponse(context, vpsListener, response) }
            val error = Response.ErrorListener { error -> onVpsError(context, vpsListener, error) }
            // VpsConfigRequest takes the finished URL and listeners; no headers are set here.
            val stringRequest = VpsConfigRequest(url, success, error)
            RequestQueueHolder.get(context).add(stringRequest)
        }
    }

    /**
     * save marks a fresh network reply; the cached and fallback paths pass false. With status 200
     * but null data, neither listener method is called. Any exception, including one thrown by a
     * listener, ends in onError.
     */
    fun parseVpsConfig(context: Context, data: String?, vpsListener: VpsListener, save: Boolean) {
        try {
            Logger.log("CONFIG_VPS_JSON", data)
            val body: ServerResponse? = JSON.parseObject<ServerResponse>(data, ServerResponse::class.java)
            if (body!!.status == 200 ) {
                val servers: List<ServerDao?>? = body.data
                if (servers != null) {
                    // An empty list counts as a failed pull and leaves AppState.peersInfoList unchanged.
                    if (servers.isEmpty()) {//未拉取到ip列表
                        vpsListener.onError()
                        return
                    }
                    // The list is copied into AppState before any saving, so cached, fallback and
                    // fresh parses all replace peersInfoList.
                    AppState.peersInfoList = ArrayList(servers)
                    if (save) {
                        saveNodeFlag(context)
                        val sp: SpCache? = SpCache.get(context)
                        sp!!.put("cache_key_vps_config", data, 3600)
                        LocalStorage.saveVpsConfig(context, data)
                        val settings: MMKV? = MMKV.mmkvWithID("connection_data")
                        val savedId: String? = settings!!.getString("id", "NULL")
                        // 取最后一个与已保存节点id相同的位置，没有则取第一个
                        var index = 0
                        for (i in servers.indices) {
                            if (servers[i]!!.id == savedId) {
                                index = i
                            }
                        }
                        // peersInfoList was copied from servers just above, so
                        // peersInfoList[index] and servers[index] refer to the same entry.
                        settings.encode("id", AppState.peersInfoList[index].id)
                        settings.encode("file_id", servers[index]!!.nodeIp)
                        // The city and country keys both receive the same localized node name.
                        settings.encode("city", getNodeName(context, servers, index))
                        settings.encode("country", getNodeName(context, servers, index))
                        settings.encode("image", servers[index]!!.enSimpleName)
                        settings.encode("ip", servers[index]!!.nodeIp)
                        // "active" is stored as the string "true", not as a boolean.
                        settings.encode("active", "true")
                    }
                    vpsListener.onSuccess(servers)
                }
            } else { //拉取有问题，直接置错
                vpsListener.onError()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            vpsListener.onError()
        }
    }

    /**
     * Only a fresh network reply is parsed with save true, so only this path caches the list and
     * rewrites the selected node.
     */
    private fun onVpsResponse(context: Context, vpsListener: VpsListener, response: String) {
        var data: String? = response
        try {
            // 以UTF-8重新解码响应内容
            data = String(response.toByteArray(Charsets.UTF_8), Charset.forName("UTF-8"))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        if (data != null) {
            parseVpsConfig(context, data, vpsListener, true)
        }
    }

    /**
     * A network failure falls back to the LocalStorage copy without saving it again. If that copy
     * cannot be parsed into a body, the exception path reports onError.
     */
    private fun onVpsError(context: Context, vpsListener: VpsListener, error: VolleyError) {
        parseVpsConfig(context, LocalStorage.getVpsConfig(context), vpsListener, false)
    }

    private fun onLogError(error: VolleyError) {}
    private fun onLogSuccess(response: String) {}
    /**
     * The response listeners only flip AppState.needUpload; the finished listener below writes it
     * to MMKV. userVariety is always sent empty.
     */
    private fun uploadDeviceInfo(context: Context, advertisingId: String, androidId: String, deviceId: String, countryCode: String) {
        val params: HashMap<String, String> = HashMap<String, String>()
        params["utensilNum"] = deviceId
        params["GGLEAdsId"] = advertisingId //GGLE ads id
        params["unityCount"] = androidId
        params["zone"] = countryCode
        params["userVariety"] = ""
        params["handsetId"] = ApiUrls.appKey()  //appId
        params["structureSort"] = Build.MODEL + "|Android-" + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT
        val jsonObject = JSONObject(params)
        Logger.log("IDSUP", jsonObject.toString())
        val deviceInfoRequest = DeviceInfoRequest(
            jsonObject,
            ApiUrls.deviceInfoUrl(),
            Response.Listener<JSONObject> { response ->
                AppState.needUpload = false
            },
            Response.ErrorListener { AppState.needUpload = true })
        // The flag is checked again here because this task runs later than the check in
        // maybeUploadDeviceInfo.
        if (MMKV.defaultMMKV().decodeBool(AppState.uploadKey, AppState.needUpload)) {
            RequestQueueHolder.get(context).add(deviceInfoRequest)
            // The finished listener fires for every request on the queue; the identity check
            // limits persistence to this upload. By then the response or error listener has set
            // needUpload, so success stores false and failure stores true for a retry next launch.
            // The listener then removes itself, after the queue's pass over its listeners.
            val queue = RequestQueueHolder.get(context).queue()
            queue.addRequestFinishedListener(object : RequestQueue.RequestFinishedListener<Any> {
                override fun onRequestFinished(request: Request<Any>?) {
                    if (request === deviceInfoRequest) {
                        MMKV.defaultMMKV().encode(AppState.uploadKey, AppState.needUpload)
                        Handler(Looper.getMainLooper()).post { queue.removeRequestFinishedListener(this) }
                    }
                }
            })
        }
    }

    /**
     * 加载应用的配置信息
     *
     * @param context 上下文
     */
    private fun fetchAppConfig(context: Context, manager: ServiceConfigManager) {
        // A cache hit parses with save false; a miss sends a GET with the shared headers.
        val cacheInfo = SpCache.get(context)!!.getString("cache_key_app_config")
        if (cacheInfo != null) {
            manager.parseAppConfig(context, cacheInfo, false)
        } else {
            var url: String = ApiUrls.appConfigUrl()
            url += "?softwareKey=" + ApiUrls.appKey()
            url += "&installationNum=" + LeapProxyApp.deviceId
            url += "&commonwealth=" + LeapProxyApp.country
            url += "&" + "theory=" + "2" + "&unitNum=" + "3"
            val success = Response.Listener<String> { response: String ->
                onAppConfigResponse(
                    manager, context, response
                )
            }
            val error = Response.ErrorListener { error: VolleyError ->
                onAppConfigError(manager, context, error)
            }
            val stringRequest: HeaderStringRequest = object : HeaderStringRequest(Request.Method.GET, url, success, error) {
                override fun getHeaders(): Map<String, String> {
                    return ApiRequestHelper.buildHeaders()
                }
            }
            RequestQueueHolder.get(context).add(stringRequest)
        }
    }

    /**
     * Fresh replies are parsed with save true, the only case in which parseAppConfig applies
     * anything.
     */
    private fun onAppConfigResponse(
       manager: ServiceConfigManager,
        context: Context,
        response: String
    ) {
        manager.parseAppConfig(context, response, true)
    }

    /**
     * "NULL" is the sentinel for no saved copy. A null copy passes the check, because equals with
     * a null argument is false.
     */
    private fun onAppConfigError(manager: ServiceConfigManager, context: Context, error: VolleyError) {
        val response: String? = LocalStorage.appConfig
        if (!"NULL".equals(response, ignoreCase = true)) {
            manager.parseAppConfig(context, response, false)
        }
    }

    /**
     * Returns right after logging unless save is true, so cached and fallback calls store nothing.
     * Both a 200 status and non-null data are needed before the raw text is saved to LocalStorage
     * and SpCache and the fields are written to vpn_settings. A bannerRefreshTime of 0 or less
     * stores 20, while 45 stores 45. localProxy is stored as true only when it equals 1.
     */
    fun parseAppConfig(context: Context, data: String?, save: Boolean) {
        try {
            Logger.log("CONFIG_APP_JSON", data)
            if (!save) return
            val body: AppConfigResponse? = JSON.parseObject<AppConfigResponse>(data, AppConfigResponse::class.java)
            val settings: MMKV? = MMKV.mmkvWithID("vpn_settings")
            val configDao: AppConfig? = body!!.data
            if(body.status != 200 || configDao == null) return
            LocalStorage.saveAppConfig(data)
            val sp: SpCache? = SpCache.get(context)
            sp!!.put("cache_key_app_config", data, 3600)
            settings!!.encode("user_daily_max_ads_show", configDao.userDailyMaxAdsShowNum)
            settings.encode("block_country", configDao.disableCountries)
            settings.encode("block_white", configDao.deviceWhiteList)
            settings.encode("auto_disconnect_time", configDao.autoDisconnectMinute)
            if (configDao.bannerRefreshTime > 0) {
                settings.encode("auto_refresh_ads_time", configDao.bannerRefreshTime)
            } else {
                settings.encode("auto_refresh_ads_time", 20)
            }
            LocalStorage.saveLocalProxy(1 == configDao.localProxy)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs in the TaskRunner task queued by maybeUploadDeviceInfo, collecting all four ids before
     * the upload is built.
     */
    private fun loadDeviceInfo(context: Context, manager: ServiceConfigManager) {
        val deviceId = LeapProxyApp.deviceId
        val androidId: String = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        val advertisingId: String = ApiRequestHelper.getAdvertisingId(context)
        val countryCode: String = ByteFormatter.getCountryCode(context)
        // Argument order matters: the advertising id comes before the Android id.
        manager.uploadDeviceInfo(context, advertisingId, androidId, deviceId, countryCode)
    }

    /**
     * The cache key is the full lookup URL, so each ip has its own entry. Its lifetime value is
     * 60*60*24 = 86400, against 3600 for the config entries.
     */
    private fun fetchLocalInfo(
        ip: String,
        context: Context,
        manager: ServiceConfigManager,
        localInfoListener: LocalInfoListener
    ) {
        val url = "https://api.ip.sb/geoip/$ip"
        Logger.log("LOCAL_INFO_LOG", url)
        val sp: SpCache? = SpCache.get(context)
        val data = sp!!.getString(url)
        if (data != null) {
            manager.parseLocalInfo(data, localInfoListener)
        } else {
            val success = Response.Listener<String> { response: String? ->
                if (response != null) {
                    manager.parseLocalInfo(response, localInfoListener)
                    sp.put(url, response, (60 * 60 * 24))
                }
            }
            val error = Response.ErrorListener { error: VolleyError ->
                onLocalInfoError(localInfoListener, error)
            }
            // A plain StringRequest: the shared headers are taken and a desktop browser User-Agent
            // is set over them.
            val stringRequest: StringRequest = object : StringRequest(Request.Method.GET, url, success, error) {
                override fun getHeaders(): Map<String, String> {
                    val headerMap: MutableMap<String, String> = ApiRequestHelper.buildHeaders()
                    headerMap["User-Agent"] =
                        "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/84.0.4147.105 Safari/537.36"
                    return headerMap
                }
            }
            RequestQueueHolder.get(context).add(stringRequest)
        }
    }

    /**
     * The VolleyError is dropped; the listener learns only that the lookup failed.
     */
    private fun onLocalInfoError(localInfoListener: LocalInfoListener, error: VolleyError) {
        localInfoListener.onError()
    }

    /**
     * Same cache, then network, then fallback pattern as fetchAppConfig; the fallback runs in
     * onAdsConfigError.
     */
    private fun fetchAdsConfig(
        context: Context,
        manager: ServiceConfigManager
    ) {
        val sp: SpCache? = SpCache.get(context)
        val data = sp!!.getString("cache_key_ads_config")
        if (data != null) {
            manager.parseAdsConfig(context, data, false)
        } else {
            var url: String = ApiUrls.adsConfigUrl()
            url += "?appsId=" + ApiUrls.appKey()
            url += "&triggerId=" + LeapProxyApp.deviceId
            url += "&platformType=0"
            val success = Response.Listener<String> { response ->
                manager.parseAdsConfig(context, response, true)
            }
            val error = Response.ErrorListener { error -> onAdsConfigError(context, manager, error) }
            val stringRequest: HeaderStringRequest = object : HeaderStringRequest(
                Request.Method.GET, url, success, error
            ) {
                override fun getHeaders(): Map<String, String> {
                    return ApiRequestHelper.buildHeaders()
                }
            }
            RequestQueueHolder.get(context).add(stringRequest)
        }
    }

    /**
     * There is no cache for the token. A reply with status 200 stores data in AppState.apiToken
     * and calls onSuccess; any other status, a null body or a parse error calls onError. The
     * labelled return keeps onError from following onSuccess, though an exception thrown by
     * onSuccess still reaches the catch.
     */
    private fun fetchTokenInfo(context: Context, tokenListener: TokenListener) {
        var url: String = ApiUrls.tokenUrl()
        url += "?unitForm=1"
        url += "&polishUp=2"
        val success = Response.Listener<String> { data ->
            Logger.log("TOKEN_GET_SUCCESS", "received")
            try {
                val body: TokenResponse? = JSON.parseObject<TokenResponse>(data, TokenResponse::class.java)
                if (body!!.status == 200) {
                    AppState.apiToken = body.data
                    tokenListener.onSuccess()
                    return@Listener
                }
                tokenListener.onError()
            } catch (e: Exception) {
                e.printStackTrace()
                tokenListener.onError()
            }
        }
        val error: Response.ErrorListener = Response.ErrorListener { volleyError ->
            Logger.log("TOKEN_GET_ERROR", volleyError?.message)
            tokenListener.onError()
        }
        val stringRequest: HeaderStringRequest = object : HeaderStringRequest(Request.Method.POST, url, success, error) {
            // Returns only the parent's headers; the shared headers from ApiRequestHelper are not
            // added to this request.
            override fun getHeaders(): Map<String, String> {
                return super.getHeaders()
            }

            // The body is the parameter JSON signed with signKey, sent as UTF-8 bytes and rebuilt
            // on every call.
            override fun getBody(): ByteArray? {
                val jsonStr: String? = ApiRequestHelper.buildParamsJson()
                return RequestSigner.sign(jsonStr, ApiUrls.signKey()).toByteArray(Charsets.UTF_8)
            }

            public override fun parseNetworkResponse(response: NetworkResponse?): Response<String> {
                // The HTTP Date header goes to ByteFormatter.syncServerTime for any reply that
                // reaches parsing, before the body is read and whatever its status field says.
                response?.let { ByteFormatter.syncServerTime(it.headers?.get("Date")) }
                return super.parseNetworkResponse(response)
            }

            // Both content-type methods report the same JSON type.
            override fun getBodyContentType(): String? {
                return "application/json; charset=utf-8"
            }

            override fun getPostBodyContentType(): String? {
                return "application/json; charset=utf-8"
            }
        }
        RequestQueueHolder.get(context).add(stringRequest)
    }

    /**
     * FAILED is noted before the fallback parse. If the saved copy then parses with status 200,
     * parseAdsConfig notes SUCCESS afterwards, so the last noted status is SUCCESS.
     */
    private fun onAdsConfigError(context: Context, manager: ServiceConfigManager, error: VolleyError) {
        AdStatus.noteAfter(AdStatusCode.Status.FAILED)
        Logger.log("ADS_ERROR", "---" + error.message)
        val response: String? = LocalStorage.getAdsConfig(context)
        if (!"NULL".equals(response, ignoreCase = true)) {
            manager.parseAdsConfig(context, response, false)
        }
    }
}
