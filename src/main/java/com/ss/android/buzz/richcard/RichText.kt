/*
 * Pairs nullable text with an optional RichSpan, kept private.
 */
package com.ss.android.buzz.richcard

import com.ss.android.buzz.RichSpan

class RichText(private val text: String?, private var span: RichSpan? = null) {

}
