/*
 * Callback pair marking the start and end of a network operation.
 */
package com.ss.android.network.utils

interface NetworkListener {
    fun onStart()
    fun onFinish()
}
