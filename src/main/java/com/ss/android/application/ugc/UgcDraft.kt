/*
 * Holds a UGC type that outside code can read but not assign.
 */
package com.ss.android.application.ugc

import com.ss.android.article.ugc.UgcType

class UgcDraft {
    var ugcType: UgcType? = null
        private set
}
