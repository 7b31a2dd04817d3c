/*
 * Represents one feed cell: a numeric type, an optional Article, the groupKey used to de-duplicate
 * merged lists, and the timing and pin fields (time, repinTime, topTime, rank) that drive sorting,
 * plus many display and state fields set by other code. The article constructor derives type 0,
 * the groupKey and list-style data from the Article; the type constructors start with empty
 * strings and no article. Typed extensions live in a map keyed by class, and the type predicates
 * test fixed numbers.
 */
package com.ss.android.application.article.article;

import android.text.TextUtils;

import com.ss.android.application.app.opinions.hashtag.entity.HashtagInfo;
import com.ss.android.application.app.topic.model.TopicWithTip;
import com.ss.android.application.article.card.ArticleCardData;
import com.ss.android.application.article.card.CardPayload;
import com.ss.android.application.article.card.CardSummary;
import com.ss.android.application.article.detail.DetailMarker;
import com.ss.android.application.article.feed.FeedH5CardModel;
import com.ss.android.application.article.feed.gpscard.FeedGpsRemindModel;
import com.ss.android.application.article.feed.gpscard.GpsRemindDetail;
import com.ss.android.application.article.feed.weather.WeatherModel;
import com.ss.android.application.article.panel.PanelData;
import com.ss.android.article.ugc.upload.UgcTaskIdentity;
import com.ss.android.bean.nativeprofile.ProfileInfoModel;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.marker.MarkerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedItem {
    /**
     * Public and mutable; it is declared first so that it is already filled when the next field
     * joins it.
     */
    public static int[] SUPPORTED_CELL_TYPES = {4, 5, 11, 21, 30, 50, 405, 90, 70, 406, 408, 409, 410, 411, 418, 414, 415, 417, 1001, 1002};
    /**
     * Computed once at class load, e.g. "4,5,11,...,1002" in array order; later changes to the
     * array are not reflected here.
     */
    public static String SUPPORTED_CELL_TYPES_JOINED = joinTypes(FeedItem.SUPPORTED_CELL_TYPES);

    public String shareUrl;

    public int imageCount;

    public DetailMarker detail;

    public long viewTime;

    public int relatedCount;

    public String categoryId;

    public String categoryName;

    public List<String> tags;

    public String label;

    public List<String> imageUrls;

    public ArticleCardData badgeInfo;

    public CardSummary labelInfo;

    public CardPayload cardPayload;

    public String authorName;

    public String logExtra;

    public String actionExtra;

    /** The text of the label json. */
    public String content;

    /** The gallery mark shown on gallery cards. */
    public String thumbUrl;

    public boolean selected;

    public long expireTime;

    public String title;

    public String subtitle;

    public long topTime;

    public int rank;

    public ImageInfo coverImage;

    public ImageInfo avatarImage;

    public PanelData shareInfo;

    public WeatherModel weather;

    public FeedH5CardModel feedInfo;

    public FeedGpsRemindModel bannerInfo;

    public GpsRemindDetail gpsRemindDetail;

    public int viewType;

    public List<FeedItem> subItems;

    public List<ProfileInfoModel> profiles;

    public int position;

    public int sourceType;

    public boolean syncDelete;
    public boolean syncPending;

    public ArrayList<TopicWithTip> topics;

    public ArrayList<HashtagInfo> hashtags;

    public UgcTaskIdentity uploadTask;

    public String url;

    public String itemKey;

    public String language;

    public long publishTime;

    public boolean favored;

    public boolean liked;

    public String extraTag;

    public String summary;

    public int likeCount;

    public String description;

    public String keyword;

    public int commentCount;

    public boolean hidden;

    public boolean read;

    public long timestamp;

    /**
     * flags starts at 9, which has bit 8 set, so isFlagged is true until flags changes.
     */
    public int displayStyle = 3;
    public int flags = 9;
    /**
     * The article constructor replaces these -1 defaults with the article's list styles.
     */
    public int listStyle = -1;
    public int favorListStyle = -1;
    public boolean dirty = false;

    public int insertIndex = -1;
    public String extraData = "";

    /** Set by the feed page around a time divider (a cell of type -1): the cell hides that divider line. */
    public boolean hideTopDivider;
    public boolean hideBottomDivider;
    /** On a divider cell: true for "older than a day", else the last refresh stopped here, at dividerTime ms. */
    public boolean isDividerOverTime;
    public long dividerTime;

    /** A read-more card (opens its schema or the inner top stories); null for other cells. */
    public ReadMoreInfo readMoreInfo;

    public static class ReadMoreInfo {
        public String schemaUrl;
        public String title;
        public String subTitle;
        /** A standalone card keeps the divider of the cell above it. */
        public boolean isStandalone;
    }

    public boolean isReadMore() {
        return readMoreInfo != null;
    }

    /**
     * Keyed by each extension's exact runtime class, so a lookup by a supertype or interface finds
     * nothing, and putting a second extension of one class replaces the first.
     */
    public Map<Class<? extends MarkerInterface>, MarkerInterface> extensions = new HashMap<>();

    public int index = 0;
    public int level = 1;
    public boolean expanded = false;
    public int sourceIndex = -1;

    public int type;

    public String groupKey;

    public Article article;

    public String category;

    public String source;

    public List<FeedItem> children;

    public long time;

    public long repinTime;

    public int fieldCount;
    public int[] fieldIds;
    public int[] fieldExtras;

    /**
     * Leaves time, topTime and the other numbers at their defaults, with empty strings and an
     * empty children list; as groupKey is empty, mergeFeedListsOrdered never drops such an item as
     * a groupKey duplicate.
     */
    public FeedItem(int type) {
        this.type = type;
        this.groupKey = "";
        this.article = null;
        this.category = "";
        this.source = "";
        this.children = new ArrayList<>();
    }

    /**
     * article must be non-null. groupKey joins group id and category, e.g. 123 and "news" give
     * "123-news", so one article in two categories has two keys; children stays null here, and the
     * field values stay 0 or null when the article has no list fields.
     */
    public FeedItem(String category, String source, long time, Article article) {
        this.type = 0;
        this.category = category;
        this.source = source;
        this.time = time;
        this.repinTime = article.mUserRepinTime;
        this.groupKey = article.mGroupId + "-" + category;
        this.article = article;
        this.listStyle = article.mListStyle;
        this.favorListStyle = article.mFavorListStyle;
        if (article.mListFields != null) {
            fieldCount = article.mListFields.tip;
            fieldIds = article.mListFields.titleRanges;
            fieldExtras = article.mListFields.abstractRanges;
        }
    }

    /**
     * Same as the type constructor, then fills category, source and time; groupKey stays empty.
     */
    public FeedItem(int type, String category, String source, long time) {
        this(type);
        this.category = category;
        this.source = source;
        this.time = time;
    }

    /**
     * Reads the article's current repin time, not the repinTime field copied at construction; 0
     * without an article or for non-positive values.
     */
    public long getRepinTime() {
        if (article != null && article.mUserRepinTime > 0) {
            return article.mUserRepinTime;
        }
        return 0;
    }

    /**
     * isArticle, isArticleType and isNormalArticle all test type 0, the type set by the article
     * constructor.
     */
    public boolean isArticle() {
        return type == 0;
    }

    public boolean isArticleType() {
        return isArticle();
    }

    public boolean isNormalArticle() {
        return type == 0;
    }

    public boolean isLiveItem() {
        return type == 5;
    }

    public boolean isAdItem() {
        return type == 3;
    }

    public boolean isTopBanner() {
        return type == 1001;
    }

    public boolean isBottomBanner() {
        return type == 1002;
    }

    /**
     * A pinned item: ArticleComparator orders pinned before unpinned on equal times.
     */
    public boolean isTop() {
        return topTime > 0;
    }

    public boolean hasLargeImage() {
        return article != null && article.hasTopics();
    }

    public long getViewTime() {
        return this.viewTime <= 0 ? 0 : this.viewTime;
    }

    /**
     * Tests bit 8 only; e.g. 9 and 12 are flagged, 1 and 4 are not.
     */
    public boolean isFlagged() {
        return (flags & 8) > 0;
    }

    /**
     * Null or empty input gives ""; values are boxed because TextUtils.join takes an array of
     * objects.
     */
    public static String joinTypes(int[] list) {
        if (list == null || list.length == 0) {
            return "";
        }
        Integer[] objs = new Integer[list.length];
        for(int i = 0; i < objs.length; ++i) {
            objs[i] = list[i];
        }
        return TextUtils.join(",", objs);
    }

    public boolean isSpecialItem() {
        return type == 4;
    }

    /**
     * Returns null for a null class, an absent entry, or a stored value that is not an instance of
     * clazz; the isInstance check guards the unchecked cast.
     */
    public <T extends MarkerInterface> T getExtension(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        MarkerInterface extension = extensions.get(clazz);
        if (extension != null && clazz.isInstance(extension)) {
            return (T) extension;
        }
        return null;
    }

    public void putExtension(MarkerInterface extension) {
        if (extension == null) {
            return;
        }
        extensions.put(extension.getClass(), extension);
    }

    public Article getArticle() {
        return article;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getCategory() {
        return category;
    }

    public String getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    public DetailMarker getDetail() {
        return detail;
    }

    public boolean isPromoted() {
        return false;
    }
}
