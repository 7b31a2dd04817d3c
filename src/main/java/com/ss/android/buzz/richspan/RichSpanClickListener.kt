package com.ss.android.buzz.richspan

/**
 * Hears a tap on a rich span: its url and the start and length that the span was made with.
 */
interface RichSpanClickListener {
    fun onClick(url: String, start: Int, len: Int)
}
