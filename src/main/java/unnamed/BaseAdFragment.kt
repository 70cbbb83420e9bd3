package unnamed

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The fragment twin of BaseAdActivity: receives ad state changes through its hooks while it lives.
 */
open class BaseAdFragment : Fragment(), AdLoadListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdLoadObserver.register(this)
    }

    override fun onDestroy() {
        AdLoadObserver.unregister(this)
        super.onDestroy()
    }
}
