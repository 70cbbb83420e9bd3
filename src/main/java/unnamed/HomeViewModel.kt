/*
 * Backs the home screen of a VPN client: a view model that exposes LiveData for connection state,
 * timer text, blocked, loading and button flags, and also receives VpnStatus state and byte-count
 * callbacks. Setters and listener callbacks hop to the UI thread through the activity before
 * writing LiveData, using the companion's post helpers. Server latency is measured by running the
 * system ping for entries of AppState.peersInfoList on a 40-thread pool and writing each result
 * back into that shared list. The list is then copied into a default-order list and a delay-sorted
 * list. Ad display and selection, notifications and connect or disconnect calls are forwarded to
 * AdManager, AdCacheManager, ByteFormatter and VpnManager, with the activity from ViewModelFactory
 * used for dispatch, dialogs, broadcasts and service starts.
 */
package unnamed

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.ServerDao
import com.ralmevel.speed.leapproxy.service.LeapConnectService
import com.ralmevel.speed.leapproxy.ui.activity.ConnectResultActivity
import com.ralmevel.speed.leapproxy.ui.fragment.HomeFragment
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import unnamed.AdCacheManager.AdCacheEntry
import unnamed.AdSlot.AdCachePosition
import unnamed.AdSlot.AdPlacement
import unnamed.AdSlot.AdType
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import java.util.function.BiConsumer

class HomeViewModel(var activity: Activity) : ViewModel(), VpnStatus.StateListener, VpnStatus.ByteCountListener {

