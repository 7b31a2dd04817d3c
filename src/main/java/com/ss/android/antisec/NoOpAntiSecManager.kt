package com.ss.android.antisec

import android.content.Context

class NoOpAntiSecManager : AntiSecBridge {
    override fun resolveStatus(code: Int): Int {
        // -1 matches none of the companion's status codes.
        return -1
    }

    override fun init(context: Context, depend: AntiSecProvider) {
    }

    override fun updateParams(provider: AntiSecProvider, context: Context) {
    }
}
