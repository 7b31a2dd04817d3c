/*
 * Maps a Boolean to 1 or 0 for numeric event fields.
 */
package com.ss.android.application.communitystatus

fun Boolean.int(): Int {
    return if (this) 1 else 0
}
