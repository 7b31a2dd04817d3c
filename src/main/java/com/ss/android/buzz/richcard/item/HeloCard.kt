/*
 * Holds a Helo card's id, user name, image, content and author avatar, plus replaceable author
 * info.
 */
package com.ss.android.buzz.richcard.item

import com.ss.android.buzz.UserAuthorInfo

class HeloCard(
    private val heloId: String,
    private val userName: String,
    private val imageUrl: String,
    private val content: String,
    private val authorAvatar: String,
    private var authorInfo: UserAuthorInfo?
) : BaseCard() {

}
