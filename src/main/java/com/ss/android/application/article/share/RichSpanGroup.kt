/*
 * Holds a title together with its rich span items, and either may be null.
 */
package com.ss.android.application.article.share

import com.ss.android.buzz.RichSpan

class RichSpanGroup(val title: String?, val spanItems: MutableList<RichSpan.RichSpanItem>?)
