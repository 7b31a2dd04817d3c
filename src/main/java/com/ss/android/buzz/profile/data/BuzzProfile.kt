/*
 * Holds one user profile, filled from JSON through the Gson keys in the SerializedName annotations
 * and carried between Android components as a Parcelable. writeToParcel and the nested Creator
 * hand-code the parcel format, so they must write and read every field in the same order and the
 * same form. The follow flags arrive as integers and are exposed as Booleans. Author-verification
 * data arrives as a JSON string in verify, is parsed on first use and is cached in authInfosModel.
 */
package com.ss.android.buzz.profile.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.bean.nativeprofile.TopTab
import com.ss.android.buzz.Banner
import com.ss.android.buzz.UserAuthorInfo
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.kit.Logger
import java.io.Serializable

/**
 * The order of the constructor parameters matters: Creator.createFromParcel passes its values by
 * position, so a new field must go into the constructor, writeToParcel and the Creator at matching
 * places. The Transient fields are left out of Gson's JSON and out of Java serialization, but they
 * are still written to the parcel.
 */
data class BuzzProfile(
    @SerializedName("user_id") var userId: Long? = 0,

    @SerializedName("icon_url") var avatarUrl: String? = "",

    @SerializedName("pendant") var avatarPendantUrl: String? = "",

    @SerializedName("description") var description: String? = "",

    @SerializedName("followers_count") var followersCount: Long = 0,

    @SerializedName("following_count") var followingsCount: Long = 0,

    @SerializedName("forum_following_count") var forumFollowingsCount: Long = 0,

    @SerializedName("forum_id") var forumId: Long = 0,

    @SerializedName("is_blocked") var isBlocked: Boolean = false,

    @SerializedName("is_followed") private var mIsFollowed: Int = 0,

    @SerializedName("is_following") private var mIsFollowing: Int = 0,

    @SerializedName("media_id") var mediaId: Long? = 0,

    @SerializedName("name") var name: String? = "",

    @SerializedName("share_url") var shareUrl: String? = "",

    @SerializedName("background_url") var backgroundUrl: String? = "",

    @SerializedName("handle_id") var searchId: String? = "",

    @SerializedName("posts_count") var postCount: Long? = 0,

    @SerializedName("like_count") var userLikedCount: Long? = 0,

    @SerializedName("share_count") var sharedCount: Long? = 0,

    @SerializedName("user_status") var userStatus: Int = 0,

    @SerializedName("anonymous_followers") var anonymousFollowers: Int = 0,

    @SerializedName("hide_follow_button") var hideFollowButton: Int = 0,

    @SerializedName("impr_id") var impressionId: String? = null,

    @SerializedName("user_auth_info") var verify: String? = null,

    @SerializedName("gender") var gender: Int = 0,

    @SerializedName("location") var location: String? = null,

    @SerializedName("horoscope") var horoscope: String? = null,

    @SerializedName("birthday") var birthday: String? = null,

    @SerializedName("rank_url") var rankUrl: String? = null,

    @SerializedName("auth_introduction_url") var authIntroUrl: String? = null,

    @SerializedName("auth_request_url") var authRequestUrl: String? = null,

    @SerializedName("tabs") var topTabs: List<TopTab>? = ArrayList(),

    @SerializedName("privacy_status") var privacyStatus: Int = 0,

    @SerializedName("recent_visitors") var recentVisitors: List<BuzzProfile>? = ArrayList(),

    @SerializedName("rank") var rank: Rank? = null,

    @SerializedName("yesterday_post") var yesterdayPost: YesterdayData? = null,

    @SerializedName("yesterday_read") var yesterdayRead: YesterdayData? = null,

    @SerializedName("yesterday_interaction") var yesterdayInteraction: YesterdayData? = null,

    @SerializedName("user_tags") var userTags: List<Tag>? = null,

    @SerializedName("timestamp") var timestamp: Long = 0,

    @SerializedName("permissions") var permissions: Permissions? = null,

    @SerializedName("contact_info") var contactInfo: String = "",

    @SerializedName("is_contact_friend") var isContactFriend: Boolean = false,

    @SerializedName("log_extra") var logExtra: String = "",

    @SerializedName("insights_url") var insights_url: String = "",

    @SerializedName("media_desc") var mediaDesc: MediaDesc? = null,

    @SerializedName("live_room_id") val liveRoomId: Long = 0,

    @SerializedName("banners") var profileBanners: List<Banner>? = null,

    @SerializedName("guidance") var guidanceList: List<NewbieGuideTask> = ArrayList(),

    @SerializedName("alias") var alias: String? = "",

    // custom fields
    @Transient var isEnable: Boolean = false,

    @Transient var pageType: Int = 0,

    @Transient private var authInfosModel: UserAuthorInfo? = null
) : Parcelable, Serializable {

    // CREATOR is exposed as a static field through JvmField, because Android looks for a static
    // CREATOR field when it rebuilds a Parcelable.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BuzzProfile> = Creator()
        private var PRIVACY_STATUS_PUBLIC = 1
        private val PRIVACY_STATUS_FORBIDDEN = 0
    }

    // A privacy status of 0 counts as forbidden, and 0 is also the constructor default, so a
    // profile built with default values reports itself as forbidden.
    val isForbidden: Boolean
        get() = privacyStatus == PRIVACY_STATUS_FORBIDDEN

    // Any non-zero stored value reads as followed: a server value of 2 gives true. The setter
    // stores only 1 or 0.
    var isFollowed: Boolean
        get() = mIsFollowed != 0
        set(isFollowed) {
            if (isFollowed) {
                mIsFollowed = 1
            } else {
                mIsFollowed = 0
            }
        }
    // Follows the same rule as isFollowed: a non-zero mIsFollowing reads as true, and setting the
    // flag stores 1 or 0.
    var isFollowing: Boolean
        get() = mIsFollowing != 0
        set(isFollowing) {
            if (isFollowing) {
                mIsFollowing = 1
            } else {
                mIsFollowing = 0
            }
        }

    // A live room exists only when the id is positive; 0, the default, and negative ids mean the
    // user is not live.
    val isBroadcastingLive: Boolean
        get() = liveRoomId > 0L

    // Parses verify into a UserAuthorInfo at most once and caches it. If verify is null, Gson
    // returns null, nothing is cached, and the next call tries again. Malformed JSON is logged,
    // leaves the cache null, and is parsed again on the next call.
    fun getAuthInfoModel(): UserAuthorInfo? {
        if (authInfosModel == null) {
            try {
                authInfosModel = GsonProvider.get()
                    .fromJson(verify, UserAuthorInfo::class.java)
            } catch (ex: Exception) {
                Logger.e("ProfileInfoModel", "parse UserAuthorInfo, wrong json: ${verify!!}")
            }
        }
        return authInfosModel
    }

    // Falls back to an empty string when there is no auth model or when it yields no type.
    fun getAuthType(): String {
        return getAuthInfoModel()?.getAuthType() ?: ""
    }

    fun getAuthInfos(): String {
        return getAuthInfoModel()?.getAuthorInfo() ?: ""
    }

    // Unlike getAuthInfos, this passes null through when there is no auth model, so callers must
    // handle null.
    fun getBuzzLabelDesc(): String? {
        return getAuthInfoModel()?.getAuthorInfo()
    }

    // 0 means the parcel carries no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The write order here is the parcel format that Creator reads back. A nullable Long is
    // written as the int 1 followed by the value, or as the single int 0. For example, a null
    // userId writes only 0, and the reader then skips readLong. A nullable list is written as a
    // 1/0 flag, then its size, then its elements.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local lets Kotlin smart-cast it to non-null for
        // writeLong.
        var userId = userId
        if (userId != null) {
            parcel.writeInt(1)
            parcel.writeLong(userId)
        } else {
            parcel.writeInt(0)
        }

        var avatarUrl = avatarUrl
        parcel.writeString(avatarUrl)
        parcel.writeString(avatarPendantUrl)
        parcel.writeString(description)
        parcel.writeLong(this@BuzzProfile.followersCount)
        parcel.writeLong(this@BuzzProfile.followingsCount)
        parcel.writeLong(this@BuzzProfile.forumFollowingsCount)
        parcel.writeLong(this@BuzzProfile.forumId)
        parcel.writeInt(if (this@BuzzProfile.isBlocked) 1 else 0)
        // The raw integers are written rather than the Boolean views, so values other than 0 and 1
        // survive the round trip.
        parcel.writeInt(mIsFollowed)
        parcel.writeInt(mIsFollowing)

        var mediaId = mediaId
        if (mediaId != null) {
            parcel.writeInt(1)
            parcel.writeLong(mediaId)
        } else {
            parcel.writeInt(0)
        }

        var name = name
        parcel.writeString(name)
        parcel.writeString(shareUrl)
        parcel.writeString(backgroundUrl)
        parcel.writeString(searchId)

        var postCount = postCount
        if (postCount != null) {
            parcel.writeInt(1)
            parcel.writeLong(postCount)
        } else {
            parcel.writeInt(0)
        }

        var userLikedCount = userLikedCount
        if (userLikedCount != null) {
            parcel.writeInt(1)
            parcel.writeLong(userLikedCount)
        } else {
            parcel.writeInt(0)
        }

        var sharedCount = sharedCount
        if (sharedCount != null) {
            parcel.writeInt(1)
            parcel.writeLong(sharedCount)
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(userStatus)
        parcel.writeInt(anonymousFollowers)
        parcel.writeInt(hideFollowButton)
        parcel.writeString(impressionId)
        parcel.writeString(verify)
        parcel.writeInt(gender)
        parcel.writeString(location)
        parcel.writeString(horoscope)
        parcel.writeString(birthday)
        parcel.writeString(rankUrl)
        parcel.writeString(authIntroUrl)
        parcel.writeString(authRequestUrl)

        // Each tab is written with writeSerializable, so the reader must use readSerializable for
        // each element in the same order.
        var topTabs = topTabs
        if (topTabs != null) {
            parcel.writeInt(1)
            parcel.writeInt(topTabs.size)
            for (i in topTabs) {
                parcel.writeSerializable(i)
            }
        } else {
            parcel.writeInt(0)
        }

        parcel.writeInt(privacyStatus)

        // Each visitor is a BuzzProfile written inline and recursively, with no per-element null
        // marker, so every element must be non-null. The reader rebuilds each one through CREATOR.
        var recentVisitors = recentVisitors
        if (recentVisitors != null) {
            parcel.writeInt(1)
            parcel.writeInt(recentVisitors.size)
            for (i in recentVisitors) {
                i.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // writeParcelable records the class name and accepts null, so these nullable objects need
        // no presence flag of their own.
        parcel.writeParcelable(rank, flags)
        parcel.writeParcelable(yesterdayPost, flags)
        parcel.writeParcelable(yesterdayRead, flags)
        parcel.writeParcelable(yesterdayInteraction, flags)

        var userTags = userTags
        if (userTags != null) {
            parcel.writeInt(1)
            parcel.writeInt(userTags.size)
            for (i in userTags) {
                parcel.writeParcelable(i, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(timestamp)
        parcel.writeParcelable(permissions, flags)
        // contactInfo, logExtra and insights_url are non-null Strings, and the reader relies on
        // that by applying !! to them.
        parcel.writeString(contactInfo)
        parcel.writeInt(if (isContactFriend) 1 else 0)
        parcel.writeString(logExtra)
        parcel.writeString(insights_url)
        parcel.writeParcelable(mediaDesc, flags)
        parcel.writeLong(liveRoomId)

        var profileBanners = profileBanners
        if (profileBanners != null) {
            parcel.writeInt(1)
            parcel.writeInt(profileBanners.size)
            for (i in profileBanners) {
                // Banners are written inline without a class name, so the reader must use
                // Banner.CREATOR directly.
                i.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }

        // guidanceList is never null, so no presence flag is written
        var guidanceList = guidanceList
        parcel.writeInt(guidanceList.size)
        for (i in guidanceList) {
            i.writeToParcel(parcel, 0)
        }

        parcel.writeString(alias)
        // isEnable, pageType and the cached auth model are excluded from JSON but carried through
        // the parcel, so the receiving side keeps them.
        parcel.writeInt(if (isEnable) 1 else 0)
        parcel.writeInt(pageType)
        // Parcelling the already parsed model means the receiver does not have to parse verify
        // again; it stays null if getAuthInfoModel was never called.
        parcel.writeParcelable(authInfosModel, flags)
    }

    // Every read here mirrors one write in writeToParcel, and the values are passed positionally
    // into the constructor.
    class Creator : Parcelable.Creator<BuzzProfile> {
        override fun createFromParcel(parcel: Parcel): BuzzProfile {
            return BuzzProfile(
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) {
                    // The size read here is the count written right after the presence flag.
                    val size = parcel.readInt()
                    val result = ArrayList<TopTab?>(size)
                    for (i in 0 until size) {
                        result.add(parcel.readSerializable() as TopTab?)
                    }
                    result as List<TopTab>
                } else {
                    null
                },
                parcel.readInt(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val result = ArrayList<BuzzProfile>(size)
                    for (i in 0 until size) {
                        // Visitors are rebuilt recursively through the same Creator, consuming
                        // exactly the bytes that writeToParcel wrote for each one.
                        result.add(CREATOR.createFromParcel(parcel))
                    }
                    result
                } else {
                    null
                },
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val result = ArrayList<Tag?>(size)
                    for (i in 0 until size) {
                        result.add(parcel.readParcelable(BuzzProfile::class.java.classLoader))
                    }
                    result as List<Tag>
                } else {
                    null
                },
                parcel.readLong(),
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readParcelable(BuzzProfile::class.java.classLoader),
                parcel.readLong(),
                if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val result = ArrayList<Banner>(size)
                    for (i in 0 until size) {
                        result.add(Banner.CREATOR.createFromParcel(parcel))
                    }
                    result
                } else {
                    null
                },
                run {
                    // This list has no presence flag, so the size is read directly, mirroring the
                    // writer.
                    val size = parcel.readInt()
                    val result = ArrayList<NewbieGuideTask>(size)
                    for (i in 0 until size) {
                        result.add(NewbieGuideTask.CREATOR.createFromParcel(parcel))
                    }
                    result
                },
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readParcelable(BuzzProfile::class.java.classLoader)
            )
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * requires for parcelled arrays.
         */
        override fun newArray(size: Int): Array<BuzzProfile?> {
            return arrayOfNulls(size)
        }
    }
}
