/*
 * Request body that Gson serializes as a single JSON field, message_ids, holding the given list.
 */
package com.ss.android.framework;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessageIdsBody {

    @SerializedName("message_ids")
    private List<Long> mMsgIds;

    public MessageIdsBody(final List<Long> msgIds) {
        this.mMsgIds = msgIds;
    }
}
