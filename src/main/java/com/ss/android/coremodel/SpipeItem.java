/*
 * Extends ItemIdInfo with what users did to one item. fillFromJson merges a server object into an
 * existing instance, and copyItemFrom takes over the changing state of another instance. The
 * Parcel constructor reads exactly what writeToParcel writes, in the same order.
 */
package com.ss.android.coremodel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.Locale;

/**
 * An item that users act on: its counts of diggs, buries, likes, saves and comments, what this
 * user did to it, and its urls. Read from the server's JSON by [fillFromJson]; parcelled with its
 * ids, kind and counts.
 */
public class SpipeItem extends ItemIdInfo implements Parcelable {

    /**
     * Set only by the constructors and parcelled as its ordinal, so reordering ItemType changes
     * what parcels decode to.
     */
    public final ItemType mItemType;

    public int mDiggCount;
    public int mBuryCount;
    public int mLikeCount;
    public int mRepinCount;
    public int mCommentCount;

    public boolean mUserDigg;
    public boolean mUserBury;
    public boolean mUserRepin;
    public boolean mUserLike;
    /**
     * fillFromJson does not read it; it changes only by assignment or through copyItemFrom, and it
     * is parcelled.
     */
    public boolean mBanComment;

    /**
     * Neither parcelled nor read from JSON; only copyItemFrom carries the two timestamps between
     * instances.
     */
    public long mImpressionTimestamp;
    public long mReadTimestamp;

    /**
     * Parcelled and copied, but fillFromJson leaves it as it is.
     */
    public String mUrl;
    public String mShareUrl;

    public SpipeItem(ItemType itemType, long groupId) {
        // A group-only item: item id and aggregation type are 0, so getItemKey falls back to the
        // "g_" key.
        this(itemType, groupId, 0L, 0);
    }

    public SpipeItem(ItemType itemType, long groupId, long itemId, int aggrType) {
        super(groupId, itemId, aggrType);
        this.mItemType = itemType;
    }

    protected SpipeItem(Parcel in) {
        // The four ids are read in writeToParcel's order (group, item, aggregation type, comment),
        // so any change must be made in both methods together.
        super(in.readLong(), in.readLong(), in.readInt(), in.readLong());
        // An ordinal outside ItemType.values() throws ArrayIndexOutOfBoundsException.
        this.mItemType = ItemType.values()[in.readInt()];
        mDiggCount = in.readInt();
        mBuryCount = in.readInt();
        mLikeCount = in.readInt();
        mRepinCount = in.readInt();
        mCommentCount = in.readInt();
        // Booleans travel as ints; any nonzero value reads as true.
        mUserDigg = in.readInt() != 0;
        mUserBury = in.readInt() != 0;
        mUserRepin = in.readInt() != 0;
        mUserLike = in.readInt() != 0;
        mBanComment = in.readInt() != 0;
        mUrl = in.readString();
        mShareUrl = in.readString();
    }

    /** The key of the item in caches: "i_" and the item id, or "g_" and the group id without one. */
    public String getItemKey() {
        // Item id 42 gives "i_42"; an item id of 0 or below with group 7 gives "g_7".
        return mItemId > 0 ? "i_" + mItemId : "g_" + mGroupId;
    }

    /** Reads the ids, counts, the user's actions and the share url; absent keys keep the values. */
    public void fillFromJson(Context context, JSONObject object, Locale locale) {
        if (object == null) {
            return;
        }
        // Each current value is the fallback, so a missing or unreadable key leaves its field
        // unchanged.
        mGroupId = object.optLong("group_id", mGroupId);
        mItemId = object.optLong("item_id", mItemId);
        mAggrType = object.optInt("aggr_type", mAggrType);
        mDiggCount = object.optInt("digg_count", mDiggCount);
        mBuryCount = object.optInt("bury_count", mBuryCount);
        mRepinCount = object.optInt("repin_count", mRepinCount);
        mLikeCount = object.optInt("like_count", mLikeCount);
        mCommentCount = object.optInt("comment_count", mCommentCount);
        // The has check matters because optInt without a fallback answers 0, which would clear the
        // flag; a present value above 0, such as 1, sets it.
        if (object.has("user_digg")) {
            mUserDigg = object.optInt("user_digg") > 0;
        }
        if (object.has("user_bury")) {
            mUserBury = object.optInt("user_bury") > 0;
        }
        if (object.has("user_repin")) {
            mUserRepin = object.optInt("user_repin") > 0;
        }
        if (object.has("user_like")) {
            // Unlike the other three flags, this one is read as a boolean, so it takes true or
            // "true"; a number reads as false.
            mUserLike = object.optBoolean("user_like");
        }
        mShareUrl = object.optString("share_url", mShareUrl);
    }

    /** Takes over the other item's counts, the user's actions, timestamps and urls. */
    public void copyItemFrom(SpipeItem other) {
        // The ids and mItemType are not copied; a null item, or this same item, leaves everything
        // as it is.
        if (other == null || other == this) {
            return;
        }
        mDiggCount = other.mDiggCount;
        mBuryCount = other.mBuryCount;
        mLikeCount = other.mLikeCount;
        mRepinCount = other.mRepinCount;
        mCommentCount = other.mCommentCount;
        mUserDigg = other.mUserDigg;
        mUserBury = other.mUserBury;
        mUserRepin = other.mUserRepin;
        mUserLike = other.mUserLike;
        mBanComment = other.mBanComment;
        mImpressionTimestamp = other.mImpressionTimestamp;
        mReadTimestamp = other.mReadTimestamp;
        mUrl = other.mUrl;
        mShareUrl = other.mShareUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout that the Parcel constructor reads back field for field.
        dest.writeLong(mGroupId);
        dest.writeLong(mItemId);
        dest.writeInt(mAggrType);
        dest.writeLong(mCommentId);
        dest.writeInt(mItemType.ordinal());
        dest.writeInt(mDiggCount);
        dest.writeInt(mBuryCount);
        dest.writeInt(mLikeCount);
        dest.writeInt(mRepinCount);
        dest.writeInt(mCommentCount);
        dest.writeInt(mUserDigg ? 1 : 0);
        dest.writeInt(mUserBury ? 1 : 0);
        dest.writeInt(mUserRepin ? 1 : 0);
        dest.writeInt(mUserLike ? 1 : 0);
        dest.writeInt(mBanComment ? 1 : 0);
        dest.writeString(mUrl);
        dest.writeString(mShareUrl);
    }

    /**
     * Parcelable's factory, which rebuilds each item through the Parcel constructor.
     */
    public static final Creator<SpipeItem> CREATOR = new Creator<SpipeItem>() {
        @Override
        public SpipeItem createFromParcel(Parcel in) {
            return new SpipeItem(in);
        }

        @Override
        public SpipeItem[] newArray(int size) {
            return new SpipeItem[size];
        }
    };
}
