/*
 * Holds an app card's fixed display text and source details, plus a mutable share URL, start and
 * end times, tag and extra. All of them are private and have no accessors.
 */
package com.ss.android.buzz.richcard.item

import com.ss.android.buzz.UserAuthorInfo

class AppCard(
    private val userAvatar: String,
    private val name: String,
    private val title: String,
    private val description: String,
    private val sourceId: Int,
    private val appName: String,
    private val authorInfo: UserAuthorInfo?,
    private var shareUrl: String?,
    private var startTime: Long,
    private var endTime: Long,
    private var tag: String?,
    private var extra: String?
) : BaseCard() {


}
