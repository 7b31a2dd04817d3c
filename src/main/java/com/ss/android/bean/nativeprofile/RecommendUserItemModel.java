/*
 * A recommended user that reuses the whole profile record and adds a second avatar URL, read from
 * the avatar_url key. The avatar getter prefers the inherited icon_url value and falls back to
 * this one, and the parcel methods append the extra field after the parent's fields.
 */
package com.ss.android.bean.nativeprofile;

import android.os.Parcel;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class RecommendUserItemModel extends ProfileInfoModel {

    @SerializedName("avatar_url")
    private String mAvatarUrl;

    /**
     * Example: icon_url empty and avatar_url a gives a; icon_url b gives b whatever avatar_url
     * holds.
     */
    @Override
    public String getAvatarUrl() {
        if (!TextUtils.isEmpty(super.getAvatarUrl())) {
            return super.getAvatarUrl();
        }
        return mAvatarUrl;
    }

    @Override
    public void setAvatarUrl(String avatarUrl) {
        // Sets both fields, so the new value is returned whichever branch getAvatarUrl takes.
        super.setAvatarUrl(avatarUrl);
        mAvatarUrl = avatarUrl;
    }

    public static final Creator<RecommendUserItemModel> CREATOR = new Creator<RecommendUserItemModel>() {
        @Override
        public RecommendUserItemModel createFromParcel(Parcel in) {
            return new RecommendUserItemModel(in);
        }

        @Override
        public RecommendUserItemModel[] newArray(int size) {
            return new RecommendUserItemModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public RecommendUserItemModel() {
    }

    /**
     * Parent fields must be read first, then the extra string, matching the order in
     * writeToParcel.
     */
    protected RecommendUserItemModel(Parcel in) {
        super(in);
        mAvatarUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAvatarUrl);
    }
}
