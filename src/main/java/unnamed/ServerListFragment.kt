/*
 * Shows servers in a bare RecyclerView and passes a clicked row to the host SelectActivity's
 * connectToPeer, along with the shown list and the row index. updatePeers may be called before or
 * after the view exists.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.ralmevel.speed.leapproxy.ui.activity.SelectActivity

/** The server list page of SelectActivity; a row click chooses that server. */
open class ServerListFragment : Fragment() {
    private var peers: List<ServerDao> = emptyList()
    private var adapter: ServerAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        adapter = ServerAdapter(requireActivity(), peers).apply {
            // The host must be a SelectActivity, or the cast throws on click. The list passed is
            // the adapter's current one, so the index matches the rows shown.
            setOnItemClickListener { _, i -> (requireActivity() as SelectActivity).connectToPeer(servers, i) }
        }
        list.adapter = adapter
        return list
    }

    fun updatePeers(list: List<ServerDao>) {
        peers = list
        // Before onCreateView the adapter is null, so only peers is set, and the adapter is later
        // built from it.
        adapter?.apply { servers = list; notifyDataSetChanged() }
    }
}

/** The speed page: the same rows in the order of the last speed test. */
class SpeedListFragment : ServerListFragment() {
    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the rows follow the latest speed-test order.
        updatePeers(AppState.peersInfoListWithDelaySpeed)
    }
}
