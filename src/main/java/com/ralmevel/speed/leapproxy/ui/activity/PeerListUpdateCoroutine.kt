package com.ralmevel.speed.leapproxy.ui.activity

import unnamed.AppState

fun peerListUpdate(activity: SelectActivity) {
    // The sorted mode clears the pending-sort flag and shows the list ordered by speed. Any other
    // mode shows the default delay list.
    if (SelectActivity.sortMode == com.ralmevel.speed.leapproxy.ui.activity.SelectActivity.SortMode.SORTED) {   // 最终排序结果
        activity.setSortPending(false)
        val list = AppState.peersInfoListWithDelaySpeed
        activity.showPeerListStatic(list)
    } else {
        val list = AppState.peersInfoListWithDelayDefault
        activity.showPeerListStatic(list)
    }
    // The start panel is shown after the list in both modes.
    activity.callShowStartPanel()
}
