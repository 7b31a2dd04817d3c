/*
 * Base record for one piece of media in the chooser, holding the store id, capture time, size,
 * bucket name and the selection state the UI changes. Subclasses supply the media type and display
 * path, and extend the parcel format by calling this class's parcel constructor and writeToParcel
 * before handling their own fields. Sorting goes through compareTo, which puts newer items first.
 */
package com.bytedance.mediachooser.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.mediachooser.viewmodel.BooleanHolder;
import com.bytedance.testchooser.model.MediaInfo2;
import com.bytedance.utils.commonutils.keep.SerializableCompat;

public abstract class MediaInfo implements Parcelable, MediaInfo2, SerializableCompat, Comparable<MediaInfo> {
    /**
     * Values returned by getMediaType; ImageInfo returns 1.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    private static final long serialVersionUID = 4768639343898021972L;
    public int bucketId;
    private String bucketName;
    private long dateTaken;
    private int id;
    private int imageHeight;
    private int imageWidth;
    private boolean isSelect;
    private boolean isValid;
    /**
     * Shared holder that neither constructor sets and that is not carried through a Parcel.
     */
    public BooleanHolder maxCountStatus;
    private int position;
    private int selectIndex;
    /**
     * Starts at -1 in both constructors, while selectIndex starts at 0.
     */
    private int selectedPos;
    private String thumbImagePath;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getThumbImagePath() {
        return this.thumbImagePath;
    }

    public void setThumbImagePath(String thumbImagePath) {
        this.thumbImagePath = thumbImagePath;
    }

    public abstract int getMediaType();

    public abstract String getShowImagePath();

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getDateTaken() {
        return this.dateTaken;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSelectedPos() {
        return this.selectedPos;
    }

    public void setSelectedPos(int selectedPos) {
        this.selectedPos = selectedPos;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return this.imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public boolean isSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public boolean isValid() {
        return this.isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public int getSelectIndex() {
        return this.selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public String getBucketName() {
        return this.bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    @Override // java.lang.Comparable
    public int compareTo(MediaInfo mediaInfo) {
        // Orders by dateTaken descending: if this item has dateTaken 100 and the other has 200,
        // the result is 1, so this item sorts after the newer one; equal times give 0.
        if (mediaInfo.getDateTaken() > this.dateTaken) {
            return 1;
        }
        return mediaInfo.getDateTaken() < this.dateTaken ? -1 : 0;
    }

    public MediaInfo() {
        this.isSelect = false;
        this.selectIndex = 0;
        this.selectedPos = -1;
        this.isValid = true;
    }

    /**
     * Reads id, dateTaken and thumbImagePath in the order writeToParcel wrote them; selection
     * state takes the same defaults as the no-argument constructor.
     */
    public MediaInfo(Parcel parcel) {
        this.isSelect = false;
        this.selectIndex = 0;
        this.selectedPos = -1;
        this.isValid = true;
        this.id = parcel.readInt();
        this.dateTaken = parcel.readLong();
        this.thumbImagePath = parcel.readString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeLong(this.dateTaken);
        parcel.writeString(this.thumbImagePath);
    }
}
