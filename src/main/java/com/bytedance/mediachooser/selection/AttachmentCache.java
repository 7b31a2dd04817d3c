/*
 * Process-wide holder for the attachments picked in the chooser, kept in one MediaAttachmentList
 * behind a lazily created singleton. Images arrive as ImageInfo and are converted to
 * ImageAttachment, videos arrive already built, and entries are removed by URI.
 */
package com.bytedance.mediachooser.selection;

import com.bytedance.common.utility.Logger;
import com.bytedance.mediachooser.album.ImageInfo;
import com.bytedance.mediachooser.common.Attachment;
import com.bytedance.mediachooser.model.ImageAttachment;
import com.bytedance.mediachooser.model.MediaAttachmentList;
import com.bytedance.mediachooser.model.VideoAttachment;

public class AttachmentCache {
    private static final String TAG = "AttachmentCache";
    private static AttachmentCache instance;
    private MediaAttachmentList attachments;

    private AttachmentCache() {
        this.attachments = new MediaAttachmentList();
    }

    /**
     * The instance is created on the first call and reused afterwards; both the method modifier
     * and the inner block lock on the class object.
     */
    public static synchronized AttachmentCache getInstance() {
        AttachmentCache attachmentCache;
        synchronized (AttachmentCache.class) {
            if (instance == null) {
                instance = new AttachmentCache();
            }
            attachmentCache = instance;
        }
        return attachmentCache;
    }

    /**
     * Empties the existing list in place instead of replacing it.
     */
    public void clear() {
        if (this.attachments != null) {
            this.attachments.clear();
        }
        Logger.log(TAG, "clear");
    }

    public void addImage(ImageInfo imageInfo) {
        ImageAttachment imageAttachment = new ImageAttachment();
        // The origin URI is the display path, which for ImageInfo is the full image path.
        imageAttachment.setOriginImageUri(imageInfo.getShowImagePath());
        imageAttachment.setWidth(imageInfo.getImageWidth());
        imageAttachment.setHeight(imageInfo.getImageHeight());
        getAttachments().getMediaAttachments().add(imageAttachment);
    }

    public void addVideo(VideoAttachment videoAttachment) {
        // A null video is ignored.
        if (videoAttachment != null) {
            getAttachments().getMediaAttachments().add(videoAttachment);
        }
    }

    public Attachment removeAttachment(String uri) {
        return getAttachments().remove(uri);
    }

    public MediaAttachmentList getAttachments() {
        // Recreates the list when the field is null, so callers get a non-null list.
        if (this.attachments == null) {
            this.attachments = new MediaAttachmentList();
        }
        return this.attachments;
    }
}
