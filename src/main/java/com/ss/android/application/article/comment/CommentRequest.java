/*
 * Describes one request for a comment page: its type, item, filter, offset and page size, plus a
 * batch, position and refresh count that can be set later.
 */
package com.ss.android.application.article.comment;

import com.ss.android.coremodel.SpipeItem;

public class CommentRequest {
    public CommentBatch mBatch;
    public final long mGroupId;
    public final SpipeItem mItem;
    public final int mOffset;
    public final int mPageSize;
    public int mPosition;
    public int mRefreshCount;
    public final int mType;
    public final String mFilter;

    public CommentRequest(int type, SpipeItem item, String filter, int offset) {
        // Uses a default page size of 20.
        this(type, item, filter, offset, 20);
    }

    public CommentRequest(int type, SpipeItem item, String filter, int offset, int pageSize) {
        this.mType = type;
        this.mOffset = offset;
        this.mPageSize = pageSize;
        // The item must be non-null, because its group id is copied when the request is built.
        this.mGroupId = item.mGroupId;
        this.mItem = item;
        this.mFilter = filter;
    }
}
