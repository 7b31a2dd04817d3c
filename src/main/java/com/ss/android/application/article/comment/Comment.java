/*
 * Holds one comment or reply, built by Gson from the annotated field names, by the constructors,
 * or from a Parcel. The like and dislike setters keep each flag and its count in step. setupIds
 * attaches the article ids, and for a reply also the root comment id that isRootComment reads.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order. mShown
 * is never parceled or copied, so it is false on every new instance.
 */
package com.ss.android.application.article.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ss.android.buzz.BzImage;
import com.ss.android.buzz.RichSpan;
import com.ss.android.coremodel.AuthorVerifyInfo;
import com.ss.android.uilib.utils.UserTypeUtils;

import java.util.List;
import java.util.Objects;

/**
 * A comment or a reply of the comment lists, as Gson reads it from the comment list and comment
 * detail responses, or as a page builds it from a CommentItem. It travels between pages as a
 * Parcelable. A reply knows its root comment through setupIds.
 */
public class Comment implements Parcelable {

    /**
     * Comments with more characters than this are shown collapsed, with a "more" link.
     */
    private static final int LONG_COMMENT_LENGTH = 100;

    @SerializedName("id")
    public long mCommentId;
    @SerializedName("user_id")
    public long mUserId;
    @SerializedName("user_name")
    public String mUserName;
    @SerializedName("user_profile_image_url")
    public String mAvatarUrl;
    @SerializedName("text")
    public String mText;
    @SerializedName("user_auth_info")
    public String mUserAuthInfo;
    @SerializedName("author_tag")
    public String mAuthorTag;
    @SerializedName("create_time")
    public long mCreateTime;
    @SerializedName("digg_count")
    public long mDiggCount;
    @SerializedName("reply_to_comment_id")
    public long mReplyTo;
    @SerializedName("bury_count")
    public int mBuryCount;
    @SerializedName("reply_count")
    public int mReplyCount;
    @SerializedName("user_digg")
    public boolean mUserDigg;
    @SerializedName("user_bury")
    public boolean mUserBury;
    /**
     * Like mIsHot and mIsTop, this int flag is read as a boolean by its is-method, so any non-zero
     * value counts as true.
     */
    @SerializedName("is_crawled")
    public int mIsCrawled;
    @SerializedName("image_list")
    public List<BzImage> mImageList;
    @SerializedName("is_hot")
    public int mIsHot;
    @SerializedName("group_id")
    public long mGroupId;
    @SerializedName("aggr_type")
    public int mAggrType;
    @SerializedName("is_top")
    public int mIsTop;
    @SerializedName("rich_contents")
    public List<RichSpan.RichSpanItem> mRichContent;
    @SerializedName("reply_list")
    public List<Comment> mReplies;
    @SerializedName("item_id")
    public long mItemId;
    @SerializedName("user_profile_url")
    public String mUserProfileUrl;

    /**
     * Set by the list response from its can_delete_comments flag, not read from the comment.
     */
    public int mCanDelete;
    /**
     * The comment that a reply belongs to; 0 for a root comment.
     */
    public long mRootCommentId;
    /**
     * Set once the author's profile was opened from this comment; not parceled.
     */
    public transient boolean mShown;

    /**
     * Starts the text at "" so a comment built with no text still has a length. getText still
     * guards against null because the field is public and can be set to null later.
     */
    public Comment() {
        mText = "";
    }

    /**
     * The like and dislike flags come in as ints and any non-zero value becomes true. A null text
     * is stored as "", so getText, isLongComment and hasEmoji never see null from this path.
     */
    public Comment(long id, long userId, String userName, String avatarUrl, String text, String userAuthInfo,
                   String authorTag, long createTime, long diggCount, long replyTo, int buryCount, int replyCount,
                   int userDigg, int userBury, int isCrawled, List<BzImage> imageList, int isHot, long groupId,
                   int aggrType, int isTop, List<RichSpan.RichSpanItem> richContent, List<Comment> replies,
                   long itemId, String userProfileUrl) {
        mCommentId = id;
        mUserId = userId;
        mUserName = userName;
        mAvatarUrl = avatarUrl;
        mText = text != null ? text : "";
        mUserAuthInfo = userAuthInfo;
        mAuthorTag = authorTag;
        mCreateTime = createTime;
        mDiggCount = diggCount;
        mReplyTo = replyTo;
        mBuryCount = buryCount;
        mReplyCount = replyCount;
        mUserDigg = userDigg != 0;
        mUserBury = userBury != 0;
        mIsCrawled = isCrawled;
        mImageList = imageList;
        mIsHot = isHot;
        mGroupId = groupId;
        mAggrType = aggrType;
        mIsTop = isTop;
        mRichContent = richContent;
        mReplies = replies;
        mItemId = itemId;
        mUserProfileUrl = userProfileUrl;
    }

