/*
 * Requires implementers to expose one read-only eventLogger property, typed EventConfig.
 */
package com.ss.android.framework.eventlog

interface EventLoggerProvider {
    val eventLogger: EventConfig
}
