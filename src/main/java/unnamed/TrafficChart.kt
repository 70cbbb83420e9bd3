package unnamed

import android.content.Context
import com.ralmevel.speed.leapproxy.ui.widget.SpeedChartView

/**
 * The connect report's traffic chart: keeps the last half minute of rates (download plus upload)
 * and draws them on the chart view.
 */
class TrafficChart(context: Context, private val chart: SpeedChartView) {
    private val rates = ArrayDeque<Long>()

    fun update(download: Long, upload: Long) {
        rates.addLast(download + upload)
        if (rates.size > 30) rates.removeFirst()
        chart.setPoints(rates.toList())
    }
}
