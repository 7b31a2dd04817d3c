/*
 * Records one chosen video as its gallery id, path, duration and pixel size, and parcels it for
 * the chooser's result. The CREATOR and writeToParcel share one order: id, path, duration, width,
 * height, so a change to one must be made to the other.
 */
package com.bytedance.mediachooser.model;

import android.os.Parcel;

import com.bytedance.mediachooser.common.Attachment;

/**
 * A chosen video: its gallery id, path, duration (ms) and size in pixels.
 */
public class VideoAttachment extends Attachment {
    public static final Creator<VideoAttachment> CREATOR = new Creator<VideoAttachment>() {
        @Override
        public VideoAttachment createFromParcel(Parcel in) {
            VideoAttachment attachment = new VideoAttachment();
            // Each read must match its write in order and type: duration is a long, so reading it
            // with readInt would misplace width and height.
            attachment.id = in.readInt();
            attachment.videoPath = in.readString();
            attachment.duration = in.readLong();
            attachment.width = in.readInt();
            attachment.height = in.readInt();
            return attachment;
        }

        @Override
        public VideoAttachment[] newArray(int size) {
            return new VideoAttachment[size];
        }
    };

    private int id;
    private String videoPath;
    private long duration;
    private int width;
    private int height;

    @Override
    public String getAttachmentPath() {
        // The video path is the key MediaAttachmentList.remove matches on.
        return videoPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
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
        // Same order as the CREATOR reads: id, path, duration, width, height.
        dest.writeInt(id);
        dest.writeString(videoPath);
        dest.writeLong(duration);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
