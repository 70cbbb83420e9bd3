/*
 * Draws a stroked arc whose sweep follows progress. setProgress clamps the target to 0..100, then
 * either sets it at once or animates it from the current value; each change invalidates the view
 * so that onDraw redraws it.
 */
package com.ralmevel.speed.leapproxy.ui.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Home connect gauge: a 270° arc filled to [progress] percent. */
class GaugeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12 * resources.displayMetrics.density
        color = 0xFF3B83FF.toInt()
    }
    private val oval = RectF()
    var progress = 0f
        private set

    fun setProgress(value: Float, animate: Boolean) {
        val to = value.coerceIn(0f, 100f)
        if (!animate) return update(to)
        ValueAnimator.ofFloat(progress, to).apply { addUpdateListener { update(it.animatedValue as Float) } }.start()
    }

    private fun update(value: Float) {
        progress = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view
        // bounds.
        val inset = paint.strokeWidth / 2
        oval.set(inset, inset, width - inset, height - inset)
        // The arc starts at 135°, lower left, and grows clockwise. At progress 50 it sweeps 135°
        // to the top; at 100 it sweeps 270° and ends at 45°, lower right.
        canvas.drawArc(oval, 135f, 270f * progress / 100, false, paint)
    }
}
