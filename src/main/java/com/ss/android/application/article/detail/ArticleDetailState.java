package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.framework.image.ImageInfo;

import java.util.List;

public class ArticleDetailState {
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

    public List<DetailItem> relatedItems;

    public void setForceShow(boolean value) {
        forceShow = value;
    }

    /**
     * forceShow overrides everything. Otherwise a non-null, showable article is required, and a
     * null article gives false.
     */
    public boolean shouldShow() {
        if (forceShow) {
            return true;
        }
        if (article != null && article.isShowable()) {
            return true;
        }

        return false;
    }
}
