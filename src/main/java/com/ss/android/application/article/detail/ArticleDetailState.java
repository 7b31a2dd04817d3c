package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

public class ArticleDetailState {
    public long groupId;
    public long itemId;
    public int aggrType;
    /**
     * The article's HTML content, with the etag and the time it was fetched for the next load.
     */
    public String content;
    public String etag;
    public long fetchTime;
    private boolean deleted;

    public String coverUrl;

    public long extraId;

    public String sourceName;

    public List<ImageInfo> imageInfos;
    public List<ImageInfo> thumbnailInfos;

    public int displayType;
    public boolean favorite;

    public long startTime;
    public long lastUpdateTime;
    public long endTime;
    public boolean displayed;
    private boolean forceShow;

    public Article article;

    /**
     * The images of a gallery article, in page order.
     */
    public List<GalleryImage> relatedItems;

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setForceShow(boolean value) {
        forceShow = value;
    }

    /**
     * forceShow overrides everything. Otherwise a non-null article that is neither deleted nor blocked is required, and a
     * null article gives false.
     */
    public boolean shouldShow() {
        if (forceShow) {
            return true;
        }
        if (article != null && !article.isDeletedOrBlocked()) {
            return true;
        }

        return false;
    }
}
