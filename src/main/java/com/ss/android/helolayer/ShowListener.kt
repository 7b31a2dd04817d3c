/*
 * Callback that receives each task the controller decides to show.
 */
package com.ss.android.helolayer

interface ShowListener {
    fun onShow(showProvider: ShowTask)
}
