// Stand-in for the layer-dialog library (not served): AnyLayer.dialog shows a layout over a dim
// colour in a full-screen dialog, wires click ids and honours the cancel settings; AnyLayer.toast
// fades a text in over the activity for its duration.
package unnamed

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/**
 * Each show builds a new translucent Dialog whose root cancels it on a tap outside the content,
 * and dismiss closes only the latest one; click listeners bind only to ids found in the inflated
 * layout, and toast casts its context to Activity to add its text to the content frame.
 */
object AnyLayer {
    @JvmStatic
    fun dialog(activity: Activity) = DialogLayer(activity)

    @JvmStatic
    fun toast(context: Context) = ToastLayer(context)
}

class DialogLayer(private val activity: Activity) {
    private var layout = 0
    private var colorRes = 0
    private var outside = true
    private var back = true
    private var cancel: ((DialogLayer) -> Unit)? = null
    private val clicks = LinkedHashMap<Int, (DialogLayer, View) -> Unit>()
    private var dialog: Dialog? = null

    fun contentView(@LayoutRes id: Int) = apply { layout = id }

    fun cancelableOnTouchOutside(enabled: Boolean) = apply { outside = enabled }

    fun cancelableOnClickKeyBack(enabled: Boolean) = apply { back = enabled }

    fun backgroundColorRes(@ColorRes id: Int) = apply { colorRes = id }

    fun onCancel(listener: (DialogLayer) -> Unit) = apply { cancel = listener }

    fun onClick(listener: (DialogLayer, View) -> Unit, @IdRes id: Int) = apply { clicks[id] = listener }

    fun show() {
        val d = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
        val root = FrameLayout(activity)
        if (colorRes != 0) root.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        val content = LayoutInflater.from(activity).inflate(layout, root, false)
        (content.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        content.isClickable = true
        root.addView(content)
        root.setOnClickListener { if (outside) d.cancel() }
        for ((id, listener) in clicks) content.findViewById<View>(id)?.setOnClickListener { listener(this, it) }
        d.setCancelable(back)
        d.setOnCancelListener { cancel?.invoke(this) }
        d.setContentView(root)
        d.show()
        dialog = d
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}

class ToastLayer(private val context: Context) {
    private var duration = 2000L
    private var anim = 0L
    private var text = 0

    fun duration(millis: Long) = apply { duration = millis }

    fun animDuration(millis: Int) = apply { anim = millis.toLong() }

    fun text(@StringRes id: Int) = apply { text = id }

    fun show() {
        val parent = (context as Activity).findViewById<ViewGroup>(android.R.id.content)
        val view = TextView(context)
        view.setText(text)
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(0xCC000000.toInt())
        view.setPadding(32, 16, 32, 16)
        view.alpha = 0f
        parent.addView(view, FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM))
        view.animate().alpha(1f).duration = anim
        view.postDelayed({ view.animate().alpha(0f).setDuration(anim).withEndAction { parent.removeView(view) } }, duration)
    }
}