    /**
     * A copy that shares the lists of the source.
     */
    public Comment(Comment other) {
        // The booleans are turned back into 1 or 0 to fit the int parameters. The lists are
        // shared, not copied, so adding a reply to the copy also adds it to the source. mCanDelete
        // and mRootCommentId are set afterwards because the main constructor does not take them.
        this(other.mCommentId, other.mUserId, other.mUserName, other.mAvatarUrl, other.mText, other.mUserAuthInfo,
            other.mAuthorTag, other.mCreateTime, other.mDiggCount, other.mReplyTo, other.mBuryCount,
            other.mReplyCount, other.mUserDigg ? 1 : 0, other.mUserBury ? 1 : 0, other.mIsCrawled,
            other.mImageList, other.mIsHot, other.mGroupId, other.mAggrType, other.mIsTop, other.mRichContent,
            other.mReplies, other.mItemId, other.mUserProfileUrl);
        mCanDelete = other.mCanDelete;
        mRootCommentId = other.mRootCommentId;
    }

    /**
     * The same comment as the older CommentItem model holds it.
     */
    public Comment(CommentItem item) {
        // A CommentItem has no hot flag, top flag or replies, so these are passed as 0, 0 and
        // null. mRootCommentId stays 0, so the result counts as a root comment until setupIds
        // gives it a root.
        this(item.mId, item.mUserId, item.mUserName, item.mAvatar, item.mContent, item.mUserAuthInfo,
            item.mAuthorTag, item.mPublishTime, item.mDiggCount, item.mReplyId, item.mBuryCount,
            item.mCommentCount, item.mUserDigg ? 1 : 0, item.mUserBury ? 1 : 0, item.isCrawled,
            item.mImageList, 0, item.mGroupId, item.mAggrType, 0, item.mRichContents, null, item.mItemId,
            item.mUserProfileUrl);
        mCanDelete = item.canDeleteComment ? 1 : 0;
    }

