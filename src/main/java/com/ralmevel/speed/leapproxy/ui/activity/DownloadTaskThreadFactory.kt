/*
 * Names each thread it creates "DownloadTask#N", where N comes from an atomic counter, so
 * concurrent calls get distinct numbers starting at 1.
 */
package com.ralmevel.speed.leapproxy.ui.activity

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class DownloadTaskThreadFactory : ThreadFactory {
    private val threadCounter = AtomicInteger(1)

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, "DownloadTask#" + threadCounter.getAndIncrement())
    }
}
