/*
 * A callback contract that receives a duration as a Long value.
 */
package com.bytedance.i18n.business.guide.service

interface DurationListener {
    fun onDurationChanged(duration: Long)
}
