/*
 * Plots a list of values as connected line segments. setPoints stores the list and invalidates the
 * view, and onDraw spreads the points evenly across the width, scaled so that the largest value
 * touches the top.
 */
package com.ralmevel.speed.leapproxy.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Connect-report chart: draws the given rates as one polyline scaled to the largest. */
class SpeedChartView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
        color = 0xFF3B83FF.toInt()
    }
    private var points: List<Long> = emptyList()

    fun setPoints(values: List<Long>) {
        points = values
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (points.size < 2) return
        // The floor of 1 avoids dividing by zero when every value is 0.
        val max = points.max().coerceAtLeast(1).toFloat()
        val step = width.toFloat() / (points.size - 1)
        // For example, values 0, 5, 10 in a 200×100 view give a step of 100 and y values of 100,
        // 50 and 0.
        val y = { i: Int -> height - height * points[i] / max }
        for (i in 1 until points.size) canvas.drawLine(step * (i - 1), y(i - 1), step * i, y(i), paint)
    }
}
