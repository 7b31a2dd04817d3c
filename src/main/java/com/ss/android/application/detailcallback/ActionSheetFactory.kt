/*
 * Builds a DetailActionListener for a given Context, one per call.
 */
package com.ss.android.application.detailcallback

import android.content.Context

interface ActionSheetFactory {
    fun createActionSheet(context: Context): DetailActionListener
}
