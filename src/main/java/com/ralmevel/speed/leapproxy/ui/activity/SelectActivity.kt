/*
 * Shows proxy servers on a two-page pager, measures each server's latency with the system ping
 * command, and saves the server the user picks to MMKV before closing. Startup either loads the
 * server config or reuses lists already held in AppState, then may start a test. A test writes
 * delays into AppState.peersInfoList on a 40-thread pool, then copies that list into a
 * default-order list and a delay-sorted list. The companion's sortMode chooses which of the two is
 * shown. Handler message 275 re-runs the connection check after a delay, and finish reports
 * through EventBus whether a server was chosen.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.ralmevel.speed.leapproxy.databinding.ActivitySelectBinding
import com.tencent.mmkv.MMKV
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import unnamed.AdSlot
import unnamed.AdManager
import unnamed.AppState
import unnamed.AnyLayer
import unnamed.ServerListFragment
import unnamed.ServiceConfigManager
import unnamed.SpeedListFragment
import unnamed.VpnState
import unnamed.VpsListener

class SelectActivity : BaseActivity() {

    private lateinit var binding: ActivitySelectBinding
    /**
     * Set by sortPeers when it has to start a test first; cleared on the main thread once that
     * test's results are shown.
     */
    internal var sortPending = false
    /**
     * Read from the "run_speed_test" extra; when true and a result list already exists,
     * updatePeerList schedules a new test one second later.
     */
    private var runSpeedTest = false
    private var serverFragment: ServerListFragment? = null
    private var speedFragment: SpeedListFragment? = null
    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    /**
     * Set only by connectToPeer after a successful save, and reported to listeners by finish.
     */
    private var serverChosen = false
    /**
     * Back press, the back button and connectToPeer all call finish, and this flag makes the event
     * post and super.finish run only once.
     */
    private var finishing = false
    private var choiceSaved = false

    /**
     * Holds the future of every ping submitted by this activity, and the wait loop in testSpeed
     * checks every entry.
     */
    private val pendingTasks: MutableList<Future<*>> = mutableListOf()

    /**
     * createExecutor also assigns this field itself before returning the same pool.
     */
    private var speedExecutor: ExecutorService = createExecutor()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Ads stay switched off while this screen is open; onNewIntent sets the same flag again.
        LeapProxyApp.adsEnabled = false
        binding = ActivitySelectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        runSpeedTest = intent.getBooleanExtra("run_speed_test", false)
        serverFragment = ServerListFragment()
        speedFragment = SpeedListFragment()
        initViews()
        initPeerList()
        loadAds()
    }

    private fun initViews() {
        // Both pages are kept alive, and swiping is off, so the tab buttons and setCurrentItem are
        // the only ways to change page.
        binding.viewPager.offscreenPageLimit = 2
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        try {
            fragmentManager = supportFragmentManager
            fragmentTransaction = fragmentManager!!.beginTransaction()
            // The adapter hands back the two fragment instances made in onCreate: position 0 is
            // the server list and any other position is the speed list.
            binding.viewPager.adapter = object : FragmentStateAdapter(fragmentManager!!, lifecycle) {
                override fun createFragment(position: Int): Fragment {
                    return if (position == 0) {
                        serverFragment!!
                    } else {
                        speedFragment!!
                    }
                }

                override fun getItemCount(): Int {
                    return 2
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        fragmentTransaction!!.commitAllowingStateLoss()

        binding.backButton.setOnClickListener {
            finish()
        }

        // Sorting is ignored during a test. With a speed list in DEFAULT mode it switches to
        // SORTED; with a default list in SORTED mode it switches back; otherwise sortPeers runs,
        // which starts a test when no results exist yet.
        binding.sortButton.setOnClickListener {
            if (AppState.pinging) return@setOnClickListener
            if (!AppState.peersInfoListWithDelaySpeed.isNullOrEmpty() && sortMode == SortMode.DEFAULT) {
                sortMode = SortMode.SORTED
                showPeers(AppState.peersInfoListWithDelaySpeed)
            } else if (!AppState.peersInfoListWithDelayDefault.isNullOrEmpty() && sortMode == SortMode.SORTED) {
                sortMode = SortMode.DEFAULT
                showPeers(AppState.peersInfoListWithDelayDefault)
            } else {
                sortPeers()
            }
        }

        // The start button is shown only while the VPN is disconnected.
        binding.startButton.visibility =
            if (LeapProxyApp.vpnState == VpnState.DISCONNECTED) View.VISIBLE else View.GONE
        // refreshConnection(true) shows the progress panel and tests when disconnected, or asks to
        // disconnect first when connected.
        binding.startButton.setOnClickListener {
            animateHideButton()
            refreshConnection(true)
        }

        // pingCancelled stops testSpeed from submitting more pings, but pings already in the pool
        // still run to the end.
        binding.stopButton.setOnClickListener {
            showStartPanel()
            AppState.pingCancelled = true
        }

        // Tab styling here matches pageChangeCallback, so both paths leave the tabs looking the
        // same.
        binding.serverTab.setOnClickListener {
            binding.serverTab.setTextColor(Color.WHITE)
            binding.serverTab.setBackgroundResource(R.drawable.co)
            binding.speedTab.setTextColor(Color.WHITE)
            binding.speedTab.setBackgroundResource(R.drawable.cr)
            binding.viewPager.setCurrentItem(0, true)
        }
        binding.speedTab.setOnClickListener {
            binding.serverTab.setTextColor(Color.WHITE)
            binding.serverTab.setBackgroundResource(R.drawable.cp)
            binding.speedTab.setTextColor(Color.WHITE)
            binding.speedTab.setBackgroundResource(R.drawable.cq)
            binding.viewPager.setCurrentItem(1, true)
        }

    }

    private fun loadAds() {
        AdManager.getInstance().loadAd(this, AdSlot.AdType.INTERSTITIALAD, AdSlot.AdPlacement.NULL)
        AdManager.getInstance().loadAd(this, AdSlot.AdType.NATIVEAD, AdSlot.AdPlacement.NULL)
    }

    /**
     * Returns an empty string for an empty list or a null entry; an index out of range still
     * throws, and connectToPeer catches that.
     */
    private fun getNodeName(peers: List<ServerDao>, index: Int): String {
        return if (peers.isNullOrEmpty() || peers[index] == null) "" else peers[index]?.getNodeNameByLang(
            this
        ) ?: ""
    }

    /**
     * Hides the loading view and passes the list to the server page only.
     */
    internal fun showPeers(peers: List<ServerDao>) {
        binding.loadingView.visibility = View.GONE
        serverFragment!!.updatePeers(peers)
    }

    /**
     * Core and maximum sizes are both 40, so the pool never grows or shrinks, and the zero
     * keep-alive has no effect.
     */
    private fun createExecutor(): ExecutorService {
        val factory = DownloadTaskThreadFactory()
        // The queue has no bound, so every entry of a long list waits its turn behind the 40
        // running pings.
        val workQueue = LinkedBlockingQueue<Runnable>()
        speedExecutor = ThreadPoolExecutor(
            40, 40,
            0L, TimeUnit.SECONDS,
            workQueue, factory
        )
        return speedExecutor
    }


    /**
     * The future is kept so testSpeed can wait until this ping completes.
     */
    private fun submitPing(ip: String, index: Int) {
        val task = Runnable {
            pingHost(ip, index)
        }
        val future = speedExecutor.submit(task)
        pendingTasks.add(future)
    }

    /**
     * Sends 4 packets at 0.2 s intervals with a 1 s reply wait, and keeps 10000 as the delay if no
     * summary line appears. For "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.0 ms", the first
     * slash at or after index 20 ends the min value, the next dot is inside the avg, and "20"
     * becomes the delay.
     */
    private fun pingHost(ip: String, index: Int) {
        try {
            val process = Runtime.getRuntime().exec("ping -c 4 -i 0.2 -W 1  $ip")
            var inputLine: String?
            var latency = 10000
            val reader = BufferedReader(
                InputStreamReader(process.inputStream)
            )
            inputLine = reader.readLine()
            while (inputLine != null) {
                // The summary line holds min/avg/max; take the whole milliseconds of the average
                if (inputLine.contains("avg")) {
                    val start = inputLine.indexOf("/", 20)
                    val end = inputLine.indexOf(".", start)
                    latency = inputLine.substring(start + 1, end).toInt()
                }
                inputLine = reader.readLine()
            }
            process.destroy()
            // Runs on a pool thread and writes into the shared list by position, so the list order
            // must not change during a test.
            AppState.peersInfoList[index].delay = latency
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure, such as the process not starting or the average not parsing as an
            // integer, the peer is set to the 10000 default.
            if (AppState.peersInfoList.size >= index) AppState.peersInfoList[index].delay = 10000
        }
    }

    /**
     * Does nothing for an empty list. Otherwise it marks a test as running, which blocks the sort
     * button, refreshConnection and sortPeers until the results are copied.
     */
    private fun testSpeed() {
        if (AppState.peersInfoList.isNullOrEmpty()) {
            return
        }
        AppState.pingCancelled = false
        AppState.pinging = true
        // Message 274 only removes itself in uiHandler and has no other effect.
        uiHandler.sendEmptyMessageDelayed(274, 10000L)

        // The cancel check comes after each submit, so the ping just queued still runs after a
        // cancel.
        lifecycleScope.launch(Dispatchers.IO) {
            for (index in AppState.peersInfoList.indices) {
                val ip: String = AppState.peersInfoList[index].nodeIp
                submitPing(ip, index)
                if (AppState.pingCancelled) {
                    break
                }
            }

            // Spin until every submitted ping has completed
            while (pendingTasks.any { !it.isDone }) {
            }

            AppState.pinging = false
            // Both copies hold the same ServerDao objects, so sorting the speed copy reorders it
            // without changing the default copy's order.
            AppState.peersInfoListWithDelayDefault = ArrayList(AppState.peersInfoList)
            AppState.peersInfoListWithDelaySpeed = ArrayList(AppState.peersInfoList)
            // AppState.pinging is cleared just before this call because sortPeers returns at once
            // while a test is running.
            sortPeers()
            // The view changes must run on the main thread, since this coroutine runs on the IO
            // dispatcher.
            withContext(Dispatchers.Main) {
                showStartPanel()
                sortPending = false
                showPeers(
                    if (sortMode == SortMode.SORTED) AppState.peersInfoListWithDelaySpeed
                    else AppState.peersInfoListWithDelayDefault
                )
            }
        }
    }

    /**
     * While a test runs, calls are ignored. When connected, only an explicit request (connect
     * true) shows the dialog; when disconnected, a test always starts and the progress panel
     * appears only on request.
     */
    private fun refreshConnection(connect: Boolean) {
        if (AppState.pinging) return
        if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
            if (connect) showConnectDialog()
        } else {
            if (connect) showProgressPanel()
            testSpeed()
        }
    }

    /**
     * The confirm button broadcasts a stop request and retries refreshConnection after 1.5 s,
     * which tests only if the state is no longer CONNECTED by then; the other button restores the
     * start panel.
     */
    private fun showConnectDialog() {
        val dialog = AnyLayer.dialog(this).contentView(R.layout.bh)
        dialog.cancelableOnTouchOutside(true)
        dialog.cancelableOnClickKeyBack(true)
        dialog.backgroundColorRes(R.color.dr)
        dialog.onCancel { dialog.dismiss() }
        dialog.onClick({ _, _ ->
            dialog.dismiss()
            sendBroadcast(Intent("home_fragment_broadcast_stop"))
            animateHideButton()
            showProgressPanel()
            uiHandler.sendEmptyMessageDelayed(275, 1500L)
        }, R.id.sx)
        dialog.onClick({ _, _ ->
            dialog.dismiss()
            showStartPanel()
        }, R.id.i7)
        dialog.show()
    }

    override fun finish() {
        if (finishing) return
        finishing = true
        // Listeners learn through this event whether a server was chosen. serverChosen is set
        // only by connectToPeer.
        EventBus.getDefault().post(MessageEvent(serverChosen, SelectActivity::class.java))
        super.finish()
    }

    /**
     * shutdown lets running and queued pings finish but accepts no new ones.
     */
    override fun onDestroy() {
        super.onDestroy()
        speedExecutor.shutdown()
        fragmentTransaction!!.remove(serverFragment!!)
        fragmentTransaction!!.remove(speedFragment!!)
        fragmentTransaction = null
        fragmentManager = null
    }

    /**
     * Loads the server config only when no servers are held yet; otherwise it shows what AppState
     * already has.
     */
    private fun initPeerList() {
        if (AppState.peersInfoList.isNullOrEmpty()) loadPeers() else updatePeerList()
    }

    private fun loadPeers() {
        // onError does nothing, so the loading view stays up after a failed load.
        ServiceConfigManager.instance.loadVpsConfig(this, object : VpsListener {
            override fun onSuccess(peers: List<ServerDao?>?) {
                updatePeerList()
            }

            override fun onError() {}
        })
    }

    /**
     * Reuses earlier test results that match the current sortMode. If none exist, it shows the raw
     * list and starts a test without the progress panel.
     */
    private fun updatePeerList() {
        if (!AppState.peersInfoListWithDelayDefault.isNullOrEmpty() && sortMode == SortMode.DEFAULT) {
            showPeers(AppState.peersInfoListWithDelayDefault)
            if (runSpeedTest) {
                uiHandler.sendEmptyMessageDelayed(275, 1000L)
            }
        } else if (!AppState.peersInfoListWithDelaySpeed.isNullOrEmpty() && sortMode == SortMode.SORTED) {
            showPeers(AppState.peersInfoListWithDelaySpeed)
            if (runSpeedTest) {
                uiHandler.sendEmptyMessageDelayed(275, 1000L)
            }
        } else {
            showPeers(AppState.peersInfoList)
            refreshConnection(false)
        }
    }

    override fun onBackPressed() {
        finish()
    }

    /**
     * Sorts the speed list in place by ascending delay; delays 120, 10000 and 45 become 45, 120
     * and 10000. It does not redraw the list, and with no results but some servers it starts a
     * test instead and marks the sort as pending.
     */
    private fun sortPeers() {
        if (AppState.pinging) return
        if (!AppState.peersInfoListWithDelaySpeed.isNullOrEmpty()) {
            for (i in AppState.peersInfoListWithDelaySpeed.indices) {
                val delay = AppState.peersInfoListWithDelaySpeed[i].delay
                AppState.peersInfoListWithDelaySpeed[i].delay = delay
            }
            AppState.peersInfoListWithDelaySpeed.sortWith(Comparator { t1, t2 ->
                val interval = t1.delay - t2.delay
                if (interval == 0) t1.delay - t2.delay else interval
            })
        } else if (!AppState.peersInfoList.isNullOrEmpty()) {
            showProgressPanel()
            refreshConnection(true)
            sortPending = true
        }
    }

    private fun showProgressPanel() {
        binding.progressPanel.visibility = View.VISIBLE
    }

    internal fun showStartPanel() {
        binding.progressPanel.visibility = View.GONE
        binding.startButton.visibility = View.VISIBLE
    }

    /**
     * Slides the start button 3000 px up over one second, hides it only if a test panel is
     * showing, then resets the offset so it reappears in place when shown again.
     */
    private fun animateHideButton() {
        val objectAnim = ObjectAnimator.ofFloat(binding.startButton, "translationY", -3000f)
        objectAnim.interpolator = AccelerateInterpolator()
        objectAnim.duration = 1000L
        objectAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (binding.progressPanel.visibility == View.VISIBLE) binding.startButton.visibility = View.GONE
                binding.startButton.translationY = 0f
            }
        })
        objectAnim.start()
    }

    /**
     * Message 275 drops any other queued 275 before re-running refreshConnection(true), so
     * overlapping schedules lead to one run.
     */
    private var uiHandler: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                274 -> {
                    removeMessages(274)
                }

                275 -> {
                    removeMessages(275)
                    refreshConnection(true)
                }

            }
        }
    }

    /**
     * Keeps tab styling in step with the page whenever the page changes.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            if (position == 0) {
                binding.serverTab.setTextColor(Color.WHITE)
                binding.serverTab.setBackgroundResource(R.drawable.co)
                binding.speedTab.setTextColor(Color.WHITE)
                binding.speedTab.setBackgroundResource(R.drawable.cr)
            } else {
                binding.serverTab.setTextColor(Color.WHITE)
                binding.serverTab.setBackgroundResource(R.drawable.cp)
                binding.speedTab.setTextColor(Color.WHITE)
                binding.speedTab.setBackgroundResource(R.drawable.cq)
            }
        }
    }

    /**
     * When connected, the choice goes to the "connection_data_cache" store instead of
     * "connection_data". A null list or an empty list returns without a toast or finish.
     */
    fun connectToPeer(peers: List<ServerDao?>?, position: Int) {
        if (peers.isNullOrEmpty()) return
        try {
            val settings: MMKV = if (LeapProxyApp.vpnState == VpnState.CONNECTED) {
                MMKV.mmkvWithID("connection_data_cache")
            } else {
                MMKV.mmkvWithID("connection_data")
            }
            settings.encode("id", peers[position]!!.id)
            // City and country both get the same localized node name.
            settings.encode("city", getNodeName(peers as List<ServerDao>, position))
            settings.encode("country", getNodeName(peers, position))
            settings.encode("image", peers[position]!!.enSimpleName)
            val ip: String = peers[position]!!.nodeIp
            settings.encode("ip", ip)
            settings.encode("ping", peers[position]!!.delay)
            settings.encode("active", "true")
            // choiceSaved becomes true only if every encode completed. Any exception, such as a
            // bad position or a null entry, shows the error toast and keeps the activity open.
            choiceSaved = true
        } catch (e: Exception) {
            choiceSaved = false
        }
        if (choiceSaved) {
            serverChosen = true
            finish()
        } else {
            Toast.makeText(LeapProxyApp.appContext, getString(R.string.hd), Toast.LENGTH_LONG).show()
        }
    }

    enum class SortMode {
        DEFAULT,
        SORTED
    }


    companion object {
        /**
         * Lives in the companion, so the chosen order is shared by every instance and stays as it
         * was across visits while the process lives.
         */
        var sortMode: SortMode = SortMode.DEFAULT
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LeapProxyApp.adsEnabled = false
        runSpeedTest = getIntent().getBooleanExtra("run_speed_test", false)
    }

    /**
     * The speed-test extra is read again each time the screen comes to the front.
     */
    override fun onResume() {
        super.onResume()
        runSpeedTest = getIntent().getBooleanExtra("run_speed_test", false)
    }


}
