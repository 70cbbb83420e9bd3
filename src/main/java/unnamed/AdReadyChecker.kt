package unnamed

/**
 * Whether a placement may show an ad now: the ads config opens it with a unit id, and neither its
 * show and click limits nor the daily limit are reached.
 */
object AdReadyChecker {

    fun isReady(placement: AdSlot.AdPlacement): Boolean {
        val info = AdStats.info(placement) ?: return false
        return info.isCanShow && info.adsId.isNotEmpty() && info.adsShowTimes < info.adsShowTimesLimit &&
            info.adsClickTimes < info.adsClickTimesLimit && AdStats.underDailyLimit()
    }
}
