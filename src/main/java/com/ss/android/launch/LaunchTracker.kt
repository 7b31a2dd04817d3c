/*
 * Holds launch timing values in a process-wide object.
 */
package com.ss.android.launch

object LaunchTracker {

    var launchStartMillis = 0L
        set(value) {
            // Write-once: a value sticks only while the field is still 0 or less, so setting 500
            // then 900 keeps 500; firstResumeMillis behaves the same.
            if (field <= 0L) {
                field = value
            }
        }

    private val activityNames = ArrayList<String>()

    fun addActivityName(activityName: String) {
        activityNames.add(activityName)
    }

    var firstResumeMillis = 0L
        set(value) {
            if (field <= 0L) {
                field = value
            }
        }

    private var firstLaunch = true
}
