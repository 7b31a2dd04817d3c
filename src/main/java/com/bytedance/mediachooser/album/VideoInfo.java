/*
 * Describes a gallery video and carries it across a Parcel on top of the MediaInfo fields. The
 * Parcel constructor and writeToParcel must keep one order: the superclass part first, then path,
 * MIME type, duration, size and resolution. Setting the resolution also fills the width and height
 * held by MediaInfo, so the size is parsed again whenever a video is read from a Parcel.
 */
package com.bytedance.mediachooser.album;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the gallery. Its thumbnail (thumbImagePath) stands for it in the grid; without one the
 * video file itself is shown.
 */
public final class VideoInfo extends MediaInfo implements Parcelable {
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel parcel) {
            return new VideoInfo(parcel);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
    private static final long serialVersionUID = 7146583947519267347L;
    public String videoPath;
    private String mimeType;
    /** Milliseconds. */
    private long duration;
    /** Bytes. */
    private long size;
    /** "widthxheight" as the media store gives it. */
    private String resolution;

    public VideoInfo() {
    }

    /**
     * Reads in the order of writeToParcel: the MediaInfo fields, then the video's own.
     */
    public VideoInfo(Parcel parcel) {
        // The superclass part comes first, as writeToParcel writes it first; reading any field out
        // of order shifts every field after it.
        super(parcel);
        this.videoPath = parcel.readString();
        this.mimeType = parcel.readString();
        this.duration = parcel.readLong();
        this.size = parcel.readLong();
        // Goes through the setter rather than the field, so the width and height are parsed again
        // from the string just read.
        setResolution(parcel.readString());
    }

    /**
     * Matches MEDIA_TYPE_VIDEO.
     */
    @Override
    public int getMediaType() {
        return MEDIA_TYPE_VIDEO;
    }

    @Override
    public String getShowImagePath() {
        String thumb = getThumbImagePath();
        // A null or empty thumbnail falls back to the video file: with thumb "" the result is
        // videoPath.
        return thumb != null && !thumb.isEmpty() ? thumb : videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getResolution() {
        return resolution;
    }

    /**
     * Also takes the width and height from a "widthxheight" resolution.
     */
    public void setResolution(String resolution) {
        this.resolution = resolution;
        if (resolution == null) {
            return;
        }
        // Splits on a lower or upper x or the multiplication sign: "1920x1080" gives "1920" and
        // "1080", so width 1920 and height 1080.
        String[] parts = resolution.split("[xX×]");
        // Any other shape, such as "1920" alone or "1x2x3", leaves width and height as they were.
        if (parts.length == 2) {
            try {
                // With "1920xabc" the width is set to 1920 before the height part throws, so only
                // the height keeps its old value.
                setImageWidth(Integer.parseInt(parts[0].trim()));
                setImageHeight(Integer.parseInt(parts[1].trim()));
            } catch (NumberFormatException ignored) {
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Matches super(parcel) in the reading constructor, so both sides stay in the same order.
        super.writeToParcel(parcel, flags);
        parcel.writeString(videoPath);
        parcel.writeString(mimeType);
        parcel.writeLong(duration);
        parcel.writeLong(size);
        parcel.writeString(resolution);
    }
}
