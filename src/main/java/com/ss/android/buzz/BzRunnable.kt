/*
 * Single-method functional interface, so a no-argument lambda converts to BzRunnable.
 */
package com.ss.android.buzz

fun interface BzRunnable {
    fun run()
}
