/*
 * Models an author as a Gson-mapped bean holding identity, profile text and images, follow and
 * live state, labels, and a raw user_auth_info string. The authorInfo getter parses that string on
 * demand into a cached UserAuthorInfo. equals, hashCode and toString are written by hand over the
 * same twelve serialized fields and leave the cache out. So two authors compare equal whether or
 * not either one has parsed its info.
 */
package com.ss.android.buzz

import com.google.gson.annotations.SerializedName

class BuzzAuthor {

    @SerializedName("author_id")
    var authorId: Long = 0

    @SerializedName("name")
    var name: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("avatar")
    var avatar: BzImage? = null

    @SerializedName("pendant")
    var pendant: BzImage? = null

    @SerializedName("link")
    var link: String? = null

    @SerializedName("user_auth_info")
    var authorInfoStr: String? = null

    /**
     * Only the authorInfo getter writes this. Once it is non-null it is kept even if authorInfoStr
     * is reassigned later, because no member here resets it.
     */
    private var cachedAuthorInfo: UserAuthorInfo? = null

    // Parsed lazily from authorInfoStr; parsed again while the result is null
    val authorInfo: UserAuthorInfo?
        get() {
            if (cachedAuthorInfo == null) {
                cachedAuthorInfo = UserAuthorInfoParser.parse(authorInfoStr)
            }
            return cachedAuthorInfo
        }

    @SerializedName("is_followed")
    var isFollowed: Boolean = false

    @SerializedName("live_room_id")
    var liveRoomId: Long = 0

    @SerializedName("media_label")
    var mediaLabel: String? = null

    @SerializedName("rec_reason")
    var recommendReason: String? = null

    @SerializedName("anchor_label")
    var anchorLabel: AnchorLabel? = null

    /**
     * Compares all twelve serialized fields with ==, so the image, label and string fields rely on
     * their own equals. cachedAuthorInfo is ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is BuzzAuthor) {
            if (authorId == other.authorId && name == other.name && description == other.description
                && avatar == other.avatar && pendant == other.pendant && link == other.link
                && authorInfoStr == other.authorInfoStr && isFollowed == other.isFollowed
                && liveRoomId == other.liveRoomId && mediaLabel == other.mediaLabel
                && recommendReason == other.recommendReason && anchorLabel == other.anchorLabel) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        // Uses the same fields as equals, in the same order, each folded in by the multiply-by-31
        // step. Null fields add 0 and isFollowed adds 1 or 0, so equal authors always get equal
        // hashes.
        var result = authorId.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (avatar?.hashCode() ?: 0)
        result = 31 * result + (pendant?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (authorInfoStr?.hashCode() ?: 0)
        result = 31 * result +  (if (isFollowed) 1 else 0)
        result = 31 * result + liveRoomId.hashCode()
        result = 31 * result + (mediaLabel?.hashCode() ?: 0)
        result = 31 * result + (recommendReason?.hashCode() ?: 0)
        result = 31 * result + (anchorLabel?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String {
        return "Author(authorId=$authorId, name=$name, description=$description, avatar=$avatar" +
                ", pendant=$pendant, link=$link, authorInfoStr=$authorInfoStr, isFollowed=$isFollowed" +
                ", liveRoomId=$liveRoomId, mediaLabel=$mediaLabel, recommendReason=$recommendReason" +
                ", anchorLabel=$anchorLabel)"
    }
}
