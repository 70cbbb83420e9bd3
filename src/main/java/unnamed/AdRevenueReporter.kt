package unnamed

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAdRevenue
import com.adjust.sdk.AdjustConfig

/**
 * Reports the revenue of a paid ad event to Adjust.
 */
object AdRevenueReporter {

    /** amount is in micros of the currency, as the ad SDK reports it. */
    fun report(amount: Long, currency: String) {
        val revenue = AdjustAdRevenue(AdjustConfig.AD_REVENUE_ADMOB)
        revenue.setRevenue(amount / 1_000_000.0, currency)
        Adjust.trackAdRevenue(revenue)
    }
}
