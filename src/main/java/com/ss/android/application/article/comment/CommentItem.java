/*
 * Holds one comment or reply and moves it between JSON, Parcels and other instances. Values arrive
 * either through Gson, using the @SerializedName keys, or through readFromJson, which reads the
 * same keys plus fallback names and requires an id and text. writeToParcel and the Parcel
 * constructor carry a fixed field sequence, and copyFrom updates an existing instance in place
 * when its content differs. equals, hashCode, copyFrom and the Parcel format each cover their own
 * field list, so a new field must be added to every one that should carry it.
 */
package com.ss.android.application.article.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.article.common.impression.ImpressionItem;
import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.RichSpan;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentItem implements Parcelable {

    /**
     * readFromJson reads these same key names by hand, and also accepts comment_id, screen_name
     * and avatar_url as fallbacks.
     */
    @SerializedName("id")
    public long mId;
    @SerializedName("group_id")
    public long mGroupId;
    @SerializedName("item_id")
    public long mItemId;
    @SerializedName("aggr_type")
    public int mAggrType;

    @SerializedName("user_id")
    public long mUserId;
    @SerializedName("user_name")
    public String mUserName;
    @SerializedName("user_profile_image_url")
    public String mAvatar;
    @SerializedName("is_crawled")
    public int isCrawled;
    @SerializedName("status")
    public int mStatus;

    @SerializedName("user_verified")
    public boolean mUserVerified;
    @SerializedName("user_auth_info")
    public String mUserAuthInfo;
    @SerializedName("user_profile_url")
    public String mUserProfileUrl;

    @SerializedName("create_time")
    public long mPublishTime;
    @SerializedName("digg_count")
    public int mDiggCount;
    @SerializedName("anonymous_digg_count")
    public int mAnonymousDiggCount;
    @SerializedName("bury_count")
    public int mBuryCount;
    @SerializedName("user_digg")
    public boolean mUserDigg;
    @SerializedName("user_bury")
    public boolean mUserBury;

    @SerializedName("platform")
    public String mPlatform;
    @SerializedName("text")
    public String mContent;
    @SerializedName("image_list")
    public List<BzImage> mImageList;
    @SerializedName("rich_contents")
    public List<RichSpan.RichSpanItem> mRichContents;
    public ImpressionItem mImprItem;

    @SerializedName("reply_count")
    public int mCommentCount;

    @SerializedName("reply_to_comment_id")
    public long mReplyId;
    @SerializedName("reply_index")
    public int mReplyIndex;

    @SerializedName("author_tag")
    public String mAuthorTag;

    /**
     * Compared, hashed, copied and parceled, but never set by readFromJson.
     */
    public String key;

    /**
     * Like mCommentPosition below, it takes part in none of equals, hashCode, copyFrom, the Parcel
     * format or readFromJson, so a copied or unparceled item starts with the default.
     */
    public boolean canDeleteComment;

    public String mCommentPosition;

    /**
     * Set only through Gson or direct assignment; copyFrom, the Parcel format and readFromJson
     * leave it alone, so an unparceled item holds 0L.
     */
    @SerializedName("live_room_id")
    public Long mLiveRoomId = 0L;

    /**
     * Set only through Gson or direct assignment, and not compared, copied or parceled.
     */
    @SerializedName("pendant")
    public String mPendant;


    public CommentItem() {
    }

    /**
     * Compares the ids, counts, flags, strings and lists, treating two nulls as equal and
     * comparing lists with List.equals element by element in order. mAuthorTag, mLiveRoomId,
     * mPendant, mImprItem, canDeleteComment and mCommentPosition are not compared.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;

        CommentItem item = (CommentItem) obj;

        if (mId != item.mId)
            return false;
        if (mPublishTime != item.mPublishTime)
            return false;
        if (mUserVerified != item.mUserVerified)
            return false;
        if (mUserId != item.mUserId)
            return false;
        if (mDiggCount != item.mDiggCount)
            return false;
        if (mAnonymousDiggCount != item.mAnonymousDiggCount)
            return false;
        if (mBuryCount != item.mBuryCount)
            return false;
        if (mUserDigg != item.mUserDigg)
            return false;
        if (mUserBury != item.mUserBury)
            return false;
        if (isCrawled != item.isCrawled)
            return false;
        if (mStatus != item.mStatus)
            return false;
        if (mGroupId != item.mGroupId)
            return false;
        if (mItemId != item.mItemId)
            return false;
        if (mAggrType != item.mAggrType)
            return false;
        if (mCommentCount != item.mCommentCount)
            return false;
        if (mReplyId != item.mReplyId)
            return false;
        if (mReplyIndex != item.mReplyIndex)
            return false;

        if (mUserName != null ? !mUserName.equals(item.mUserName) : item.mUserName != null)
            return false;
        if (mContent != null ? !mContent.equals(item.mContent) : item.mContent != null)
            return false;
        if (mPlatform != null ? !mPlatform.equals(item.mPlatform) : item.mPlatform != null)
            return false;
        if (mAvatar != null ? !mAvatar.equals(item.mAvatar) : item.mAvatar != null)
            return false;
        if (mUserProfileUrl != null ? !mUserProfileUrl.equals(item.mUserProfileUrl) : item.mUserProfileUrl != null)
            return false;
        if (mUserAuthInfo != null ? !mUserAuthInfo.equals(item.mUserAuthInfo) : item.mUserAuthInfo != null)
            return false;
        if (mImageList != null ? !mImageList.equals(item.mImageList) : item.mImageList != null) {
            return false;
        }
        if (mRichContents != null ? !mRichContents.equals(item.mRichContents) : item.mRichContents
            != null) {
            return false;
        }
        return key != null ? key.equals(item.key) : item.key == null;

    }

    /**
     * Folds fields with 31 * result and turns each long into an int by XOR-ing its high and low
     * halves; for example, mId 0x1_00000002 gives 1 ^ 2 = 3. It covers a subset of the fields
     * equals checks (mUserAuthInfo, mImageList and mRichContents are left out), which keeps equal
     * items hashing alike. Any field added here must also be checked in equals.
     */
    @Override
    public int hashCode() {
        int result = (int) (mId ^ (mId >>> 32));
        result = 31 * result + (mUserName != null ? mUserName.hashCode() : 0);
        result = 31 * result + (int) (mPublishTime ^ (mPublishTime >>> 32));
        result = 31 * result + (mContent != null ? mContent.hashCode() : 0);
        result = 31 * result + (mPlatform != null ? mPlatform.hashCode() : 0);
        result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
        result = 31 * result + (mUserVerified ? 1 : 0);
        result = 31 * result + (int) (mUserId ^ (mUserId >>> 32));
        result = 31 * result + (mUserProfileUrl != null ? mUserProfileUrl.hashCode() : 0);
        result = 31 * result + mDiggCount;
        result = 31 * result + mAnonymousDiggCount;
        result = 31 * result + mBuryCount;
        result = 31 * result + (mUserDigg ? 1 : 0);
        result = 31 * result + (mUserBury ? 1 : 0);
        result = 31 * result + (int) (mGroupId ^ (mGroupId >>> 32));
        result = 31 * result + (int) (mItemId ^ (mItemId >>> 32));
        result = 31 * result + mAggrType;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + mCommentCount;
        result = 31 * result + (int) (mReplyId ^ (mReplyId >>> 32));
        result = 31 * result + mReplyIndex;

        result = 31 * result + isCrawled;

        result = 31 * result + mStatus;
        return result;
    }

    /**
     * A null source leaves every field at its default, including mLiveRoomId at 0L.
     */
    public CommentItem(CommentItem item) {
        if (item == null) {
            return;
        }
        copyFrom(item);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns false and writes nothing when item already equals this, so the result tells whether
     * anything was copied; otherwise it copies the fields below and returns true. item must not be
     * null: equals(null) is false, so the copy would go on to read its fields. The lists are
     * assigned by reference, so both items then share the same list objects. Fields not listed
     * here, such as mLiveRoomId and mPendant, keep this item's values.
     */
    public boolean copyFrom(CommentItem item) {
        if (this.equals(item)) {
            return false;
        }

        mId = item.mId;
        mUserName = item.mUserName;
        mPublishTime = item.mPublishTime;
        mContent = item.mContent;
        mPlatform = item.mPlatform;
        mAvatar = item.mAvatar;
        mUserVerified = item.mUserVerified;
        mUserId = item.mUserId;
        mUserProfileUrl = item.mUserProfileUrl;
        mDiggCount = item.mDiggCount;
        mAnonymousDiggCount = item.mAnonymousDiggCount;
        mBuryCount = item.mBuryCount;
        mUserDigg = item.mUserDigg;
        mUserBury = item.mUserBury;
        mGroupId = item.mGroupId;
        mItemId = item.mItemId;
        mAggrType = item.mAggrType;
        key = item.key;
        mCommentCount = item.mCommentCount;
        mReplyId = item.mReplyId;
        mReplyIndex = item.mReplyIndex;
        mUserAuthInfo = item.mUserAuthInfo;
        mImageList = item.mImageList;
        isCrawled = item.isCrawled;
        mRichContents = item.mRichContents;
        mAuthorTag = item.mAuthorTag;
        mStatus = item.mStatus;
        return true;
    }

    /**
     * Reads in exactly the order writeToParcel writes, so moving or adding a field on one side
     * only shifts every later read. A count of 0 yields null for both lists (mRichContents by
     * keeping its default), so an empty list comes back as null. mLiveRoomId, mPendant,
     * canDeleteComment, mCommentPosition and mImprItem are not in the Parcel and keep their
     * defaults.
     */
    protected CommentItem(Parcel in) {
        mId = in.readLong();
        mUserName = in.readString();
        mPublishTime = in.readLong();
        mContent = in.readString();
        mPlatform = in.readString();
        mAvatar = in.readString();
        // Any non-zero byte reads as true.
        mUserVerified = in.readByte() != 0;
        mUserId = in.readLong();
        mUserProfileUrl = in.readString();
        mDiggCount = in.readInt();
        mAnonymousDiggCount = in.readInt();
        mBuryCount = in.readInt();
        mUserDigg = in.readByte() != 0;
        mUserBury = in.readByte() != 0;
        mGroupId = in.readLong();
        mItemId = in.readLong();
        mAggrType = in.readInt();
        key = in.readString();
        mCommentCount = in.readInt();
        mReplyId = in.readLong();
        mReplyIndex = in.readInt();
        isCrawled = in.readInt();
        mStatus = in.readInt();
        mUserAuthInfo = in.readString();
        mAuthorTag = in.readString();
        // A list travels as a count followed by that many Parcelables; count 0 stands for both
        // null and empty.
        int count = in.readInt();
        if (count > 0) {
            mImageList = new ArrayList<BzImage>(count);
            for (int i = 0; i < count; i++) {
                mImageList.add(in.readParcelable(BzImage.class.getClassLoader()));
            }
        } else {
            mImageList = null;
        }
        count = in.readInt();
        if (count > 0) {
            mRichContents = new ArrayList<RichSpan.RichSpanItem>(count);
            for (int i = 0; i < count; i++) {
                mRichContents.add(in.readParcelable(RichSpan.RichSpanItem.class.getClassLoader()));
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mUserName);
        dest.writeLong(mPublishTime);
        dest.writeString(mContent);
        dest.writeString(mPlatform);
        dest.writeString(mAvatar);
        dest.writeByte((byte) (mUserVerified ? 1 : 0));
        dest.writeLong(mUserId);
        dest.writeString(mUserProfileUrl);
        dest.writeInt(mDiggCount);
        dest.writeInt(mAnonymousDiggCount);
        dest.writeInt(mBuryCount);
        dest.writeByte((byte) (mUserDigg ? 1 : 0));
        dest.writeByte((byte) (mUserBury ? 1 : 0));
        dest.writeLong(mGroupId);
        dest.writeLong(mItemId);
        dest.writeInt(mAggrType);
        dest.writeString(key);
        dest.writeInt(mCommentCount);
        dest.writeLong(mReplyId);
        dest.writeInt(mReplyIndex);
        dest.writeInt(isCrawled);
        dest.writeInt(mStatus);
        dest.writeString(mUserAuthInfo);
        dest.writeString(mAuthorTag);
        if (mImageList != null) {
            dest.writeInt(mImageList.size());
            for (BzImage image : mImageList) {
                dest.writeParcelable(image, flags);
            }
        } else {
            dest.writeInt(0);
        }
        if (mRichContents != null) {
            dest.writeInt(mRichContents.size());
            for (RichSpan.RichSpanItem item : mRichContents) {
                dest.writeParcelable(item, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Android's Parcelable contract looks up this static field named CREATOR to rebuild instances;
     * it delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<CommentItem> CREATOR = new Creator<CommentItem>() {
        @Override
        public CommentItem createFromParcel(Parcel source) {
            return new CommentItem(source);
        }

        @Override
        public CommentItem[] newArray(int size) {
            return new CommentItem[size];
        }
    };

    /** Callers' name for {@link #readFromJson(JSONObject)}. */
    public void parse(JSONObject jsonObject) throws JSONException {
        readFromJson(jsonObject);
    }

    /**
     * Fills this item in place from a server JSON object. Only the id and text are required, and a
     * missing one throws JSONException. Because text is read after the ids, names and times, those
     * fields may already be overwritten when it throws. Other keys use opt reads, so an absent key
     * becomes 0, false or an empty string and replaces the old value; mLiveRoomId, mPendant, key
     * and the other unannotated fields are left untouched.
     */
    public void readFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("id")) {
            mId = jsonObject.getLong("id");
        } else if (jsonObject.has("comment_id")) {
            mId = jsonObject.getLong("comment_id");
        } else {
            throw new JSONException("must have comment id");
        }
        mGroupId = jsonObject.optLong("group_id");
        mItemId = jsonObject.optLong("item_id");
        mAggrType = jsonObject.optInt("aggr_type");
        mPublishTime = jsonObject.optLong("create_time");
        // A missing or empty user_name falls back to screen_name; the avatar below falls back to
        // avatar_url the same way.
        mUserName = jsonObject.optString("user_name");
        if (StringUtils.isEmpty(mUserName)) {
            mUserName = jsonObject.optString("screen_name");
        }
        // getString throws when text is absent, unlike the opt reads around it.
        mContent = jsonObject.getString("text");
        mAvatar = jsonObject.optString("user_profile_image_url");
        if (StringUtils.isEmpty(mAvatar)) {
            mAvatar = jsonObject.optString("avatar_url");
        }
        mPlatform = jsonObject.optString("platform");
        mUserVerified = jsonObject.optBoolean("user_verified");
        mUserAuthInfo = jsonObject.optString("user_auth_info");
        // Each element is turned back into a JSON string and parsed by Gson with BzImage's own
        // mapping. A non-array value or non-object element throws out of readFromJson, and an
        // absent key clears the list to null.
        if (jsonObject.has("image_list")) {
            JSONArray imageListJson = jsonObject.getJSONArray("image_list");
            int count = imageListJson.length();
            List<BzImage> imageList = new ArrayList<BzImage>(count);
            for (int i = 0; i < count; i++) {
                JSONObject object = imageListJson.getJSONObject(i);
                imageList.add(GsonProvider.getGson().fromJson(object.toString(), BzImage.class));
            }
            mImageList = imageList;
        } else {
            mImageList = null;
        }
        if (jsonObject.has("rich_contents")) {
            JSONArray array = jsonObject.getJSONArray("rich_contents");
            int count = array.length();
            mRichContents = new ArrayList<RichSpan.RichSpanItem>(count);
            // Unlike image_list, a bad element here is logged and parsing stops, keeping the
            // elements already read; if element 2 of 4 fails, mRichContents holds elements 0 and
            // 1.
            try {
                for (int i = 0; i < count; i++) {
                    JSONObject object = array.getJSONObject(i);
                    mRichContents.add(GsonProvider.getGson().fromJson(object.toString(), RichSpan.RichSpanItem.class));
                }
            } catch (Exception e) {
                ErrorReporter.logError(e);
            }
        } else {
            mRichContents = null;
        }
        mUserId = jsonObject.optLong("user_id");
        mUserProfileUrl = jsonObject.optString("user_profile_url");
        mCommentCount = jsonObject.optInt("reply_count");
        mDiggCount = jsonObject.optInt("digg_count");
        mAnonymousDiggCount = jsonObject.optInt("anonymous_digg_count");
        mBuryCount = jsonObject.optInt("bury_count");
        // Read as integers, where any positive value counts as set.
        mUserDigg = jsonObject.optInt("user_digg") > 0;
        mUserBury = jsonObject.optInt("user_bury") > 0;
        mReplyId = jsonObject.optLong("reply_to_comment_id");
        mReplyIndex = jsonObject.optInt("reply_index");
        isCrawled = jsonObject.optInt("is_crawled"); // 0 是默认值
        mStatus = jsonObject.optInt("status");
        // user_digg 1 with digg_count 0 or missing yields mDiggCount 1.
        if (mUserDigg && mDiggCount <= 0) {
            mDiggCount = 1; // a comment the user has digged counts at least one digg
        }
        mAuthorTag = jsonObject.optString("author_tag");
    }
}
