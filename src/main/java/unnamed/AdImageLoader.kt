/*
 * Chooses a Glide source from a flag string, then loads it with a placeholder and 6-pixel rounded
 * corners.
 */
package unnamed

import android.content.Context
import android.graphics.BitmapFactory
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.ralmevel.speed.leapproxy.R

/**
 * Shows a country flag: an http URL, or a country code naming flags/<code>@3x.png in the assets.
 */
object AdImageLoader {

    fun loadFlag(context: Context, view: ImageView, flag: String?) {
        if (flag == null) return
        val source: Any = if (flag.contains("http")) flag else runCatching {
            context.assets.open("flags/${flag.lowercase()}@3x.png").use(BitmapFactory::decodeStream)
        }.getOrNull() ?: return
        Glide.with(context).load(source).placeholder(R.mipmap.a)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(6))).into(view)
    }
}
