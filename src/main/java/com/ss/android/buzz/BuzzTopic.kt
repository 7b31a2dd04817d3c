/*
 * Holds one topic record that Gson fills from JSON through the @SerializedName keys, and lets it
 * travel between Android components as a Parcel. Counters and 0/1 flags sit in private fields; the
 * Boolean helpers and getters read them, and setFollowed and setHighlight change them.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order and with
 * the same types, since a Parcel carries no keys. afterDeserialize is a separate step to run once
 * Gson has filled the fields.
 */
package com.ss.android.buzz

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ss.android.buzz.highlight.TopicHighLight
import com.ss.android.utils.Taggable
import java.io.Serializable

/**
 * The empty primary constructor gives Gson an instance with these initializers, so a key missing
 * from the JSON keeps values such as ugcType "video", status 3 and forumType 1.
 */
class BuzzTopic() : Parcelable, Taggable, Serializable {

    @SerializedName("id")
    var id: Long = 0

    @SerializedName("name")
    var name: String = ""

    @SerializedName("description")
    var description: String = ""

    @SerializedName("link")
    var link: String = ""

    @SerializedName("ugc_post_type")
    var ugcType: String = "video"

    /**
     * Private so that follow changes go through setFollowed, which keeps this count in step with
     * the subscription flag; readers use followerCount.
     */
    @SerializedName("follower_count")
    private var mFollowerCount: Long = 0

    @SerializedName("online_count")
    var onlineCount: Long = 0

    @SerializedName("share_url")
    var shareUrl: String = ""

    @SerializedName("avatar")
    var avatar: BzImage? = null

    @SerializedName("background")
    var background: BzImage? = null

    @SerializedName("background_blurred")
    var backgroundBlurred: BzImage? = null

    /**
     * Raw flag: isHighlight treats only 1 as true, and setHighlight stores only 1 or 0.
     */
    @SerializedName("is_highlight")
    private var mIsHighlight: Int = 0

    /**
     * Only 1 means followed; setFollowed is the one place outside the Parcel constructor that
     * changes it, together with mFollowerCount.
     */
    @SerializedName("user_subscription")
    private var mUserSubscription: Int = 0

    @SerializedName("background_color")
    var backgroundColor: String? = null

    @SerializedName("highlight")
    var highlight: TopicHighLight? = null

    @SerializedName("talk_count")
    private var mTalkCount: Long = 0

    @SerializedName("hot_users")
    var hotUsersInfo: List<HotUserInfo>? = null

    @SerializedName("views_count")
    var viewCount: Long = 0

    @SerializedName("status")
    var status: Int = 3

    // status in topic reading history, 0 unread 1 reading
    @SerializedName("read_status")
    var readStatus: Int = 0

    /**
     * Private and read only through isUgcChallenge, apart from the Parcel pair.
     */
    @SerializedName("forum_type")
    private var forumType: Int = 1

    @SerializedName("is_admin")
    var isAdmin: Int? = 0  // 0: 普通用户 1: 圈子管理员

    @SerializedName("has_admin")
    var hasAdmin: Int? = 0

    @SerializedName("modify_info_ctl")
    var modifyInfo: ModifyInfo? = null // 圈子编辑CTL

    @SerializedName("recommend_status")
    var recommendStatus: Int? = 0

    @SerializedName("enable_apply_admin")
    var enableApplyAdmin: Int? = null

    @SerializedName("stream_tab_list")
    var tabInfos: List<TabInfo>? = null

    var imprId: String = ""

    @SerializedName("color")
    var color: String? = null

    // 圈子排名
    @SerializedName("forum_rank")
    var forumRank: TopicRankInfo? = null

    @SerializedName("active_users")
    var activeUsers: List<BuzzUser>? = null

    @SerializedName("song_list")
    var songList: List<BuzzMusic>? = null

    @SerializedName("effect_list")
    var effectList: List<UgcChallengeTopicEffect>? = null

    var searchId: Long = 0

    // 先用第一个数据的公告数据，使用时，必须判空
    @SerializedName("announcement")
    var announcement: List<AnnouncementInfo>? = null

    // 先用第一个数据的banner，使用时，必须判空
    @SerializedName("forum_banner")
    var banners: List<TopicBanner>? = null

    @SerializedName("admin_list")
    var adminList: List<BuzzUser>? = null

    val followerCount: Long
        get() {
            return mFollowerCount
        }

    val talkCount: Long
        get() = mTalkCount

    /**
     * These helpers accept only the exact value 1, so 0, null or any other number all give false.
     */
    fun isAdministrator(): Boolean {
        return isAdmin == 1
    }

    fun getHasAdministrator(): Boolean {
        return hasAdmin == 1
    }

    fun getEnableApplyAdministrator(): Boolean {
        return enableApplyAdmin == 1
    }

    // forum type 4 marks a UGC challenge topic
    fun isUgcChallenge(): Boolean {
        return forumType == 4
    }

    fun isFollowed(): Boolean {
        return mUserSubscription == 1
    }

    fun isHighlight(): Boolean {
        return mIsHighlight == 1
    }

