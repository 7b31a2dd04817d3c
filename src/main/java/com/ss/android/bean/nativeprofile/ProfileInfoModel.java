/*
 * Holds one user profile as read from JSON through the Gson key names, and travels between screens
 * as a Parcel or through Java serialization, and is also usable as a ViewModel. It keeps counts,
 * follow and block relations, privacy state and live state. The follow flags are stored as ints
 * and exposed as booleans. The author auth data stays as raw JSON text until getAuthType or
 * getBuzzLabelDesc parses it once and caches the result. The Parcel constructor and writeToParcel
 * must keep the same field order, and RecommendUserItemModel appends its own field after them.
 */
package com.ss.android.bean.nativeprofile;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.lifecycle.ViewModel;

import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.UserAuthorInfo;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileInfoModel extends ViewModel implements Parcelable, Serializable {

    /**
     * Only 0 is tested, by isForbidden. Because mPrivacyStatus starts at 0, a response with no
     * privacy_status key counts as forbidden.
     */
    public static final int PRIVACY_STATUS_PUBLIC = 1;
    public static final int PRIVACY_STATUS_FORBIDDEN = 0;

    /**
     * Gson builds the object through the no-argument constructor, so these empty-string defaults
     * stay when a key is missing from the JSON.
     */
    @SerializedName("icon_url")
    private String mAvatarUrl = "";

    @SerializedName("pendant")
    private String mPendant = "";

    @SerializedName("description")
    private String mDescription = "";

    @SerializedName("followers_count")
    private long mFollowersCount;

    @SerializedName("following_count")
    private long mFollowingsCount;

    @SerializedName("is_blocked_by_profile")
    private boolean mIsBlockedByProfile;

    @SerializedName("is_blocking_profile")
    private boolean mIsBlockingProfile;

    /**
     * Kept as the raw int from the JSON. getIsFollowed treats any non-zero value as true, and
     * setIsFollowed stores only 1 or 0.
     */
    @SerializedName("is_followed")
    private int mIsFollowed;

    /**
     * Same int-to-boolean rule as mIsFollowed, through getIsFollowing and setIsFollowing.
     */
    @SerializedName("is_following")
    private int mIsFollowing;

    @SerializedName("media_id")
    private long mMediaId;

    @SerializedName("name")
    private String mName = "";

    // 分享链接
    @SerializedName("share_url")
    private String mShareUrl = "";

    @SerializedName("user_id")
    private long mUserId;

    @SerializedName("posts_count")
    private int mPostNum;

    @SerializedName("like_count")
    private long mLikeCount;

    @SerializedName("share_count")
    private long mShareCount;

    @SerializedName("anonymous_followers")
    private int mAnonymousFollowers;

    @SerializedName("hide_follow_button")
    private int mHideFollowButton;

    @SerializedName("user_status")
    private int mUserStatus = 0;

    @SerializedName("privacy_status")
    private int mPrivacyStatus;

    // 是否在直播，非0表示正在直播
    @SerializedName("live_room_id")
    private long mLiveRoomId;

    /**
     * Starts as an empty list, not null. setTopTabs stores whatever list it is given, including
     * null.
     */
    @SerializedName("tabs")
    private List<TopTab> mTopTabs = new ArrayList<>();

    /**
     * Has no SerializedName, so Gson matches it by its field name. Otherwise it changes only
     * through setEnable.
     */
    private boolean mEnable = false;

    @SerializedName("impr_id")
    private String mImpressionId;

    /**
     * Raw JSON text. It is turned into a UserAuthorInfo only on demand, by parseAuthorInfo.
     */
    @SerializedName("user_auth_info")
    private String authInfos;

    @SerializedName("contact_info")
    public String contactInfo;

    @SerializedName("log_extra")
    public String mLogExtra;

    @SerializedName("profile_url")
    public String profileUrl;

    public int pageType;

    public boolean isReplace = false;
    /**
     * Cache for the parsed authInfos. It stays null until a parse succeeds.
     */
    private UserAuthorInfo authInfosModel;

    /**
     * Parcelable entry point. Each instance is rebuilt through the protected Parcel constructor.
     */
    public static final Creator<ProfileInfoModel> CREATOR = new Creator<ProfileInfoModel>() {
        @Override
        public ProfileInfoModel createFromParcel(Parcel in) {
            return new ProfileInfoModel(in);
        }

        @Override
        public ProfileInfoModel[] newArray(int size) {
            return new ProfileInfoModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public ProfileInfoModel() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field means changing both methods together; otherwise every later value is read from the
     * wrong position. A string written as null comes back as null, replacing the empty-string
     * default.
     */
    protected ProfileInfoModel(Parcel in) {
        mAvatarUrl = in.readString();
        mPendant = in.readString();
        mDescription = in.readString();
        mFollowersCount = in.readLong();
        mFollowingsCount = in.readLong();
        // These two booleans travel as int 1 or 0, and only 1 reads back as true.
        mIsBlockedByProfile = in.readInt() == 1;
        mIsBlockingProfile = in.readInt() == 1;
        mIsFollowed = in.readInt();
        mIsFollowing = in.readInt();
        mMediaId = in.readLong();
        mName = in.readString();
        mShareUrl = in.readString();
        mUserId = in.readLong();
        mPostNum = in.readInt();
        mLikeCount = in.readLong();
        mShareCount = in.readLong();
        mUserStatus = in.readInt();
        mAnonymousFollowers = in.readInt();
        // mEnable travels as a single byte, unlike the two int-encoded booleans, so the type must
        // match the write side.
        mEnable = in.readByte() != 0;
        mHideFollowButton = in.readInt();
        mPrivacyStatus = in.readInt();
        mImpressionId = in.readString();
        authInfos = in.readString();
        contactInfo = in.readString();
        mLogExtra = in.readString();
        mLiveRoomId = in.readLong();
    }

    /**
     * The tab list, profileUrl, pageType, isReplace and the parsed authInfosModel are not written.
     * A copy rebuilt from the parcel holds their initial values, and re-parses author info from
     * authInfos when first asked.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAvatarUrl);
        dest.writeString(mPendant);
        dest.writeString(mDescription);
        dest.writeLong(mFollowersCount);
        dest.writeLong(mFollowingsCount);
        dest.writeInt(mIsBlockedByProfile ? 1 : 0);
        dest.writeInt(mIsBlockingProfile ? 1 : 0);
        dest.writeInt(mIsFollowed);
        dest.writeInt(mIsFollowing);
        dest.writeLong(mMediaId);
        dest.writeString(mName);
        dest.writeString(mShareUrl);
        dest.writeLong(mUserId);
        dest.writeInt(mPostNum);
        dest.writeLong(mLikeCount);
        dest.writeLong(mShareCount);
        dest.writeInt(mUserStatus);
        dest.writeInt(mAnonymousFollowers);
        dest.writeByte((byte) (mEnable ? 1 : 0));
        dest.writeInt(mHideFollowButton);
        dest.writeInt(mPrivacyStatus);
        dest.writeString(mImpressionId);
        dest.writeString(authInfos);
        dest.writeString(contactInfo);
        dest.writeString(mLogExtra);
        dest.writeLong(mLiveRoomId);
    }

    public List<TopTab> getTopTabs() {
        return mTopTabs;
    }

    public void setTopTabs(List<TopTab> topTabs) {
        this.mTopTabs = topTabs;
    }

    public void setUserStatus(int status) {
        mUserStatus = status;
    }

    public int getUserStatus() {
        return this.mUserStatus;
    }

    public void setPostNum(int postNum) {
        mPostNum = postNum;
    }

    public int getPostCount() {
        return mPostNum;
    }

    public void setShareCount(long share_count) {
        this.mShareCount = share_count;
    }

    public long getSharedCount() {
        return this.mShareCount;
    }

    public void setUserLikedCount(long userLiked) {
        this.mLikeCount = userLiked;
    }

    /**
     * 获取头像URL
     */
    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    /**
     * 获取头像挂件URL
     */
    public String getPendant() {
        return mPendant;
    }

    /**
     * Returns the same unparsed string as getAuthInfoString, not the parsed author object.
     */
    public String getVerify() {
        return authInfos;
    }

    /**
     * set 头像URL
     */
    public void setAvatarUrl(String strIconUrl) {
        mAvatarUrl = strIconUrl;
    }

    /**
     * 获得用户个人介绍
     */
    public String getDescription() {
        return mDescription;
    }

    /**
     * set 个人介绍
     */
    public void setDescription(String descriptionUrl) {
        mDescription = descriptionUrl;
    }

    /**
     * 获得粉丝数
     */
    public long getFollowersCount() {
        return mFollowersCount;
    }

    /**
     * set 粉丝数
     */
    public void setFollowersCount(long count) {
        mFollowersCount = count;
    }

    /**
     * 获得关注数
     */
    public long getFollowingsCount() {
        return mFollowingsCount;
    }

    /**
     * set 关注数
     */
    public void setFollowingsCount(long count) {
        mFollowingsCount = count;
    }

    /**
     * 是否已经被对方拉黑
     */
    public boolean isBlockedByProfile() {
        return mIsBlockedByProfile;
    }

    /**
     * set 是否已经被对方拉黑
     */
    public void setIsBlockedByProfile(boolean blocked) {
        mIsBlockedByProfile = blocked;
    }

    /**
     * 是否已经拉黑对方
     */
    public boolean isBlockingProfile() {
        return mIsBlockingProfile;
    }

    /**
     * set 是否已经拉黑对方
     */
    public void setIsBlockingProfile(boolean blocking) {
        mIsBlockingProfile = blocking;
    }

    /**
     * 是否已经被对方关注
     */
    public boolean getIsFollowed() {
        // Any non-zero value gives true; for example, a server value of 2 reads as followed.
        return mIsFollowed == 0 ? false : true;
    }

    /**
     * set 是否已经被对方关注
     */
    public void setIsFollowed(boolean followed) {
        if (followed) {
            mIsFollowed = 1;
        } else {
            mIsFollowed = 0;
        }
    }

    /**
     * 是否已经关注对方
     */
    public boolean getIsFollowing() {
        return mIsFollowing == 0 ? false : true;
    }

    /**
     * set 是否已经关注对方
     */
    public void setIsFollowing(boolean following) {
        if (following) {
            mIsFollowing = 1;
        } else {
            mIsFollowing = 0;
        }
    }

    /**
     * 获得用户的media_id
     */
    public long getMediaId() {
        return mMediaId;
    }

    /**
     * set 用户的media_id
     */
    public void setMediaId(long mediaId) {
        mMediaId = mediaId;
    }

    /**
     * 获得用户名称
     */
    public String getName() {
        return mName;
    }

    /**
     * set 用户名称
     */
    public void setName(String name) {
        mName = name;
    }

    /**
     * 获得分享链接
     */
    public String getShareUrl() {
        return mShareUrl;
    }

    /**
     * set 分享链接
     */
    public void setShareUrl(String shareUrl) {
        mShareUrl = shareUrl;
    }

    /**
     * Returns like_count, the value written by setUserLikedCount.
     */
    public long getUserLikedCount() {
        return mLikeCount;
    }

    /**
     * 获取用户认证信息
     */
    public String getAuthInfoString() {
        return authInfos;
    }

    /**
     * get 用户id
     */
    public long getUserId() {
        return mUserId;
    }

    /**
     * set 用户id
     */
    public void setUserId(long userId) {
        mUserId = userId;
    }


    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public int getAnonymousFollowers() {
        return mAnonymousFollowers;
    }

    public void setAnonymousFollowers(int anonymousFollowers) {
        this.mAnonymousFollowers = anonymousFollowers;
    }

    public int getHideFollowButton() {
        return mHideFollowButton;
    }

    public int getPrivacyStatus() {
        return mPrivacyStatus;
    }

    public void setPrivacyStatus(int privacyStatus) {
        mPrivacyStatus = privacyStatus;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Long getLiveRoomId() {
        return mLiveRoomId;
    }

    /**
     * Unboxes the argument, so passing null throws a NullPointerException.
     */
    public void setLiveRoomId(Long roomId) {
        this.mLiveRoomId = roomId;
    }

    /**
     * A model with no live_room_id key keeps 0 and so reports not living.
     */
    public boolean isLiving() {
        return mLiveRoomId != 0;
    }

    /**
     * Any value other than 0 counts as not forbidden, not just PRIVACY_STATUS_PUBLIC. For example,
     * 2 gives false.
     */
    public boolean isForbidden() {
        return mPrivacyStatus == PRIVACY_STATUS_FORBIDDEN;
    }


    public String getImpressionId() {
        return mImpressionId;
    }

    public void setmImpressionId(String mImpressionId) {
        this.mImpressionId = mImpressionId;
    }


    public void setAuthorInfos(String authorInfos) {
        this.authInfos = authorInfos;
    }

    /**
     * Parses authInfos once and reuses the result on later calls. Gson returns null for null text,
     * and malformed text is caught and logged, which leaves the cache null. In both cases every
     * later call tries the parse again.
     */
    private UserAuthorInfo parseAuthorInfo() {
        if (authInfosModel == null) {
            try {
                authInfosModel = GsonProvider.getGson().fromJson(authInfos, UserAuthorInfo.class);
            } catch (Exception e) {
                Logger.e("ProfileInfoModel", "parse UserAuthorInfo, wrong json: " + authInfos);
            }
        }
        return authInfosModel;
    }

    /**
     * Returns an empty string rather than null when no author info can be parsed, for example when
     * authInfos is null.
     */
    public String getAuthType() {
        UserAuthorInfo info = parseAuthorInfo();
        if (info == null)
            return "";
        return info.getAuthType();
    }

    /**
     * Unlike getAuthType, returns null when no author info can be parsed, so callers must check
     * for null.
     */
    public String getBuzzLabelDesc() {
        UserAuthorInfo info = parseAuthorInfo();
        if (info == null)
            return null;
        return info.getAuthorInfo();
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }
}
