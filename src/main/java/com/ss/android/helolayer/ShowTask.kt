/*
 * Describes a pop-up task: its matching paths, show id, condition, and its availability and finish
 * state.
 */
package com.ss.android.helolayer

import com.ss.android.helolayer.model.ShowCondition

interface ShowTask {
    val paths: List<String>
    val showId: Int
    val condition: ShowCondition
    val providerName: String
    fun isAvailable(): Boolean
    fun markShown()
    fun isFinished(): Boolean
}
