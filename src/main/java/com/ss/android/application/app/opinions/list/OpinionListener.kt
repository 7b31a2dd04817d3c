/*
 * Takes opinion items followed by a flush; the nested empty listener ignores both calls.
 */
package com.ss.android.application.app.opinions.list

interface OpinionListener {

    fun addOrUpdate(item: OpinionItem?)

    fun flush()

    class EmptyOpinionListener: OpinionListener {
        override fun addOrUpdate(item: OpinionItem?) {}

        override fun flush() {}
    }
}