    public long getId() {
        return mCommentId;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getAvatarUrl() {
        return mAvatarUrl;
    }

    public String getText() {
        return mText != null ? mText : "";
    }

    public String getUserAuthInfo() {
        return mUserAuthInfo;
    }

    /**
     * Parses mUserAuthInfo on each call and keeps no cached result.
     */
    public AuthorVerifyInfo getAuthorVerifyInfo() {
        return UserTypeUtils.parseAuthorVerifyInfo(mUserAuthInfo);
    }

    public String getAuthorTag() {
        return mAuthorTag;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getDiggCount() {
        return mDiggCount;
    }

    public int getBuryCount() {
        return mBuryCount;
    }

    public int getReplyCount() {
        return mReplyCount;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public long getItemId() {
        return mItemId;
    }

    public int getAggrType() {
        return mAggrType;
    }

    public List<BzImage> getImages() {
        return mImageList;
    }

    public List<RichSpan.RichSpanItem> getRichContent() {
        return mRichContent;
    }

    public List<Comment> getReplies() {
        return mReplies;
    }

    public void setReplies(List<Comment> replies) {
        mReplies = replies;
    }

    public int getCanDelete() {
        return mCanDelete;
    }

    public void setCanDelete(int canDelete) {
        mCanDelete = canDelete;
    }

    public boolean isDigged() {
        return mUserDigg;
    }

    /**
     * Sets the user's like and moves the like count with it; setting the state it already has
     * changes nothing.
     */
    public void setDigged(boolean digged) {
        // The early return stops a repeated call from counting twice. Two calls of setDigged(true)
        // on a count of 5 leave it at 6, not 7.
        if (mUserDigg == digged) {
            return;
        }
        mUserDigg = digged;
        // The count moves by one and is clamped at 0. For example, 5 becomes 6 on a like, and a
        // count of 0 stays 0 on an unlike.
        mDiggCount = Math.max(0, mDiggCount + (digged ? 1 : -1));
    }

    public boolean isBuried() {
        return mUserBury;
    }

    /**
     * Sets the user's dislike and moves the dislike count with it.
     */
    public void setBuried(boolean buried) {
        if (mUserBury == buried) {
            return;
        }
        mUserBury = buried;
        // Follows the same rule as setDigged: an unchanged state returns early, and the count is
        // clamped at 0. A dislike moves 3 to 4, and taking it back at 0 leaves 0.
        mBuryCount = Math.max(0, mBuryCount + (buried ? 1 : -1));
    }

    public boolean isHot() {
        return mIsHot != 0;
    }

    public boolean isTop() {
        return mIsTop != 0;
    }

    public boolean isCrawled() {
        return mIsCrawled != 0;
    }

    public boolean isLongComment() {
        // Counts UTF-16 chars, so a surrogate-pair emoji adds 2. A text of 100 chars is not long;
        // one of 101 is.
        return getText().length() > LONG_COMMENT_LENGTH;
    }

    /**
     * A comment that the server knows, by its id, can be reported.
     */
    public boolean isReportable() {
        // Any id of 0 or below makes the comment not reportable.
        return mCommentId > 0;
    }

    public long getToCommentId() {
        return mReplyTo;
    }

    public long getRootCommentId() {
        return mRootCommentId;
    }

    public boolean isRootComment() {
        // Both 0 and a negative root id count as root, so only a positive id makes the comment a
        // reply.
        return mRootCommentId <= 0;
    }

    /**
     * True when the text holds an emoji (a pictograph or a symbol from the emoji blocks).
     */
    public boolean hasEmoji() {
        String text = getText();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            // Every code point at or above U+1F000 counts, as does the range U+2600 to U+27BF. For
            // example, "a☀" is true because ☀ is U+2600.
            if (cp >= 0x1F000 || (cp >= 0x2600 && cp <= 0x27BF)) {
                return true;
            }
            // Steps by 2 over a surrogate pair so the low surrogate is never read as a code point
            // on its own.
            i += Character.charCount(cp);
        }
        return false;
    }

    public void markShown() {
        mShown = true;
    }

    /**
     * Gives a comment the ids of the article it belongs to.
     */
    public void setupIds(long groupId, long itemId, int aggrType) {
        mGroupId = groupId;
        mItemId = itemId;
        mAggrType = aggrType;
    }

    /** The list responses' name for {@link #setupIds(long, long, int)}. */
    public void applyGroupInfo(long groupId, long itemId, int aggrType) {
        setupIds(groupId, itemId, aggrType);
    }

    /**
     * Gives a reply the ids of its article and of the comment it belongs to.
     */
    public void setupIds(long groupId, long itemId, int aggrType, long rootCommentId) {
        // The article ids are set first and the root id after them. Passing 0 here leaves the
        // comment counted as a root comment.
        setupIds(groupId, itemId, aggrType);
        mRootCommentId = rootCommentId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Comment c = (Comment) o;
        // Compares every field except mShown, so after setDigged changes the flag and count, two
        // objects for the same comment are no longer equal. The lists are compared with their own
        // equals, so their elements must implement it.
        return mCommentId == c.mCommentId && mUserId == c.mUserId && mCreateTime == c.mCreateTime
            && mDiggCount == c.mDiggCount && mReplyTo == c.mReplyTo && mBuryCount == c.mBuryCount
            && mReplyCount == c.mReplyCount && mUserDigg == c.mUserDigg && mUserBury == c.mUserBury
            && mIsCrawled == c.mIsCrawled && mIsHot == c.mIsHot && mGroupId == c.mGroupId
            && mAggrType == c.mAggrType && mIsTop == c.mIsTop && mItemId == c.mItemId
            && mCanDelete == c.mCanDelete && mRootCommentId == c.mRootCommentId
            && Objects.equals(mUserName, c.mUserName) && Objects.equals(mAvatarUrl, c.mAvatarUrl)
            && Objects.equals(mText, c.mText) && Objects.equals(mUserAuthInfo, c.mUserAuthInfo)
            && Objects.equals(mAuthorTag, c.mAuthorTag) && Objects.equals(mImageList, c.mImageList)
            && Objects.equals(mRichContent, c.mRichContent) && Objects.equals(mReplies, c.mReplies)
            && Objects.equals(mUserProfileUrl, c.mUserProfileUrl);
    }

    @Override
    public int hashCode() {
        // Hashes only fields that equals also compares, so equal objects get equal hashes. Text,
        // counts and flags are included, so changing them while the object sits in a HashSet or
        // HashMap changes its hash there.
        return Objects.hash(mCommentId, mUserId, mText, mCreateTime, mDiggCount, mReplyCount, mUserDigg,
            mUserBury, mGroupId, mItemId);
    }

    @Override
    public String toString() {
        return "Comment(id=" + mCommentId + ", userId=" + mUserId + ", groupId=" + mGroupId + ", text=" + mText + ")";
    }

    /**
     * Reads must match writeToParcel field by field in the same order. A new field has to be added
     * at the same position in both, or every later read picks up the wrong bytes.
     */
    protected Comment(Parcel in) {
        mCommentId = in.readLong();
        mUserId = in.readLong();
        mUserName = in.readString();
        mAvatarUrl = in.readString();
        mText = in.readString();
        mUserAuthInfo = in.readString();
        mAuthorTag = in.readString();
        mCreateTime = in.readLong();
        mDiggCount = in.readLong();
        mReplyTo = in.readLong();
        mBuryCount = in.readInt();
        mReplyCount = in.readInt();
        mUserDigg = in.readByte() != 0;
        mUserBury = in.readByte() != 0;
        mIsCrawled = in.readInt();
        // createTypedArrayList returns null when writeTypedList was given null, so these lists can
        // come back null just as they went out.
        mImageList = in.createTypedArrayList(BzImage.CREATOR);
        mIsHot = in.readInt();
        mGroupId = in.readLong();
        mAggrType = in.readInt();
        mIsTop = in.readInt();
        mRichContent = in.createTypedArrayList(RichSpan.RichSpanItem.CREATOR);
        // Replies are rebuilt through this class's own CREATOR, so nested reply lists go through
        // the same constructor.
        mReplies = in.createTypedArrayList(CREATOR);
        mItemId = in.readLong();
        mUserProfileUrl = in.readString();
        mCanDelete = in.readInt();
        mRootCommentId = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mCommentId);
        dest.writeLong(mUserId);
        dest.writeString(mUserName);
        dest.writeString(mAvatarUrl);
        dest.writeString(mText);
        dest.writeString(mUserAuthInfo);
        dest.writeString(mAuthorTag);
        dest.writeLong(mCreateTime);
        dest.writeLong(mDiggCount);
        dest.writeLong(mReplyTo);
        dest.writeInt(mBuryCount);
        dest.writeInt(mReplyCount);
        // Android's Parcel has no boolean writer here, so each flag goes out as a byte of 1 or 0
        // and is read back with != 0.
        dest.writeByte((byte) (mUserDigg ? 1 : 0));
        dest.writeByte((byte) (mUserBury ? 1 : 0));
        dest.writeInt(mIsCrawled);
        dest.writeTypedList(mImageList);
        dest.writeInt(mIsHot);
        dest.writeLong(mGroupId);
        dest.writeInt(mAggrType);
        dest.writeInt(mIsTop);
        dest.writeTypedList(mRichContent);
        dest.writeTypedList(mReplies);
        dest.writeLong(mItemId);
        dest.writeString(mUserProfileUrl);
        dest.writeInt(mCanDelete);
        dest.writeLong(mRootCommentId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this to rebuild comments from a Parcel. The Parcel constructor also uses it for
     * the nested reply list.
     */
    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
