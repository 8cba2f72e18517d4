/*
 * Tracks downloads in progress by id in one app-wide instance, stamping each id with
 * elapsedRealtime when it is added. An entry older than the timeout counts as not downloading even
 * before it is removed, so the same id can start again. clear() drops those stale entries. Every
 * method synchronizes on the instance, so threads share the map consistently.
 */
package com.zenrovel.exyj.chat.model

import android.os.SystemClock
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class Downloading @Inject constructor() {

    /**
     * Maps id to its start time. Adding an existing id overwrites the time and restarts its
     * timeout.
     */
    private val downloadingElements = HashMap<String, Long>()

    /**
     * @description：
     * 查询是否正在下载
     */
    @Synchronized
    fun isDownloading(id: String): Boolean {
        if (downloadingElements.keys.contains(id)) {
            // Example: an entry added 30000 ms ago gives 30000 < 60000, so the result is true. At
            // 60000 ms or more the result is false, even though the entry is still in the map.
            val elapsedRealtime = SystemClock.elapsedRealtime()
            //判断是否超过60s
            //  elapsedRealtime : 设备重启后就从开机时间开始计时。得到的是系统处于运行状态的时间
            if (elapsedRealtime - (downloadingElements[id] ?: 0) < TIME_OUT) {
                return true
            }
        }
        return false
    }

    /**
     * @description：
     * 新增下载任务（防重复）
     */
    @Synchronized
    fun addToDownloading(id: String) = downloadingElements.put(id, SystemClock.elapsedRealtime())


    /**
     * @description：
     * 移除下载任务
     */
    @Synchronized
    fun removeFromDownloading(id: String): Long? = downloadingElements.remove(id)


    /**
     * description：
     * 清除超过60s仍未从downloadingElements中删除的下载项目
     *
     */
    @Synchronized
    fun clear() {

        val elapsedTime = SystemClock.elapsedRealtime()
        val iterator = downloadingElements.entries.iterator()

        while (iterator.hasNext()) {
            val download = iterator.next()
            // The comparison is strict, so an entry exactly 60000 ms old already counts as not
            // downloading but survives this pass. Iterator.remove avoids a concurrent modification
            // error.
            if (elapsedTime - download.value > TIME_OUT) {
                iterator.remove()
            }
        }
    }

    companion object {
        private const val TIME_OUT: Long = 60 * 1000
    }
}
