/*
 * Holds the options of the old media chooser and moves them between components as a Parcel. The
 * Builder fills one private instance field by field, and build returns that same instance, so a
 * setter called on the Builder afterwards still changes a config already returned. writeToParcel
 * and the Parcel constructor list the fields in one order. Booleans travel as the ints 1 and 0,
 * and the extras Bundle is read with this class's class loader.
 */
package com.bytedance.mediachooser.common;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the old media chooser offers and accepts: the media type (1 images, 2 videos, 4 both), the
 * counts, the video limits (milliseconds and bytes), and the camera and recorder entries. Made with
 * the Builder and handed to the chooser as the "media_chooser_config" argument.
 */
public class ImageChooserConfig implements Parcelable {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final int MEDIA_TYPE_ALL = 4;

    public static final Creator<ImageChooserConfig> CREATOR = new Creator<ImageChooserConfig>() {
        @Override
        public ImageChooserConfig createFromParcel(Parcel in) {
            return new ImageChooserConfig(in);
        }

        @Override
        public ImageChooserConfig[] newArray(int size) {
            return new ImageChooserConfig[size];
        }
    };

    /**
     * Defaults: images only, up to 9 images, 1 video and 9 in all, no minimum duration, the
     * largest int as duration and size cap, multiple choice and the camera entry on, the recorder
     * off.
     */
    private int mediaType = MEDIA_TYPE_IMAGE;
    private int maxImageCount = 9;
    private int maxVideoCount = 1;
    private int maxCount = 9;
    private int minVideoDuration;
    private int maxVideoDuration = Integer.MAX_VALUE;
    /**
     * An int of bytes, so even the default Integer.MAX_VALUE is only about 2 GiB, while VideoInfo
     * keeps sizes as long.
     */
    private int maxVideoSize = Integer.MAX_VALUE;
    private boolean multiSelect = true;
    private boolean showCamera = true;
    private boolean veRecordEnabled;
    private String recordSource;
    private Bundle extras;

    /**
     * Private, so a config is made only through the Builder or read from a Parcel.
     */
    private ImageChooserConfig() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; a field added to one side must be added at
     * the same place on the other.
     */
    protected ImageChooserConfig(Parcel in) {
        mediaType = in.readInt();
        maxImageCount = in.readInt();
        maxVideoCount = in.readInt();
        maxCount = in.readInt();
        minVideoDuration = in.readInt();
        maxVideoDuration = in.readInt();
        maxVideoSize = in.readInt();
        // Any non-zero int reads as true; writeToParcel writes only 1 or 0.
        multiSelect = in.readInt() != 0;
        showCamera = in.readInt() != 0;
        veRecordEnabled = in.readInt() != 0;
        recordSource = in.readString();
        // The class loader is passed so that Parcelable values inside the Bundle can be
        // instantiated when they are read.
        extras = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeInt(maxImageCount);
        dest.writeInt(maxVideoCount);
        dest.writeInt(maxCount);
        dest.writeInt(minVideoDuration);
        dest.writeInt(maxVideoDuration);
        dest.writeInt(maxVideoSize);
        // Parcel has no boolean write here, so each flag goes out as 1 or 0 and is turned back by
        // the != 0 test.
        dest.writeInt(multiSelect ? 1 : 0);
        dest.writeInt(showCamera ? 1 : 0);
        dest.writeInt(veRecordEnabled ? 1 : 0);
        dest.writeString(recordSource);
        // A null extras is written as a null Bundle and read back as null.
        dest.writeBundle(extras);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getMaxImageCount() {
        return maxImageCount;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    /** The limit of images and videos together, when both are offered. */
    public int getMaxCount() {
        return maxCount;
    }

    public int getMinVideoDuration() {
        return minVideoDuration;
    }

    public int getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public int getMaxVideoSize() {
        return maxVideoSize;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public boolean isVeRecordEnabled() {
        return veRecordEnabled;
    }

    public String getRecordSource() {
        return recordSource;
    }

    public Bundle getExtras() {
        return extras;
    }

    public static class Builder {
        /**
         * One instance per Builder: build hands it out without copying, so reusing a Builder
         * changes configs it has already built.
         */
        private final ImageChooserConfig config = new ImageChooserConfig();

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setMediaType(int mediaType) {
            config.mediaType = mediaType;
            return this;
        }

        public Builder setMaxImageCount(int maxImageCount) {
            config.maxImageCount = maxImageCount;
            return this;
        }

        public Builder setMaxVideoCount(int maxVideoCount) {
            config.maxVideoCount = maxVideoCount;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            config.maxCount = maxCount;
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            config.minVideoDuration = minVideoDuration;
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            config.maxVideoDuration = maxVideoDuration;
            return this;
        }

        public Builder setMaxVideoSize(int maxVideoSize) {
            config.maxVideoSize = maxVideoSize;
            return this;
        }

        public Builder setMultiSelect(boolean multiSelect) {
            config.multiSelect = multiSelect;
            return this;
        }

        public Builder setShowCamera(boolean showCamera) {
            config.showCamera = showCamera;
            return this;
        }

        public Builder setVeRecordEnabled(boolean veRecordEnabled) {
            config.veRecordEnabled = veRecordEnabled;
            return this;
        }

        public Builder setRecordSource(String recordSource) {
            config.recordSource = recordSource;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            config.extras = extras;
            return this;
        }

        public ImageChooserConfig build() {
            return config;
        }
    }
}
