/*
 * Declares one yes/no check, answered by implementers through isAvailable.
 */
package com.ss.android.application.article.video.control

interface Availability {
    fun isAvailable(): Boolean
}
