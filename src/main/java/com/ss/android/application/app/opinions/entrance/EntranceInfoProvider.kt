/*
 * Declares one contract that supplies a pair of entrance strings.
 */
package com.ss.android.application.app.opinions.entrance

import android.util.Pair

interface EntranceInfoProvider {
    fun getEntranceInfo(): Pair<String, String>
}
