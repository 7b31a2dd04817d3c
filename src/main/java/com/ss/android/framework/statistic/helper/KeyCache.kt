/*
 * Hands out process-tagged keys, each with a mutable extras map held in a weak map, so a key's
 * extras go away once nothing else references the key. releaseKey pins a key in a strong map, and
 * a background handler thread drops that pin after the delay. Every map access takes the object's
 * lock.
 */
package com.ss.android.framework.statistic.helper

import android.os.Handler
import android.os.HandlerThread
import java.util.WeakHashMap
import java.util.concurrent.atomic.AtomicInteger

internal object KeyCache {
    /**
     * createKey ORs the sequence into the low 16 bits: pid 1234 gives base 80871424, so the first
     * key id is 80871425.
     */
    private val PID_KEY_BASE = android.os.Process.myPid().toLong() shl 16
    private val keysThread = HandlerThread("keys_keep").apply { start() }
    private val keysHandler = Handler(keysThread.looper)
    private val keySeq = AtomicInteger(1)
    private val keysExtra = WeakHashMap<Key2, MutableMap<String, Any>>()
    private val backupMap = HashMap<Long, Key2>()

    @Synchronized
    fun createKey(tag: String): Key2 {
        val key = Key2(PID_KEY_BASE or keySeq.getAndAdd(1).toLong(), tag)
        keysExtra[key] = mutableMapOf()
        return key
    }

    fun getExtras(key: Key2): MutableMap<String, Any> {
        return synchronized(this){
            if (!keysExtra.containsKey(key)) {
                keysExtra[key] = mutableMapOf()
            }
            keysExtra[key]!!
        }
    }

    /**
     * Key2 uses identity equality, so a lookup by id scans the keys, and an unknown id gets a new
     * untagged key.
     */
    fun findKey(id: Long): Key2 {
        return synchronized(this){
            for (key in keysExtra.keys) {
                if (key.id == id) {
                    return key
                }
            }
            val key = Key2(id)
            keysExtra[key] = mutableMapOf()
            key
        }
    }

    @Synchronized
    fun keepKey(key: Key2){
        backupMap[key.id] = key
    }

    @Synchronized
    fun removeKeep(id: Long): Key2?{
       return backupMap.remove(id)
    }

    fun releaseKey(key: Key2, delayTime: Long) {
        keepKey(key)
        keysHandler.postDelayed(KeyReleaseTask(key), delayTime)
    }

    class Key2(val id: Long, val tag: String = "") {
        var parent: Key2? = null
    }

    private class KeyReleaseTask(private val key: Key2): Runnable {
        override fun run() {
            removeKeep(key.id)
        }

    }
}