    companion object {
        var defaultTime = "00:00:00"

        /**
         * Runs ping against one address and stores the whole-millisecond average in
         * AppState.peersInfoList[index].delay. 10000 is written when no summary line appears or
         * when anything throws, so unreachable servers sort last. The flags send 4 probes 0.2 s
         * apart, waiting up to 1 s for each reply.
         */
        private fun pingServer(ip: String, index: Int) {
            try {
                val runtime = Runtime.getRuntime()
                val process = runtime.exec("ping -c 4 -i 0.2 -W 1  $ip")
                val streamReader = BufferedReader(
                    InputStreamReader(process.inputStream)
                )
                var lastString = ""
                // Stays at 10000 unless a line containing "avg" is parsed.
                var delay = 10000
                // Reading until the end of the stream means the loop ends only once ping closes
                // its output.
                var line = streamReader.readLine()
                while (line != null) {
                    lastString = line
                    // The summary line carries the delay; keep its whole-number part
                    if (lastString.contains("avg")) {
                        System.out.println("延迟:$ip------" + lastString.substring(lastString.indexOf("/", 20) + 1, lastString.indexOf(".", lastString.indexOf("/", 20))))
                        // Example: for "rtt min/avg/max/mdev = 12.345/23.456/34.567/1.234 ms", the
                        // first '/' at or after index 20 follows 12.345, and the text up to the
                        // next '.' is "23", so delay becomes 23. A line that cannot be cut this
                        // way throws and lands in the catch.
                        delay = lastString.substring(lastString.indexOf("/", 20) + 1, lastString.indexOf(".", lastString.indexOf("/", 20))).toInt()
                    }
                    line = streamReader.readLine()
                }
                process.destroy()
                AppState.peersInfoList[index].delay = delay
            } catch (e: Exception) {
                e.printStackTrace()
                System.out.println("延迟:$ip------超时$e")
                // The bounds check keeps the handler itself from throwing when index is outside
                // the list, including when that was the original failure.
                if (AppState.peersInfoList.size > index) {
                    AppState.peersInfoList[index].delay = 10000
                }
            }
        }

        /**
         * Only submits the pings and returns; the waiting is left to onAllPingsDone, which
         * whenComplete runs in startPingSequence. pingCancelled is checked after each submit, so a
         * cancel stops further submissions but not tasks already queued.
         */
        private fun pingAll(viewModel: HomeViewModel) {
            if (!AppState.peersInfoList.isNullOrEmpty()) {
                AppState.pinging = true
                for (index in AppState.peersInfoList.indices) {
                    val server = AppState.peersInfoList[index]
                    viewModel.submitPing(server.nodeIp, index)
                    if (AppState.pingCancelled) break
                }
            }
        }

        /**
         * Spins on the calling thread until every future in pendingTasks reports done. It then
         * snapshots the list twice as separate ArrayLists, so sortByDelay reorders only the speed
         * copy and the default copy keeps list order. throwable is not inspected, so the same
         * steps follow a failure in pingAll.
         */
        private fun onAllPingsDone(viewModel: HomeViewModel, unused: Void?, throwable: Throwable?) {
            // Busy-wait until every submitted ping task has finished
            while (true) {
                var allDone = true
                for (task in viewModel.pendingTasks) {
                    if (!task.isDone) {
                        allDone = false
                        break
                    }
                }
                if (allDone) break
            }
            AppState.peersInfoListWithDelayDefault = ArrayList(AppState.peersInfoList)
            AppState.peersInfoListWithDelaySpeed = ArrayList(AppState.peersInfoList)
            viewModel.sortByDelay()
            AppState.pinging = false
        }

        /**
         * Does the same submit, wait and snapshot sequence as pingAll plus onAllPingsDone, in one
         * task, for releases below Android N, where the CompletableFuture path is not taken.
         */
        private fun pingAllLegacy(viewModel: HomeViewModel) {
            if (!AppState.peersInfoList.isNullOrEmpty()) {
                AppState.pinging = true
                for (index in AppState.peersInfoList.indices) {
                    val server = AppState.peersInfoList[index]
                    viewModel.submitPing(server.nodeIp, index)
                    if (AppState.pingCancelled) break
                }
                // Busy-wait until every submitted ping task has finished
                while (true) {
                    var allDone = true
                    for (task in viewModel.pendingTasks) {
                        if (!task.isDone) {
                            allDone = false
                            break
                        }
                    }
                    if (allDone) break
                }
                AppState.peersInfoListWithDelayDefault = ArrayList(AppState.peersInfoList)
                AppState.peersInfoListWithDelaySpeed = ArrayList(AppState.peersInfoList)
                viewModel.sortByDelay()
                AppState.pinging = false
            }
        }

        /**
         * Both dialog handlers only dismiss the layer they were registered on.
         */
        private fun onDialogButtonClick(anyLayer: DialogLayer, layer: DialogLayer?, root: View?) {
            anyLayer.dismiss()
        }

        private fun onDialogCancel(anyLayer: DialogLayer, layer: DialogLayer?) {
            anyLayer.dismiss()
        }

        private fun postVpnActive(viewModel: HomeViewModel, active: Boolean) {
            viewModel.vpnActive.setValue(active)
        }

        /**
         * Reads LeapProxyApp.vpnState at the moment the UI thread runs this, not at the moment it
         * was posted.
         */
        private fun postConnectionState(viewModel: HomeViewModel) {
            viewModel.connectionState.setValue(LeapProxyApp.vpnState)
        }

        private fun postConnected(viewModel: HomeViewModel, value: Boolean) {
            viewModel.connectedFlag.setValue(value)
        }

        private fun postTimeText(viewModel: HomeViewModel) {
            viewModel.timeText.setValue(AppState.timeText)
        }

        private fun postBlocked(viewModel: HomeViewModel, value: Boolean) {
            viewModel.blockedState.setValue(value)
        }

        /**
         * Keeps lastState equal to the last status pushed into state, and logs it under OP_STATUS.
         */
        private fun postStatus(viewModel: HomeViewModel, status: String?) {
            viewModel.state.setValue(status)
            viewModel.lastState = status
            Logger.log("OP_STATUS", "-----$status")
        }
    }


    /**
     * These are declared before executor, so their initializers run first; createExecutor then
     * overwrites them with 40 and true while executor is being initialized.
     */
    var poolSize = 0
    var keepAlive = false
    var lastState: String? = null

