/*
 * Per-category options that Gson reads from a category's config_extra. The only one is the
 * double-tap-to-digg switch from show_double_digg, which is also carried through a Parcel as one
 * byte.
 */
package com.ss.android.application.article.category;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CategoryConfigExtra implements Parcelable {
    @SerializedName("show_double_digg")
    public boolean enableDoubleTapToDigg;

    public CategoryConfigExtra() {
    }

    protected CategoryConfigExtra(Parcel in) {
        // Any non-zero byte reads as true. writeToParcel writes 1 or 0, and this read must stay in
        // step with it.
        this.enableDoubleTapToDigg = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.enableDoubleTapToDigg ? (byte) 1 : (byte) 0);
    }

    public static final Creator<CategoryConfigExtra> CREATOR = new Creator<CategoryConfigExtra>() {
        @Override
        public CategoryConfigExtra createFromParcel(Parcel source) {
            return new CategoryConfigExtra(source);
        }

        @Override
        public CategoryConfigExtra[] newArray(int size) {
            return new CategoryConfigExtra[size];
        }
    };
}
