package com.bytedance.i18n.business.football.service

import androidx.recyclerview.widget.RecyclerView

/**
 * Helper interface for football view attachment.
 */
interface FootballViewHelper {
    /**
     * Accepts a null RecyclerView, so callers need no null check of their own.
     */
    fun attachToRecyclerView(directoryRecyclerView: RecyclerView?)

    /**
     * Stub implementation - no-op
     */
    class FootballViewHelperStub : FootballViewHelper {
        override fun attachToRecyclerView(directoryRecyclerView: RecyclerView?) {
            // No-op
        }
    }
}
