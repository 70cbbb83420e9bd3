package unnamed

import com.ralmevel.speed.leapproxy.admob.bean.PositionAdsInfo
import com.tencent.mmkv.MMKV
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Show and click counts of each placement against the limits of the ads config, and the shows of
 * the day against the daily limit in vpn_settings.
 */
object AdStats {
    private val counters = HashMap<AdSlot.AdPlacement, PositionAdsInfo>()
    private var day = ""
    private var shownToday = 0

    /** The placement's config entry as counters, built when the loaded ads config names it. */
    @Synchronized
    fun info(placement: AdSlot.AdPlacement): PositionAdsInfo? {
        val config = adsConfig.value?.firstOrNull { it.adsPosition == placement.code }
        if (config == null) {
            counters.remove(placement)
            return null
        }
        val info = counters.getOrPut(placement) { PositionAdsInfo() }
        info.adsId = config.adsId
        info.adsPosition = config.adsPosition
        info.adsType = config.adsType
        info.adButtonStatus = config.adButtonStatus
        info.adsShowTimesLimit = config.maxShowNum
        info.adsClickTimesLimit = config.maxClickNum
        info.isCanShow = config.showStatus == 1
        return info
    }

    @Synchronized
    fun addShowCount(placement: AdSlot.AdPlacement, count: Int) {
        counters[placement]?.let { it.adsShowTimes += count }
        rollDay()
        shownToday += count
    }

    @Synchronized
    fun addClickCount(placement: AdSlot.AdPlacement, count: Int) {
        counters[placement]?.let { it.adsClickTimes += count }
    }

    @Synchronized
    fun markShown(placement: AdSlot.AdPlacement) {
        counters[placement]?.adsShowTimeFlag = System.currentTimeMillis()
    }

    @Synchronized
    fun underDailyLimit(): Boolean {
        rollDay()
        return shownToday < MMKV.mmkvWithID("vpn_settings").decodeInt("user_daily_max_ads_show", 100)
    }

    private fun rollDay() {
        val today = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
        if (today != day) {
            day = today
            shownToday = 0
        }
    }
}
