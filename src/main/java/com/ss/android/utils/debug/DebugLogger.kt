/*
 * Forwards log strings to the console view only while enabled is true, and otherwise drops them.
 */
package com.ss.android.utils.debug

object DebugLogger {

    private var enabled = false
    private lateinit var consoleView: DebugConsoleView

    @JvmStatic
    fun log(log: String) {
        if (enabled) {
            consoleView.addLog(log)
        }
    }
}
