package unnamed

/**
 * Told through AdFinishObserver when the app's ad sequence has finished.
 */
interface AdFinishListener {
    enum class FinishState { FINISH }

    fun onAdFinishState(state: FinishState)
}
