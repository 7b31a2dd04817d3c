/*
 * Reads a time value and sets one; the setter also returns a Long.
 */
package com.bytedance.i18n.business.framework.init.service

interface TimeProvider {
    fun getTime(): Long

    fun setTime(time: Long): Long
}
