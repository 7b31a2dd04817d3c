package com.bytedance.common.antifraud

/**
 * Told the result of each collection: whether it was the first of the process, whether it
 * succeeded, and the token that the server gave (null on failure).
 */
interface AntiFraudListener {
    fun onAntiFraudResult(firstFlag: Boolean, secondFlag: Boolean, result: String?)
}