    val adManager = AdManager.getInstance()
    /**
     * connectionState, blockedState and vpnActive are private and exposed through getters. Every
     * LiveData write goes through runOnUiThread because setValue must be called on the main
     * thread.
     */
    private val connectionState: MutableLiveData<VpnState> = MutableLiveData(VpnState.DISCONNECTED)
    private val blockedState: MutableLiveData<Boolean> = MutableLiveData(false)
    val connectedFlag: MutableLiveData<Boolean> = MutableLiveData(true)
    private val vpnActive: MutableLiveData<Boolean> = MutableLiveData(false)
    val timeText: MutableLiveData<String> = MutableLiveData(defaultTime)
    val buttonEnabled: MutableLiveData<Boolean> = MutableLiveData(true)
    val loadingViewShow: MutableLiveData<Boolean> = MutableLiveData(false)
    var state: MutableLiveData<String> = MutableLiveData("NOPROCESS")
    var executor: ExecutorService = createExecutor()
    /**
     * Holds the future of each submitted ping; the wait loops treat a run as finished only when
     * all of them are done.
     */
    val pendingTasks = ArrayList<Future<*>>()


    /**
     * Synchronized on the view model, so it cannot overlap pickAd or the other locked methods.
     * When a result screen is required and neither ads nor an update are active,
     * ConnectResultActivity opens with request code 275 and resultType as extra_show_type.
     * Independently of that, resultType 2, 3 or 4 shows a native ad and any other value an
     * interstitial, provided the fragment still has an activity.
     */
    @Synchronized
    fun showAd(showAd: Boolean = true, position: AdPlacement, fragment: Fragment, needStopActivity: Boolean, resultType: Int = 0) {
        if (needStopActivity && !LeapProxyApp.adsEnabled && !LeapProxyApp.updateAvailable && fragment.context != null) {
            val intent = Intent(fragment.context, ConnectResultActivity::class.java)
            intent.putExtra("extra_show_type", resultType)
            fragment.startActivityForResult(intent, 275)
        }
        if (showAd) {
            val act = fragment.getActivity()
            if (act != null) {
                if (resultType == 2 || resultType == 3 || resultType == 4) {
                    adManager.showAd(act, AdType.NATIVEAD, position)
                } else {
                    adManager.showAd(act, AdType.INTERSTITIALAD, position)
                }
            }
        }
    }

    /**
     * Prefers a finished NATIVE4C cache entry, then a finished NATIVE4DC one, and returns null if
     * neither is ready; both are skipped while HomeFragment.bannerShowing is true. Whenever
     * NATIVE4C is not used, a MAINBANNERAD native load is requested, and on the null path it is
     * requested a second time.
     */
    @Synchronized
    fun pickAd(): AdCacheEntry? {
        // The == true comparison turns a missing entry, a missing native ad or a null isFinish
        // into false.
        val hasDisconnectedCache: Boolean =
            AdCacheManager.hasCache(AdCachePosition.NATIVE4DC) && AdCacheManager.getEntry(
                AdCachePosition.NATIVE4DC
            )
                ?.nativeAd?.isFinish == true
        val hasConnectedCache: Boolean =
            AdCacheManager.hasCache(AdCachePosition.NATIVE4C) && AdCacheManager.getEntry(
                AdCachePosition.NATIVE4C
            )
                ?.nativeAd?.isFinish == true
        return if (hasConnectedCache && !HomeFragment.bannerShowing) {
            AdCacheManager.getEntry(AdCachePosition.NATIVE4C)
        } else {
            adManager.loadAd(activity, AdType.NATIVEAD, AdPlacement.MAINBANNERAD)
            if (hasDisconnectedCache && !HomeFragment.bannerShowing) {
                AdCacheManager.getEntry(AdCachePosition.NATIVE4DC)
            } else {
                adManager.loadAd(activity, AdType.NATIVEAD, AdPlacement.MAINBANNERAD)
                null
            }
        }
    }

