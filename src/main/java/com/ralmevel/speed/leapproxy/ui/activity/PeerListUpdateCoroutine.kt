/*
 * Shows the speed-sorted peer list when sort mode is SORTED and clears sortPending. Otherwise it
 * shows the default-order list, and then it reveals the start panel.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import unnamed.AppState

fun peerListUpdate(activity: SelectActivity) {
    if (SelectActivity.sortMode == SelectActivity.SortMode.SORTED) {   // 最终排序结果
        activity.sortPending = false
        activity.showPeers(AppState.peersInfoListWithDelaySpeed)
    } else {
        activity.showPeers(AppState.peersInfoListWithDelayDefault)
    }
    activity.showStartPanel()
}
