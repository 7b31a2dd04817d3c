/*
 * Records one chosen image as its original path plus its pixel width and height, and carries it
 * through Parcels and Java serialization by way of Attachment. The CREATOR reads the three fields
 * in the order writeToParcel writes them.
 */
package com.bytedance.mediachooser.model;

import android.os.Parcel;

import com.bytedance.mediachooser.common.Attachment;

/**
 * A chosen image: the path of the original and its size in pixels.
 */
public class ImageAttachment extends Attachment {
    public static final Creator<ImageAttachment> CREATOR = new Creator<ImageAttachment>() {
        @Override
        public ImageAttachment createFromParcel(Parcel in) {
            ImageAttachment attachment = new ImageAttachment();
            // The order must match writeToParcel: path, then width, then height.
            attachment.originImageUri = in.readString();
            attachment.width = in.readInt();
            attachment.height = in.readInt();
            return attachment;
        }

        @Override
        public ImageAttachment[] newArray(int size) {
            return new ImageAttachment[size];
        }
    };

    private String originImageUri;
    private int width;
    private int height;

    @Override
    public String getAttachmentPath() {
        // This path is the key MediaAttachmentList.remove compares against.
        return originImageUri;
    }

    public String getOriginImageUri() {
        return originImageUri;
    }

    public void setOriginImageUri(String originImageUri) {
        this.originImageUri = originImageUri;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(originImageUri);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
