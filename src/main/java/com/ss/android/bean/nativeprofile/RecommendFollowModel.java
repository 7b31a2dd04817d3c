/*
 * Wraps the recommended-user list found under follow_recommends_list and carries it through a
 * Parcel. Each RecommendUserItemModel entry is written and rebuilt by that class's own parcel
 * methods. groupId and mediaId are plain public fields set by callers and are not part of the
 * parcel.
 */
package com.ss.android.bean.nativeprofile;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFollowModel implements Parcelable, Serializable {

    @SerializedName("follow_recommends_list")
    private List<RecommendUserItemModel> follow_recommends_list;

    public List<RecommendUserItemModel> getFollowRecommendsList() {
        return follow_recommends_list;
    }

    public static final Creator<RecommendFollowModel> CREATOR = new Creator<RecommendFollowModel>() {
        @Override
        public RecommendFollowModel createFromParcel(Parcel source) {
            return new RecommendFollowModel(source);
        }

        @Override
        public RecommendFollowModel[] newArray(int size) {
            return new RecommendFollowModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a marker and comes back as null from createTypedArrayList, so
        // readers must handle null as well as an empty list.
        dest.writeTypedList(follow_recommends_list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public RecommendFollowModel() {
    }

    protected RecommendFollowModel(Parcel in) {
        this.follow_recommends_list = in.createTypedArrayList(RecommendUserItemModel.CREATOR);
    }

    public long groupId;
    public long mediaId;
}
