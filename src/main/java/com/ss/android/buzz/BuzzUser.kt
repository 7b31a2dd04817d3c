/*
 * Holds one user that Gson fills from JSON through the @SerializedName keys, and parcels it for
 * passing between Android components. Most fields are private and show up only through derived
 * values: isFollowed reads a raw 0/1 flag, and userAuthorInfo parses the raw auth string on first
 * use and caches the result. The Parcel constructor rebuilds a user by passing Parcel reads in
 * order into the primary constructor and then reading imprId, so its order must match
 * writeToParcel exactly.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * pendant has no default, so every call must supply it. activeCount comes last and has no Parcel
 * slot, so the Parcel constructor leaves it at its default of 0.
 */
class BuzzUser(
        @SerializedName("id")
        val id: Long = 0,
        @SerializedName("desc_type")
        private var descType: Int = DESC_TYPE_CELEBRITY,
        @SerializedName("avatar")
        val avatar: BzImage? = null,
        @SerializedName("pendant")
        // 头像挂件
        private val pendant : BzImage?,
        @SerializedName("name")
        val name: String = "",
        @SerializedName("name_span")
        private val nameSpanStr: String? = "",
        @SerializedName("description")
        val description: String = "",
        @SerializedName("distance")
        private val distance: String? = "",    // 距离
        @SerializedName("user_auth_info")
        private var userAuthorInfoStr: String? = "",
        @SerializedName("followers_count")
        private val followersCount: Long = 0L,
        @SerializedName("is_followed")
        private var mIsFollowed: Int = 0,
        @SerializedName("is_following")
        private var mIsFollowing: Int = 0,
        @SerializedName("live_room_id")
        private var mLiveRoomId: Long = 0,
        // 标签
        @SerializedName("media_label")
        private val mMediaLabel: String? = null,
        // 1: 普通账号关注 2: 转换成已认证账号 3: 认证账号
        @SerializedName("im_user_type")
        private var imUserType: Int? = null,
        // 公开电话
        @SerializedName("phone_number")
        private var phoneNumber: String? = null,
        @SerializedName("recommend_reason")
        private var recommendReason: String? = null,
        // 获得赞的数目
        @SerializedName("liked_count")
        private val likedCount: Long = 0,
        @SerializedName("article_metas")
        private var articleMetas: List<ArticleMeta>? = null,
        // 认证标签
        @SerializedName("icon")
        private val icon: BzImage? = null,
        // 活跃用户的互动数目
        @SerializedName("active_count")
        private val activeCount: Long? = 0
) : Parcelable {
    // Named CREATOR so that Android finds it as the static Parcelable creator. It also holds the
    // descType constants, of which DESC_TYPE_CELEBRITY is the default.
    companion object CREATOR : Parcelable.Creator<BuzzUser> {
        const val DESC_TYPE_CELEBRITY = 1
        const val DESC_TYPE_INVITER =  2
        const val DESC_TYPE_FRIEND = 3

        override fun createFromParcel(parcel: Parcel): BuzzUser {
            return BuzzUser(parcel)
        }

        override fun newArray(size: Int): Array<BuzzUser?> {
            return arrayOfNulls(size)
        }
    }

    // Not a constructor parameter, so it is assigned after construction. The Parcel constructor
    // reads it last, and a null value is written as 0.
    private var imprId: Long? = 0

    val isFollowed: Boolean
        get() = mIsFollowed == 1

    // Backing cache for userAuthorInfo.
    private var _authInfo: UserAuthorInfo? = null

    // Parses userAuthorInfoStr on the first access and reuses that result. If parsing gives null,
    // the next access parses again.
    val userAuthorInfo: UserAuthorInfo?
        get() {
            if (_authInfo == null) {
                _authInfo = UserAuthorInfoParser.parse(userAuthorInfoStr)
            }
            return _authInfo
        }

    // Arguments are evaluated left to right, so each read lines up with its parameter and with the
    // write order in writeToParcel. The !! on name and description holds because writeToParcel
    // always writes those non-null Strings.
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readInt(),
            parcel.readParcelable(BzImage::class.java.classLoader),
            parcel.readParcelable(BzImage::class.java.classLoader),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.createTypedArrayList(ArticleMeta.CREATOR),
            parcel.readParcelable(BzImage::class.java.classLoader)) {
        // Has to come after all the constructor reads, because imprId is the last value
        // writeToParcel writes.
        imprId = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeInt(descType)
        parcel.writeParcelable(avatar, flags)
        parcel.writeParcelable(pendant, flags)
        parcel.writeString(name)
        parcel.writeString(nameSpanStr)
        parcel.writeString(description)
        parcel.writeString(distance)
        parcel.writeString(userAuthorInfoStr)
        parcel.writeLong(followersCount)
        parcel.writeInt(mIsFollowed)
        parcel.writeInt(mIsFollowing)
        parcel.writeLong(mLiveRoomId)
        parcel.writeString(mMediaLabel)
        // writeInt needs a non-null Int, so a null imUserType is stored as 0 and reads back as 0,
        // not null.
        parcel.writeInt(imUserType ?: 0)
        parcel.writeString(phoneNumber)
        parcel.writeString(recommendReason)
        parcel.writeLong(likedCount)
        parcel.writeTypedList(articleMetas)
        parcel.writeParcelable(icon, flags)
        parcel.writeLong(imprId ?: 0)
    }

    // 0 because nothing here writes a file descriptor.
    override fun describeContents(): Int {
        return 0
    }
}
