/*
 * Carries the state of one article's detail page: item and source ids fixed at construction, plus
 * public, mutable counts, flags, share fields, related items, ads and page positions that callers
 * fill in and read directly. The detail views read it when bound, for example the dig and bury
 * buttons, the related list and its fold limit, the ad slots and the follow state. mergeInto
 * pushes part of it back onto an Article.
 */
package com.ss.android.application.article.detail;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ArticleDetailInfo {
    public final long itemId;
    public final long sourceId;

    public String content;

    public boolean isLoading = false;
    public int pageCount = 0;
    public boolean hasCache = false;

    public String category;
    public int type;
    public int diggCount = 0;
    public int buryCount = 0;
    public boolean digged;
    public boolean buried;
    /**
     * The position fields start at -1, which is outside the range of any list index.
     */
    public int tagIndex = -1;
    public int sortOrder = -1;
    public int scrollPos = -1;
    public int lastPos = -1;
    public boolean favorited;
    public SubscribeSource subscribeInfo;
    public boolean subscribed;
    public boolean showActions;
    public boolean showComments;
    public boolean showShare;
    public boolean highlighted = false;
    public ArticleKeywords keywords;
    public long groupId;
    public boolean hasMore;
    public List<Object> extraItems;
    public String shareUrl = null;
    public String shareTitle = null;
    public String shareContent = null;
    public String shareImage = null;
    public String shareDesc = null;

    public boolean pinned = false;

    /**
     * A positive maxRelated is the number of related items shown before the load-more row, and
     * zero or less shows them all.
     */
    public int maxRelated = 0;
    public int minRelated = 0;

    /**
     * The reference is final but the contents are not. Rows are built from this list by index, in
     * list order.
     */
    public final List<RelatedItem> relatedItems = new ArrayList<>();
    public int relatedSize = 0;

    public String sourceUrl = null;
    public String extraText = null;

    public int position = -1;
    public int selectedPos = -1;

    /**
     * These markers are cast to NativeAd when they are bound into the top and bottom ad views.
     */
    public DetailMarker topAd;
    public DetailMarker bottomAd;

    /** Set from the article's info answer (feed's ArticleQueryThread.fetchArticleInfo). */
    public String webviewTrackKey;
    public String context;
    public String script;
    public String source;
    public String displayUrl;
    public String displayTitle;
    public String actionDesc;
    public boolean banComment;
    public boolean deleted;
    public boolean isActivity;
    public boolean userLike;
    public boolean infoFlagBit1;
    public boolean infoFlagBit2;
    public boolean infoFlagBit4;
    public boolean enableVideoShareDownload;
    public int toolbarType;
    /** When this info was applied to the page; the detail pages reuse a cached info for ten minutes. */
    public long fetchTime;
    public int flags;
    public int repinUserCount;
    public int repinCount;
    public int commentCount;
    public int likeCount;
    public int viewCount;
    public int recommendCount;
    public int readCount;
    public int relatedFoldSize;
    public int subscriptionBarDisplay;
    public List<Article> nextVideos;

    /**
     * itemId is compared against an article's mGroupId when binding, so a mismatch hides the
     * related section.
     */
    public ArticleDetailInfo(long itemId, long sourceId) {
        this.itemId = itemId;
        this.sourceId = sourceId;
    }

    /**
     * Takes the digg and bury counts (a negative count means no value and keeps the article's), the
     * user's digg and bury, the share URL and the comment ban into the article; true when one
     * changed.
     */
    public boolean mergeInto(Article article) {
        boolean changed = false;
        // diggCount and buryCount start at 0, so an info whose counts were never set still passes
        // this check and writes 0 into the article.
        if (diggCount >= 0 && article.mDiggCount != diggCount) {
            article.mDiggCount = diggCount;
            changed = true;
        }
        if (buryCount >= 0 && article.mBuryCount != buryCount) {
            article.mBuryCount = buryCount;
            changed = true;
        }
        // Both user flags are copied together, even when only one of them differs.
        if (article.mUserDigg != digged || article.mUserBury != buried) {
            article.mUserDigg = digged;
            article.mUserBury = buried;
            changed = true;
        }
        // A null or empty share URL never clears the article's existing one.
        if (!StringUtils.isEmpty(shareUrl) && !shareUrl.equals(article.mShareUrl)) {
            article.mShareUrl = shareUrl;
            changed = true;
        }
        if (article.mBanComment != banComment) {
            article.mBanComment = banComment;
            changed = true;
        }
        return changed;
    }
}