    fun setHighlight(high: Boolean) {
        mIsHighlight = if (high) 1 else 0
    }

    /**
     * Gson sets fields without calling any method, so this has to be called after parsing to
     * switch on showBlink. It does nothing when highlight is null.
     */
    fun afterDeserialize() {
        highlight?.showBlink = 1
    }

    /**
     * The count changes only when the state actually flips. With 10 followers and not followed,
     * setFollowed(true) gives 11, a second call keeps 11, and setFollowed(false) returns to 10. A
     * stored value other than 0 or 1 counts as not followed.
     */
    fun setFollowed(followed: Boolean) {
        val oldFollowed = mUserSubscription == 1
        if (oldFollowed == followed) {
            return
        }
        if (followed) {
            mUserSubscription = 1
            mFollowerCount++
        } else {
            mUserSubscription = 0
            mFollowerCount--
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes. The ?: "" fallbacks only keep the non-null
     * String properties from taking a null read.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        name = parcel.readString() ?: ""
        description = parcel.readString() ?: ""
        link = parcel.readString() ?: ""
        mFollowerCount = parcel.readLong()
        ugcType = parcel.readString() ?: ""
        onlineCount = parcel.readLong()
        // readParcelable gets the element class's loader so the platform can locate that type's
        // creator.
        avatar = parcel.readParcelable(BzImage::class.java.classLoader)
        background = parcel.readParcelable(BzImage::class.java.classLoader)
        mIsHighlight = parcel.readInt()
        mUserSubscription = parcel.readInt()
        shareUrl = parcel.readString() ?: ""
        backgroundColor = parcel.readString()
        highlight = parcel.readParcelable(TopicHighLight::class.java.classLoader)
        mTalkCount = parcel.readLong()
        // Returns null when writeTypedList was given a null list, so null and empty lists stay
        // distinct after the round trip.
        hotUsersInfo = parcel.createTypedArrayList(HotUserInfo.CREATOR)
        viewCount = parcel.readLong()
        color = parcel.readString()
        status = parcel.readInt()
        readStatus = parcel.readInt()
        activeUsers = parcel.createTypedArrayList(BuzzUser.CREATOR)
        songList = parcel.createTypedArrayList(BuzzMusic.CREATOR)
        effectList = parcel.createTypedArrayList(UgcChallengeTopicEffect.CREATOR)
        forumType = parcel.readInt()
        searchId = parcel.readLong()
        imprId = parcel.readString() ?: ""
        isAdmin = parcel.readInt()
        modifyInfo = parcel.readParcelable(ModifyInfo::class.java.classLoader)
        enableApplyAdmin = parcel.readInt()
        hasAdmin = parcel.readInt()
        recommendStatus = parcel.readInt()
        tabInfos = parcel.createTypedArrayList(TabInfo.CREATOR)
        forumRank = parcel.readParcelable(TopicRankInfo::class.java.classLoader)
        announcement = parcel.createTypedArrayList(AnnouncementInfo.CREATOR)
        adminList = parcel.createTypedArrayList(BuzzUser.CREATOR)
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor; otherwise
     * every later field is read from the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(description)
        parcel.writeString(link)
        parcel.writeLong(mFollowerCount)
        parcel.writeString(ugcType)
        parcel.writeLong(onlineCount)
        parcel.writeParcelable(avatar, flags)
        parcel.writeParcelable(background, flags)
        parcel.writeInt(mIsHighlight)
        parcel.writeInt(mUserSubscription)
        parcel.writeString(shareUrl)
        parcel.writeString(backgroundColor)
        parcel.writeParcelable(highlight, flags)
        parcel.writeLong(mTalkCount)
        parcel.writeTypedList(hotUsersInfo)
        parcel.writeLong(viewCount)
        parcel.writeString(color)
        parcel.writeInt(status)
        parcel.writeInt(readStatus)
        parcel.writeTypedList(activeUsers)
        parcel.writeTypedList(songList)
        parcel.writeTypedList(effectList)
        parcel.writeInt(forumType)
        parcel.writeLong(searchId)
        parcel.writeString(imprId)
        // writeInt needs a non-null Int, so a null isAdmin, enableApplyAdmin, hasAdmin or
        // recommendStatus is stored as 0 and reads back as 0, not null. The Boolean helpers give
        // false in both cases.
        parcel.writeInt((isAdmin ?: 0))
        parcel.writeParcelable(modifyInfo, flags)
        parcel.writeInt(enableApplyAdmin ?: 0)
        parcel.writeInt((hasAdmin ?: 0))
        parcel.writeInt((recommendStatus?: 0))
        parcel.writeTypedList(tabInfos)
        parcel.writeParcelable(forumRank, flags)
        parcel.writeTypedList(announcement)
        parcel.writeTypedList(adminList)
    }

    /**
     * 0 because nothing here writes a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Android looks up to
     * rebuild a BuzzTopic from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BuzzTopic> {

        override fun createFromParcel(parcel: Parcel): BuzzTopic {
            return BuzzTopic(parcel)
        }

        override fun newArray(size: Int): Array<BuzzTopic?> {
            return arrayOfNulls(size)
        }
    }

}
