/*
 * Records per-call network phase timings into the NetworkResult extra attached to the request.
 * When it is installed through EVENT_LISTENER_FACTORY, OkHttp creates one listener per call, so
 * the start-time fields belong to that call alone. Each start event stamps the wall clock, and the
 * matching end event subtracts that stamp and writes the duration through requestInfo. A call
 * without a NetworkResult tag still has its start times recorded, but nothing is written for it.
 * Durations are in milliseconds, and a phase whose start event never fired yields -1.
 */
package com.ss.android.framework.retrofit.okhttp

import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.util.concurrent.atomic.AtomicLong
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response

class TimingEventListener(
    private val callId: Long,
    private val startTime: Long) : EventListener() {

    /**
     * Each start time uses -1 to mean not seen yet, and elapsedMs turns that into a -1 duration
     * instead of a huge difference from zero.
     */
    private var callStartTime: Long = -1
    private var dnsStartTime: Long = -1
    private var connectStartTime: Long = -1
    private var secureConnectStartTime: Long = -1
    private var requestHeadersStartTime: Long = -1
    private var responseHeadersStartTime: Long = -1
    private var responseBodyStartTime: Long = -1
    private var requestBodyEndTime: Long = -1

    override fun callStart(call: Call) {
        super.callStart(call)
        callStartTime = System.currentTimeMillis()
        call.requestInfo?.callStartTime = callStartTime
        logEvent("callStart", call)
    }

    override fun dnsStart(call: Call, domainName: String) {
        super.dnsStart(call, domainName)
        dnsStartTime = System.currentTimeMillis()
        logEvent("dnsStart", call)
    }

    /**
     * Example: dnsStart at 1000 ms and dnsEnd at 1040 ms give dnsDuration 40. A reused pooled
     * connection fires no DNS or connect events, so these durations are not written for that call.
     */
    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>) {
        super.dnsEnd(call, domainName, inetAddressList)
        val dnsTime = dnsStartTime
        call.requestInfo?.let {
            it.dnsDuration = elapsedMs(dnsTime)
            logTimedEvent("dnsTime", call, it.dnsDuration)
        }
        logEvent("dnsEnd", call)
    }

    override fun connectStart(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy) {
        super.connectStart(call, inetSocketAddress, proxy)
        connectStartTime = System.currentTimeMillis()
        logEvent("connectStart", call)
    }

    /**
     * This event is only logged. If OkHttp tries another route, it fires connectStart again and
     * resets connectStartTime, so connectDuration covers the last attempt only.
     */
    override fun connectFailed(call: Call,
                               inetSocketAddress: InetSocketAddress,
                               proxy: Proxy,
                               protocol: Protocol?,
                               ioe: IOException) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe)
        logEvent("connectFailed", call)
    }

    override fun secureConnectStart(call: Call) {
        super.secureConnectStart(call)
        secureConnectStartTime = System.currentTimeMillis()
        logEvent("secureConnectStart", call)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        super.secureConnectEnd(call, handshake)
        val secureConnectTime = secureConnectStartTime
        call.requestInfo?.let {
            it.sslDuration = elapsedMs(secureConnectTime)
            logTimedEvent("sslTime", call, it.sslDuration)
        }
        logEvent("secureConnectEnd", call)
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        super.connectionAcquired(call, connection)
        logEvent("connectionAcquired", call)
    }

    override fun connectionReleased(call: Call, connection: Connection) {
        super.connectionReleased(call, connection)
        logEvent("connectionReleased", call)
    }

    /**
     * OkHttp fires the secure-connect pair between connectStart and connectEnd, so connectDuration
     * includes the TLS handshake that is also stored as sslDuration.
     */
    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy, protocol: Protocol?) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol)
        val connectTime = connectStartTime
        call.requestInfo?.let {
            it.connectDuration = elapsedMs(connectTime)
            logTimedEvent("connectTime", call, it.connectDuration)
        }

        logEvent("connectEnd", call)
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        requestHeadersStartTime = System.currentTimeMillis()
        logEvent("requestHeadersStart", call)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        logEvent("requestHeadersEnd", call)
    }

    override fun requestBodyStart(call: Call) {
        super.requestBodyStart(call)
        logEvent("requestBodyStart", call)
    }

    /**
     * sendDuration runs from requestHeadersStart, so it covers the headers plus the body. OkHttp
     * fires this event only for requests with a body. For a request without one, neither
     * sendDuration nor requestBodyEndTime is set, and ttfbMs later comes out as -1.
     */
    override fun requestBodyEnd(call: Call, byteCount: Long) {
        super.requestBodyEnd(call, byteCount)
        requestBodyEndTime = System.currentTimeMillis()
        val requestHeaderTime = requestHeadersStartTime
        call.requestInfo?.let {
            // timing
            it.sendDuration = elapsedMs(requestHeaderTime)
            logTimedEvent("sendTime", call, it.sendDuration)
            // stat
            it.requestBodyEndTime = System.currentTimeMillis()
            it.requestBodySize = byteCount
        }
        logEvent("requestBodyEnd", call)
    }

    override fun responseHeadersStart(call: Call) {
        super.responseHeadersStart(call)
        responseHeadersStartTime = System.currentTimeMillis()
        logEvent("responseHeadersStart", call)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        call.requestInfo?.let {
            it.responseHeadersEndTime = System.currentTimeMillis()
        }
        // ttfbMs is measured from the end of the request body. Example: the body finishes at 2000
        // ms and the headers at 2150 ms, which gives 150.
        val requestBodyEndTime = requestBodyEndTime
        call.requestInfo?.let {
            it.ttfbMs = elapsedMs(requestBodyEndTime)
            logTimedEvent("ttfbMs", call, it.ttfbMs)
        }
        logEvent("responseHeadersEnd", call)
    }

    override fun responseBodyStart(call: Call) {
        super.responseBodyStart(call)
        responseBodyStartTime = System.currentTimeMillis()
        logEvent("responseBodyStart", call)
    }

    /**
     * receiveDuration spans from responseBodyStart to this event, and byteCount is the number of
     * response body bytes read.
     */
    override fun responseBodyEnd(call: Call, byteCount: Long) {
        super.responseBodyEnd(call, byteCount)
        val responseBodyTime = responseBodyStartTime
        call.requestInfo?.let {
            it.receiveDuration = elapsedMs(responseBodyTime)
            logTimedEvent("receiveTime", call, it.receiveDuration)
        }

        call.requestInfo?.let {
            it.responseBodyEndTime = System.currentTimeMillis()
        }

        call.requestInfo?.let {
            it.responseBodySize = byteCount
        }

        logEvent("responseBodyEnd", call)
    }

    /**
     * totalDuration spans from callStart to callEnd. callFailed writes no total, so a failed call
     * does not get one.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        val callTime = callStartTime
        call.requestInfo?.let {
            it.totalDuration = elapsedMs(callTime)
            logTimedEvent("totalTime", call, it.totalDuration)
        }

        logEvent("callEnd", call)
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        logEvent("callFailed", call)
    }

    /**
     * Returns the milliseconds since startNs, which holds a currentTimeMillis reading; a start of
     * -1 comes back as -1.
     */
    private fun elapsedMs(startNs: Long): Long {
        return if (-1L == startNs) -1L else System.currentTimeMillis() - startNs
    }

    private fun logEvent(@Suppress("UNUSED_PARAMETER") name: String, @Suppress("UNUSED_PARAMETER") call: Call) {
    }

    private fun logTimedEvent(@Suppress("UNUSED_PARAMETER") name: String, @Suppress("UNUSED_PARAMETER") call: Call, @Suppress("UNUSED_PARAMETER") time: Long) {
    }

    companion object {
        /**
         * This one factory is shared by all calls. Its AtomicLong hands out call ids 1, 2, 3 and
         * so on with no duplicates, even when calls are created on several threads, and each call
         * gets its own listener instance.
         */
        @JvmField
        val EVENT_LISTENER_FACTORY: EventListener.Factory = object : EventListener.Factory {
            private val nextCallId = AtomicLong(1)

            override fun create(call: Call): EventListener {
                return TimingEventListener(nextCallId.getAndIncrement(), System.currentTimeMillis())
            }
        }
    }
}
