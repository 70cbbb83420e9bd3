package unnamed

/** The backend's URLs and keys; the system property [BASE_PROPERTY] sets the base URL. */
object ApiUrls {
    const val BASE_PROPERTY = "leapproxy.api.base"

    /**
     * Example: url("ads") with base B gives B/api/ads.
     */
    private fun url(path: String) = System.getProperty(BASE_PROPERTY, "http://localhost") + "/api/" + path

    @JvmStatic fun appKey() = "leapproxy-android"

    @JvmStatic fun signKey() = "lp-sign-7d3f9a61c2e4"

    @JvmStatic fun connectStatusUrl() = url("event")

    @JvmStatic fun priceUrl() = url("price")

    @JvmStatic fun vpsConfigUrl() = url("nodes")

    @JvmStatic fun deviceInfoUrl() = url("device")

    @JvmStatic fun appConfigUrl() = url("config")

    @JvmStatic fun adsConfigUrl() = url("ads")

    @JvmStatic fun tokenUrl() = url("token")

    @JvmStatic fun feedbackUrl() = url("feedback")

    @JvmStatic fun serverConfigUrl() = url("node-config")
}