    fun setVpnActive(active: Boolean) {
        activity.runOnUiThread { HomeViewModel.postVpnActive(this, active) }
    }

    fun showBlockDialog() {
        val anyLayer = AnyLayer.dialog(activity).contentView(R.layout.bf)
        anyLayer.cancelableOnClickKeyBack(true)
        anyLayer.cancelableOnTouchOutside(true)
        anyLayer.backgroundColorRes(R.color.dr)
        anyLayer.onCancel { layer ->
            onDialogCancel(anyLayer, layer)
        }
        anyLayer.onClick({ layer, root ->
            onDialogButtonClick(anyLayer, layer, root)
        }, R.id.sx)
        anyLayer.show()
    }

    /**
     * Sorts peersInfoListWithDelaySpeed in place, lowest delay first, using DelayComparator; a
     * null or empty list is left alone.
     */
    fun sortByDelay() {
        val speedServers = AppState.peersInfoListWithDelaySpeed
        if (speedServers != null && !speedServers.isEmpty()) {
            for (i in 0 until AppState.peersInfoListWithDelaySpeed.size) {
                AppState.peersInfoListWithDelaySpeed[i].delay = AppState.peersInfoListWithDelaySpeed[i].delay
            }
            AppState.peersInfoListWithDelaySpeed.sortWith(DelayComparator())
        }
    }

    /**
     * The task runs on the 40-thread executor, and its future is recorded so the completion wait
     * can see it.
     */
    fun submitPing(ip: String, index: Int) {
        val task : Runnable = Runnable { HomeViewModel.pingServer(ip, index) }
        pendingTasks.add(executor.submit(task))
    }

    /** Starts LeapConnectService, whose start command carries the update that starts its timer. */
    @Synchronized
    fun sendUpdateBroadcast() {
        LeapConnectService.start(activity)
    }


    /**
     * Sets AppState.timerStopped before sending the connect_stop broadcast.
     */
    @Synchronized
    fun sendStopBroadcast() {
        AppState.timerStopped = true
        activity.sendBroadcast(Intent("connect_stop"))
    }

    /**
     * Skips the sequence when there are no servers to ping.
     */
    fun pingIfNotEmpty() {
        if (AppState.peersInfoList.isEmpty()) {
            return
        }
        startPingSequence()
    }

