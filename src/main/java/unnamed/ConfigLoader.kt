package unnamed

import android.content.Context

/** The outcome of loading the ads config. */
typealias InitResult = AdStatusCode.Status

/**
 * Loads the ads config and calls back once, on the main thread, with the outcome the load notes.
 */
object ConfigLoader {

    fun load(context: Context, callback: (InitResult) -> Unit) {
        AdStatus.awaitNext(callback)
        ServiceConfigManager.instance.loadAdsConfig(context)
    }
}
