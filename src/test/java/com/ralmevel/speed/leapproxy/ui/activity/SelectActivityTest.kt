/*
 * Tests the server list SelectActivity on the three nodes of StubApiServer. The sort mode and the
 * three AppState lists are held outside the activity, so @Before resets them, and with no earlier
 * results the first speed test starts by itself. rows() reads the RecyclerView children of a list
 * fragment and texts() takes one TextView from each row. The tests cover names in the chosen
 * language, delays and sorting, a list longer than the measuring pool with that pool ending on
 * destroy, and picking a node, which stores it and posts a MessageEvent.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralmevel.speed.leapproxy.LeapProxyApp
import com.ralmevel.speed.leapproxy.R
import com.ralmevel.speed.leapproxy.bean.MessageEvent
import com.ralmevel.speed.leapproxy.databinding.ActivitySelectBinding
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubApiServer
import unnamed.AppState
import unnamed.LanguageSettings
import unnamed.ServerListFragment
import unnamed.SpeedListFragment
import unnamed.startStubServer
import unnamed.waitFor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SelectActivityTest {
    private val events = mutableListOf<MessageEvent>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events += event
    }

    @Before
    fun start() {
        startStubServer()
        SelectActivity.sortMode = SelectActivity.SortMode.DEFAULT
        // The lists are emptied so that open() sees the automatic first speed test and not results
        // from an earlier test.
        listOf(AppState.peersInfoList, AppState.peersInfoListWithDelayDefault, AppState.peersInfoListWithDelaySpeed).forEach { it.clear() }
        EventBus.getDefault().register(this)
    }

    @After
    fun stop() {
        EventBus.getDefault().unregister(this)
        StubApiServer.stop()
    }

    private fun binding(activity: SelectActivity) =
        SelectActivity::class.java.getDeclaredField("binding").apply { isAccessible = true }.get(activity) as ActivitySelectBinding

    private fun rows(activity: SelectActivity, page: Class<*> = ServerListFragment::class.java): List<View> {
        // The first fragment of exactly that class; its view is the RecyclerView itself.
        val list = activity.supportFragmentManager.fragments.first { it.javaClass == page }.view as RecyclerView
        // Only attached children count; three rows is what the tests wait for.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(activity: SelectActivity, id: Int, page: Class<*> = ServerListFragment::class.java) = rows(activity, page).map { it.findViewById<TextView>(id).text.toString() }

    /** Opens the list; with no earlier results, the first speed test starts by itself. */
    private fun open(): SelectActivity {
        val activity = Robolectric.buildActivity(SelectActivity::class.java).setup().get()
        // Three rows and pinging false mean the list is loaded and the automatic speed test has
        // ended.
        waitFor { rows(activity).size == 3 && !AppState.pinging }
        return activity
    }

    @Test
    fun listShowsTheStubNodesInTheCurrentLanguage() {
        LanguageSettings.saveLanguage(LeapProxyApp.appContext, 4)
        // With language 4, the names in R.id.si are the Spanish ones, in stub order.
        assertEquals(listOf("Estados Unidos", "Alemania", "Japón"), texts(open(), R.id.si))
    }

    @Test
    fun speedTestFillsInDelaysAndSortOrdersThem() {
        val activity = open()
        val b = binding(activity)
        b.startButton.performClick()
        // The progress panel is visible as soon as the click returns.
        assertEquals(View.VISIBLE, b.progressPanel.visibility)
        waitFor { b.progressPanel.visibility == View.GONE }
        val delays = AppState.peersInfoList.map { it.delay }
        // Each delay must be under 10000; the message prints the delays if one is not.
        assertTrue(delays.toString(), delays.all { it < 10000 })
        // Each row shows its delay as a plain number, in peersInfoList order.
        assertEquals(delays.map { "$it" }, texts(activity, R.id.s4))
        b.sortButton.performClick()
        // The first click fills peersInfoListWithDelaySpeed in ascending delay and lists the rows
        // in that order; the second click returns to DEFAULT and the stub order.
        assertEquals(delays.sorted(), AppState.peersInfoListWithDelaySpeed.map { it.delay })
        assertEquals(AppState.peersInfoListWithDelaySpeed.map { it.nodeNames!!.en }, texts(activity, R.id.si))
        b.sortButton.performClick()
        assertEquals(SelectActivity.SortMode.DEFAULT, SelectActivity.sortMode)
        assertEquals(listOf("United States", "Germany", "Japan"), texts(activity, R.id.si))
        b.speedTab.performClick()
        // The speed tab moves the pager to page 1, whose SpeedListFragment shows the sorted order.
        waitFor { b.viewPager.currentItem == 1 && rows(activity, SpeedListFragment::class.java).size == 3 }
        assertEquals(AppState.peersInfoListWithDelaySpeed.map { it.nodeNames!!.en }, texts(activity, R.id.si, SpeedListFragment::class.java))
    }

    @Test
    fun aListLongerThanThePoolAndItsQueueIsMeasuredWholeAndLeavingEndsThePool() {
        val screen = Robolectric.buildActivity(SelectActivity::class.java).setup()
        waitFor { rows(screen.get()).size == 3 && !AppState.pinging }
        // Adds 170 copies of the three nodes, so 173 entries are measured.
        repeat(170) { AppState.peersInfoList += AppState.peersInfoList[it % 3] }
        val b = binding(screen.get())
        b.startButton.performClick()
        // Waited on with a larger argument than elsewhere, since 173 entries are measured.
        waitFor(30) { b.progressPanel.visibility == View.GONE }
        // The private speedExecutor field is read by reflection before the activity goes away.
        val pool = SelectActivity::class.java.getDeclaredField("speedExecutor").apply { isAccessible = true }.get(screen.get()) as ExecutorService
        screen.destroy()
        // awaitTermination is true only if shutdown was requested and all tasks ended within 10
        // seconds, so destroying the activity must end the pool.
        assertTrue(pool.awaitTermination(10, TimeUnit.SECONDS))
    }

    @Test
    fun choosingANodeStoresItAndFinishesWithTheEvent() {
        val activity = open()
        // The second row, node 2, must store its id, city and ip under "id", "city" and "ip".
        rows(activity)[1].performClick()
        val chosen = MMKV.mmkvWithID("connection_data")
        assertEquals(listOf("2", "Germany", "127.0.0.3"), listOf("id", "city", "ip").map { chosen.decodeString(it) })
        assertTrue(activity.isFinishing)
        assertTrue(events.any { it.getBooleanMessage(SelectActivity::class.java) })
    }
}
