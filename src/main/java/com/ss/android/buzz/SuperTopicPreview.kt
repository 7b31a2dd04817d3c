/*
 * Holds a topic preview read from JSON by Gson, whose @SerializedName keys map response fields
 * onto thirteen nullable private properties, and lets it move between Android components as a
 * Parcelable. Equality, hashing and toString cover every property, so two previews match only when
 * all thirteen values agree. writeToParcel and CREATOR.createFromParcel form a pair: the writer
 * lays fields down in constructor order, putting a 1/0 presence flag before each nullable number
 * and before the image. The reader consumes them in that same order, so a change to one side must
 * be mirrored in the other.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so any JSON key may be absent; viewsCount and viewCount are
 * separate fields under different keys, and both take part in equality and parceling.
 */
class SuperTopicPreview(
    @SerializedName("follower_count") private val followerCount: Int? = null,
    @SerializedName("background") private val image: BzImage? = null,
    @SerializedName("color") private val color: String? = null,
    @SerializedName("description") private val description: String? = null,
    @SerializedName("id") private val id: Long? = null,
    @SerializedName("link") private val link: String? = null,
    @SerializedName("name") private val name: String? = null,
    @SerializedName("online_count") private val onlineCount: Int? = null,
    @SerializedName("share_url") private val shareUrl: String? = null,
    @SerializedName("user_subscription") private val userSubscription: Int? = null,
    @SerializedName("inner_forum_type") private val innerForumType: Int? = null,
    @SerializedName("views_count") private val viewsCount: Int? = null,
    @SerializedName("view_count") private val viewCount: Int? = null
) : Parcelable {
    /**
     * A non-SuperTopicPreview, including null, is unequal; otherwise each property is compared
     * with ==, which counts two nulls as equal and calls equals on the image.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SuperTopicPreview) {
            return false
        }
        return (followerCount == other.followerCount &&
            image == other.image &&
            color == other.color &&
            description == other.description &&
            id == other.id &&
            link == other.link &&
            name == other.name &&
            onlineCount == other.onlineCount &&
            shareUrl == other.shareUrl &&
            userSubscription == other.userSubscription &&
            innerForumType == other.innerForumType &&
            viewsCount == other.viewsCount &&
            viewCount == other.viewCount)
    }

    /**
     * Folds the properties in the same order as equals, multiplying by 31 each step and counting
     * null as 0, so equal objects hash alike. Example: with everything null except viewCount = 7,
     * every earlier step stays 0 and the result is 7; large values wrap on Int overflow.
     */
    override fun hashCode(): Int {
        var result = followerCount?.hashCode() ?: 0
        result = 31 * result + (image?.hashCode() ?: 0)
        result = 31 * result + (color?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (onlineCount?.hashCode() ?: 0)
        result = 31 * result + (shareUrl?.hashCode() ?: 0)
        result = 31 * result + (userSubscription?.hashCode() ?: 0)
        result = 31 * result + (innerForumType?.hashCode() ?: 0)
        result = 31 * result + (viewsCount?.hashCode() ?: 0)
        result = 31 * result + (viewCount?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SuperTopicPreview(followerCount=$followerCount, image=$image, color=$color, description=$description, id=$id, link=$link, name=$name, onlineCount=$onlineCount, shareUrl=$shareUrl, userSubscription=$userSubscription, innerForumType=$innerForumType, viewsCount=$viewsCount, viewCount=$viewCount)"
    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel cannot hold a null primitive, so nullable numbers and the image get a presence flag
     * first; strings go straight through writeString, which records null itself. Example:
     * followerCount = null with a non-null image writes 0, then 1, then the image's own data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (followerCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(followerCount)
        } else {
            parcel.writeInt(0)
        }
        if (image != null) {
            parcel.writeInt(1)
            // The image writes itself inline rather than through writeParcelable, so the reader
            // must call BzImage.CREATOR directly.
            image.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(color)
        parcel.writeString(description)
        if (id != null) {
            parcel.writeInt(1)
            // id is a Long, so the reader must match this with readLong.
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(link)
        parcel.writeString(name)
        if (onlineCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(onlineCount)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(shareUrl)
        if (userSubscription != null) {
            parcel.writeInt(1)
            parcel.writeInt(userSubscription)
        } else {
            parcel.writeInt(0)
        }
        if (innerForumType != null) {
            parcel.writeInt(1)
            parcel.writeInt(innerForumType)
        } else {
            parcel.writeInt(0)
        }
        if (viewsCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(viewsCount)
        } else {
            parcel.writeInt(0)
        }
        if (viewCount != null) {
            parcel.writeInt(1)
            parcel.writeInt(viewCount)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SuperTopicPreview> = object : Parcelable.Creator<SuperTopicPreview> {
            // Kotlin evaluates constructor arguments left to right, so each flag is read just
            // before the value it guards; a zero flag yields null without reading a value, which
            // keeps the cursor aligned.
            override fun createFromParcel(parcel: Parcel): SuperTopicPreview {
                return SuperTopicPreview(
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }, if (parcel.readInt() != 0) {
                        BzImage.CREATOR.createFromParcel(
                            parcel
                        )
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readLong()
                    } else {
                        null
                    },
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) {
                        parcel.readInt()
                    } else {
                        null
                    }
                )
            }

            override fun newArray(size: Int): Array<SuperTopicPreview?> {
                return arrayOfNulls(size)
            }
        }
    }
}
