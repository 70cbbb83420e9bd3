// Stand-in for the skeleton-loading library (not served): shows a placeholder layout over a view
// group, pulsing while "shimmer" is on, until hide() removes it.
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

object PlaceholderBinder {
    fun bind(view: View) = Builder(view)

    class Builder(private val view: View) {
        private var layout = 0
        private var duration = 1000L
        private var shimmer = true

        fun layout(layoutRes: Int) = apply { layout = layoutRes }

        fun duration(millis: Int) = apply { duration = millis.toLong() }

        fun shimmer(on: Boolean) = apply { shimmer = on }

        /** The angle of the shimmer's highlight; the plain pulse here has none. */
        fun angle(degrees: Int) = this

        fun show(): LoadingPlaceholder {
            val group = view as? ViewGroup ?: view.parent as ViewGroup
            val placeholder = LayoutInflater.from(view.context).inflate(layout, group, false)
            group.addView(placeholder, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            if (shimmer) {
                placeholder.startAnimation(AlphaAnimation(1f, 0.4f).also {
                    it.duration = duration
                    it.repeatMode = Animation.REVERSE
                    it.repeatCount = Animation.INFINITE
                })
            }
            return LoadingPlaceholder(group, placeholder)
        }
    }
}

class LoadingPlaceholder(private val group: ViewGroup, private val placeholder: View) {
    fun hide() {
        placeholder.clearAnimation()
        group.removeView(placeholder)
    }
}
