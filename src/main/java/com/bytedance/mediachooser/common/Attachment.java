package com.bytedance.mediachooser.common;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * A chosen media file, known by its path. It goes into Intents and Bundles both as a Parcelable
 * and as a Serializable.
 */
public abstract class Attachment implements Parcelable, Serializable {
    public abstract String getAttachmentPath();

    @Override
    public int describeContents() {
        return 0;
    }
}
