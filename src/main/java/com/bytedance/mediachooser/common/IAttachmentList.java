package com.bytedance.mediachooser.common;

import java.util.List;

/**
 * The chosen media files, in the order they were chosen.
 */
public interface IAttachmentList {
    int size();

    List<Attachment> getAllAttachments();
}