    @Synchronized
    fun startPingSequence() {
        // A run starts only when none is in progress, the default list holds no results yet and
        // the VPN is disconnected. Results are therefore measured once, and later calls return
        // early while that list is non-empty.
        if (AppState.pinging || !AppState.peersInfoListWithDelayDefault.isEmpty() || LeapProxyApp.vpnState !== VpnState.DISCONNECTED) {
            return
        }
        AppState.pingCancelled = false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // runAsync executes pingAll off the calling thread; whenComplete then runs
            // onAllPingsDone after pingAll returns or throws.
            CompletableFuture.runAsync(Runnable {
                pingAll(this)
            }).whenComplete(
                BiConsumer { unused: Void?, throwable: Throwable? ->
                    onAllPingsDone(this, unused, throwable)
                }
            )
        } else {
            val task = Runnable {
                pingAllLegacy(this)
            }
            TaskRunner.get(activity).execute(task)
        }
    }

    fun disconnectVpn() {
        VpnManager.getInstance().disconnect()
    }


    /**
     * Always posts the status notification under id 10005. notified true removes the id 10003
     * notification; otherwise id 10003 is posted again with the default notification.
     */
    fun showNotification(city: String, description: String, notified: Boolean) {
        val notify = ByteFormatter.getInstance().showStatusNotification(activity, city, description)
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.notify(10005, notify)
        if (notified) {
            manager.cancel(10003)
        } else {
            manager.notify(
                10003,
                ByteFormatter.getInstance().buildDefaultNotification(activity)
            )
        }
    }

    fun connectServer(serverId: Int, connectCallback: ConnectCallback) {
        VpnManager.getInstance().connect(activity, serverId, connectCallback)
    }

    /**
     * Returns the LiveData at once. The refresh from LeapProxyApp.vpnState is posted to the UI
     * thread, or applied before returning when the call is already on it.
     */
    fun getConnectionState(): MutableLiveData<VpnState> {
        activity.runOnUiThread { HomeViewModel.postConnectionState(this) }
        return connectionState
    }

    fun setButtonEnabled(value: Boolean) {
        activity.runOnUiThread { buttonEnabled.value = value }
    }

    fun setLoading(value: Boolean) {
        activity.runOnUiThread { loadingViewShow.value = value }
    }

    /** The connecting animation is the loading view. */
    fun stopAnimation() {
        setLoading(false)
    }

    fun setConnectedFlag(value: Boolean) {
        activity.runOnUiThread {
            HomeViewModel.postConnected(this, value)
        }
    }

    fun refreshTimeText() {
        activity.runOnUiThread {
            HomeViewModel.postTimeText(this)
        }
    }

    fun getTime(): MutableLiveData<String> {
        return timeText
    }

    fun setBlocked(value: Boolean) {
        activity.runOnUiThread {
            HomeViewModel.postBlocked(this, value)
        }
    }

    fun getBlockedState(): MutableLiveData<Boolean> {
        return blockedState
    }

    fun getVpnActive(): MutableLiveData<Boolean> {
        return vpnActive
    }

    override fun setConnectedVPN(uuid: String?) {

    }

    /**
     * Builds a fixed pool of 40 threads with an unbounded queue, so submissions beyond 40 wait in
     * the queue rather than being rejected. It assigns executor itself as well as returning it.
     */
    fun createExecutor(): ExecutorService {
        val threadFactory = DownloadThreadFactory()
        val dispatchQueue = LinkedBlockingQueue<Runnable>()
        poolSize = 40
        keepAlive = true
        executor = ThreadPoolExecutor(
            poolSize,
            poolSize,
            0L,
            TimeUnit.SECONDS,
            dispatchQueue,
            threadFactory
        )
        return executor
    }

    /**
     * shutdown lets queued and running pings finish, but further submitPing calls then throw
     * RejectedExecutionException.
     */
    override fun onCleared() {
        executor.shutdown()
    }

    override fun updateByteCount(inBytes: Long, outBytes: Long, diffIn: Long, diffOut: Long) {
        // If either total is zero, the previously stored counts stay unchanged.
        if (inBytes != 0L && outBytes != 0L) {
            AppState.byteCountOut = outBytes
            AppState.byteCountIn = inBytes
        }
    }

    /**
     * The status is forwarded through runOnUiThread because it ends in LiveData.setValue, which
     * needs the main thread.
     */
    override fun updateState(
        state: String?,
        logMessage: String?,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?
    ) {
        activity.runOnUiThread {
            HomeViewModel.postStatus(this, state)
        }
    }

    /**
     * Orders servers by ascending delay, for example 23 before 10000. If either side is null, the
     * pair compares equal.
     */
    class DelayComparator : Comparator<ServerDao?> {
        override fun compare(o1: ServerDao?, o2: ServerDao?): Int {
            var result = 0
            if (o2 != null && o1 != null) {
                if (o2.delay > o1.delay) {
                    result = -1
                } else if (o2.delay < o1.delay) {
                    result = 1
                }
            }
            return result
        }
    }

    /**
     * Names threads DownloadTask#1, DownloadTask#2 and so on; the atomic counter keeps the numbers
     * unique if threads are created concurrently.
     */
    class DownloadThreadFactory : ThreadFactory {
        private val threadCounter = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "DownloadTask#" + this.threadCounter.getAndIncrement())
        }
    }

}

/** Creates the home screen's HomeViewModel for the activity. */
class ViewModelFactory(private val activity: Activity) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored and a HomeViewModel is always returned. Because of the unchecked cast,
     * requesting any other class fails at the caller with ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = HomeViewModel(activity) as T
}
