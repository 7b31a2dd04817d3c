/*
 * Image entry of the media chooser: it adds an image path and MIME type to the shared MediaInfo
 * fields and round-trips them through a Parcel. The parcel constructor and writeToParcel must stay
 * in step, with the parent fields first and then imagePath and mimeType in that order.
 */
package com.bytedance.mediachooser.album;

import android.os.Parcel;
import android.os.Parcelable;

public final class ImageInfo extends MediaInfo implements Parcelable {
    /**
     * createFromParcel and newArray hand off to the typed helpers, which build ImageInfo objects
     * and arrays.
     */
    public static Creator<ImageInfo> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return parseParcel(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

        public ImageInfo parseParcel(Parcel parcel) {
            return new ImageInfo(parcel);
        }

        public ImageInfo[] createArray(int size) {
            return new ImageInfo[size];
        }
    };
    private static final long serialVersionUID = 5208878923301253439L;
    public String imagePath;
    public String mimeType;

    public ImageInfo() {
    }

    public ImageInfo(Parcel parcel) {
        super(parcel);
        this.imagePath = parcel.readString();
        this.mimeType = parcel.readString();
    }

    @Override // com.bytedance.mediachooser.album.MediaInfo
    public int getMediaType() {
        // Matches MediaInfo.MEDIA_TYPE_IMAGE.
        return 1;
    }

    @Override // com.bytedance.mediachooser.album.MediaInfo
    public String getShowImagePath() {
        // The shown path is the full image path, not the thumbnail path.
        return getImagePath();
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override // com.bytedance.mediachooser.album.MediaInfo
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.imagePath);
        parcel.writeString(this.mimeType);
    }
}
