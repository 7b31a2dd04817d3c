/*
 * Keeps the chosen images and videos in one ordered list and carries them through Parcels and Java
 * serialization. Each Attachment is parcelled with writeParcelable, which stores its class name,
 * so the CREATOR rebuilds images and videos as their own types. getAllAttachments and the
 * type-filtered getters return new lists, while getMediaAttachments hands out the live one.
 */
package com.bytedance.mediachooser.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.common.IAttachmentList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The chosen images and videos in the order they were chosen; handed back to the caller of the
 * chooser as "media_attachment_list".
 */
public class MediaAttachmentList implements IAttachmentList, Parcelable, Serializable {
    private static final long serialVersionUID = 1L;

    public static final Creator<MediaAttachmentList> CREATOR = new Creator<MediaAttachmentList>() {
        @Override
        public MediaAttachmentList createFromParcel(Parcel in) {
            MediaAttachmentList list = new MediaAttachmentList();
            // The count written first says how many parcelables follow; a null read back is
            // skipped, so the list can come out shorter than that count.
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                // Attachment's class loader is used to find the concrete class named in the
                // Parcel.
                Attachment attachment = in.readParcelable(Attachment.class.getClassLoader());
                if (attachment != null) {
                    list.mediaAttachments.add(attachment);
                }
            }
            return list;
        }

        @Override
        public MediaAttachmentList[] newArray(int size) {
            return new MediaAttachmentList[size];
        }
    };

    private final List<Attachment> mediaAttachments = new ArrayList<>();

    /**
     * A null video gives an empty list rather than one holding null.
     */
    public static MediaAttachmentList createFromVideoAttachment(VideoAttachment videoAttachment) {
        MediaAttachmentList list = new MediaAttachmentList();
        if (videoAttachment != null) {
            list.mediaAttachments.add(videoAttachment);
        }
        return list;
    }

    public List<Attachment> getMediaAttachments() {
        // The live list: whatever the caller changes here changes this object too.
        return mediaAttachments;
    }

    @Override
    public List<Attachment> getAllAttachments() {
        // A copy, so the caller may change it without touching the chosen order.
        return new ArrayList<>(mediaAttachments);
    }

    public List<ImageAttachment> getImageAttachmentList() {
        // Keeps the chosen order: with image, video, image the result holds both images in that
        // order.
        List<ImageAttachment> images = new ArrayList<>();
        for (Attachment attachment : mediaAttachments) {
            if (attachment instanceof ImageAttachment) {
                images.add((ImageAttachment) attachment);
            }
        }
        return images;
    }

    public List<VideoAttachment> getVideoAttachmentList() {
        List<VideoAttachment> videos = new ArrayList<>();
        for (Attachment attachment : mediaAttachments) {
            if (attachment instanceof VideoAttachment) {
                videos.add((VideoAttachment) attachment);
            }
        }
        return videos;
    }

    /** Removes and returns the first attachment with this path, or null when none has it. */
    public Attachment remove(String path) {
        for (int i = 0; i < mediaAttachments.size(); i++) {
            Attachment attachment = mediaAttachments.get(i);
            // A null path never matches, and only the first of duplicate paths goes: with paths a,
            // b, a, remove("a") leaves b, a.
            if (path != null && path.equals(attachment.getAttachmentPath())) {
                return mediaAttachments.remove(i);
            }
        }
        return null;
    }

    public void clear() {
        mediaAttachments.clear();
    }

    @Override
    public int size() {
        return mediaAttachments.size();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes out before the items, because the CREATOR reads it first to know how many
        // to read.
        dest.writeInt(mediaAttachments.size());
        for (Attachment attachment : mediaAttachments) {
            dest.writeParcelable(attachment, flags);
        }
    }
}
