/*
 * Holds an optional BuzzItem privately and exposes no members.
 */
package com.ss.android.application.article.share.events

import com.ss.android.buzz.BuzzItem

class ShareEventHolder(private val buzzEvent: BuzzItem?) {
}
