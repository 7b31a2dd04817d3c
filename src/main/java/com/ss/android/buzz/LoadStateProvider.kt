/*
 * Exposes one boolean preference from PrefStore, which implementers supply as loadState.
 */
package com.ss.android.buzz

import com.ss.android.framework.prefs.PrefStore

interface LoadStateProvider {
    val loadState: PrefStore.BooleanPref
}
