/*
 * Keeps the current post trace id in memory and copies each newly generated id into TraceIdRecord,
 * so restoreTraceId can bring it back after the process is killed. getTraceId only reads memory,
 * and clearTraceId only clears memory, which leaves the stored copy for a later restore.
 */
package com.ss.android.article.ugc.trace2

import com.bytedance.common.utility.Logger
import com.ss.android.article.ugc.depend.UgcDependencies
import kotlin.random.Random

object TraceIdStore {

    private const val TAG = "ugclog_UgcTraceIdStore"

    private var traceId: String? = null

    /**
     * 获取发帖trace_id
     * trace_id 生成规则为: 16 进制的用户 did + 16 进制的毫秒级时间戳 + 整数最大值范围随机数(16进制)，中间用字符'T'分割
     */
    @JvmStatic
    fun generateTraceId(): String {
        var did: String = UgcDependencies.get().getUserProvider().getUserInfo()?.deviceId ?: ""
        try {
            // A numeric device id becomes hex, so 123 becomes 7b. An empty or non-numeric id makes
            // toLong throw and is kept unchanged, so the trace id may begin with T.
            did = java.lang.Long.toHexString(did.toLong()) // did -> 16进制
        } catch (e: Exception) { }
        val time = java.lang.Long.toHexString(System.currentTimeMillis()) //时间戳 -> 16进制
        // nextInt(Int.MAX_VALUE) is never negative, so toHexString never gives a two's-complement
        // value.
        val random = java.lang.Integer.toHexString(Random.nextInt(Int.MAX_VALUE))  //随机数 -> 16进制
        val newTraceId = did + "T" + time + "T" + random
        //把traceId存在缓存中，进程被杀后可以通过缓存获取
        TraceIdRecord.record.value = newTraceId
        traceId = newTraceId
        return newTraceId
    }

    /**
     * 获取当前traceId
     */
    @JvmStatic
    fun getTraceId() : String? {
        Logger.d(TAG,"curTraceId:${traceId ?: ""}")
        return traceId
    }

    /**
     * 恢复发帖traceId:
     * 当内存中trace_id为null时，检查缓存中存不存在，存在则恢复，不存在提交badcase
     */
    @JvmStatic
    fun restoreTraceId() : String? {
        // A blank stored record counts as absent: the miss is logged as an exception, and null is
        // returned.
        if (traceId.isNullOrBlank()) {
            val traceIdRecord = TraceIdRecord.record.value
            val recordId = if (traceIdRecord.isNullOrBlank()) null else traceIdRecord
            if (recordId != null) {
                Logger.d(TAG, "restore trace_id suc :$recordId")
                traceId = recordId
            } else {
                Logger.d(TAG, "restore trace_id error -> badcase")
                UgcDependencies.get().getLogger().logException(RuntimeException("try restore trace_id is null"))
                traceId = null
            }
        } else {
            Logger.d(TAG, "restore trace_id but trace_id not null : $traceId")
        }
        return traceId
    }

    /**
     * 清除内存中的traceId
     */
    fun clearTraceId() {
        Logger.d(TAG, "ugc is destroy, trace_id is null")
        traceId = null
    }
}
