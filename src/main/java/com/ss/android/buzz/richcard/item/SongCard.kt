/*
 * Holds a song's title, singer, count and icon URL as text.
 */
package com.ss.android.buzz.richcard.item

class SongCard(
    private val songTitle: String,
    private val songSinger: String,
    private val songCount: String,
    private val songIconUrl: String
) : BaseCard() {

}
