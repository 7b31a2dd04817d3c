package com.ss.android.application.app.core;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.i18n.business.topbuzzBase.service.ServiceHelper;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.application.article.detail.GalleryParser;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.framework.image.ImageInfo;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The process's store of feed data: the cells of each category list (one list per category and
 * config mark, with the behot-time range it covers), the articles those cells hold, keyed by item
 * key, and the downloaded article contents with their etag and cache age. Feed loaders read a
 * stored list before asking the server and save each page they get; detail pages read stored
 * content and write back what the user did (read, repin, digg, comment counts). The data lives as
 * long as the instance: clear() drops it, clearData() empties it.
 */
public class AppContextHolder implements ChannelHost, ServiceHelper {

    private static AppContextHolder instance;

    private final Map<String, Article> articles = new LinkedHashMap<>();
    /** The behot time of the cell each article was last stored with. */
    private final Map<String, Long> behotTimes = new HashMap<>();
    private final Map<String, CategoryList> categoryLists = new HashMap<>();
    private final Map<String, ContentEntry> contents = new HashMap<>();

    /** The stored cells of one category list, newest first, and the behot-time range they cover. */
    static class CategoryList {
        final List<FeedItem> cells = new ArrayList<>();
        long topTime;
        long bottomTime;
        /** True when the last first-page save started the list anew. */
        boolean clean;
        long lastQueryTime;
    }

    /** A downloaded article content with its etag, fetch time and max-age in seconds. */
    static class ContentEntry {
        long groupId;
        long itemId;
        int aggrType;
        String content;
        String etag;
        String gallery;
        String imageDetail;
        String thumbImages;
        long fetchTime;
        long maxAge;
    }

    private AppContextHolder() {
    }

    public static synchronized AppContextHolder getInstance(Context context) {
        if (instance == null) {
            instance = new AppContextHolder();
        }
        return instance;
    }

    public static AppContextHolder get(Context context) {
        return getInstance(context);
    }

    public static AppContextHolder from(Context context) {
        return getInstance(context);
    }

    /** The store also controls when a category list is read again from the server. */
    public static AppContextHolder getController(Context context) {
        return getInstance(context);
    }

    /** Drops the store and all it holds (on exit of the main page). */
    public static synchronized void clear() {
        if (instance != null) {
            instance.clearData();
        }
        instance = null;
    }

    public synchronized void clearData() {
        articles.clear();
        behotTimes.clear();
        categoryLists.clear();
        contents.clear();
    }

    /** Forgets the stored lists of the category, so that its next load goes to the server. */
    public synchronized void refresh(String category) {
        Iterator<String> keys = categoryLists.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(category + "\n")) {
                keys.remove();
            }
        }
    }

    private static String listKey(String category, String configMark) {
        return category + "\n" + (configMark == null ? "" : configMark);
    }

    private static String cellKey(FeedItem cell) {
        if (!TextUtils.isEmpty(cell.itemKey)) {
            return cell.itemKey;
        }
        return cell.article != null ? cell.article.getItemKey() : null;
    }

    private static String contentKey(long groupId, long itemId, int aggrType) {
        return Article.buildItemKey(groupId, itemId) + "_" + aggrType;
    }

    // ---- category lists ----

    /**
     * The stored cells older than maxBehotTime (all when it is 0), at most count of them (all when
     * count is 0). clean[0] and lastQueryTime[0] receive the list's clean flag and save time.
     */
    public synchronized List<FeedItem> queryCategoryList(long maxBehotTime, int count, String category,
                                                         String configMark, boolean[] clean, long[] lastQueryTime) {
        List<FeedItem> result = new ArrayList<>();
        CategoryList list = categoryLists.get(listKey(category, configMark));
        if (list == null) {
            return result;
        }
        for (FeedItem cell : list.cells) {
            if (count > 0 && result.size() >= count) {
                break;
            }
            if (maxBehotTime <= 0 || cell.time < maxBehotTime) {
                result.add(cell);
            }
        }
        if (clean != null && clean.length > 0) {
            clean[0] = list.clean;
        }
        if (lastQueryTime != null && lastQueryTime.length > 0) {
            lastQueryTime[0] = list.lastQueryTime;
        }
        return result;
    }

    /**
     * Saves a page of cells covering topTime..bottomTime. A first page that does not reach the
     * stored range replaces the stored list (clean[0] becomes true); any other page is merged in,
     * a cell of the same key taking the place of the stored one.
     */
    public synchronized void saveCategoryList(List<FeedItem> cells, String category, String configMark,
                                              long topTime, long bottomTime, boolean isFirstPage, boolean[] clean) {
        String key = listKey(category, configMark);
        CategoryList list = categoryLists.get(key);
        boolean restart = list == null || (isFirstPage && bottomTime > list.topTime);
        if (restart) {
            list = new CategoryList();
            list.topTime = topTime;
            list.bottomTime = bottomTime;
            categoryLists.put(key, list);
        } else {
            list.topTime = Math.max(list.topTime, topTime);
            list.bottomTime = Math.min(list.bottomTime, bottomTime);
        }
        for (FeedItem cell : cells) {
            removeCell(list.cells, cellKey(cell));
            list.cells.add(cell);
            if (cell.article != null) {
                saveArticle(cell.article);
                behotTimes.put(cell.article.getItemKey(), cell.time);
            }
        }
        Collections.sort(list.cells, (a, b) -> Long.compare(b.time, a.time));
        list.clean = restart;
        list.lastQueryTime = System.currentTimeMillis();
        if (clean != null && clean.length > 0) {
            clean[0] = restart;
        }
    }

    public synchronized void clearCategoryList(String category, String configMark) {
        categoryLists.remove(listKey(category, configMark));
    }

    public synchronized FeedItem findCellByKey(String itemKey, String category, String configMark, int cellType) {
        CategoryList list = categoryLists.get(listKey(category, configMark));
        if (list == null || itemKey == null) {
            return null;
        }
        for (FeedItem cell : list.cells) {
            if (cell.type == cellType && itemKey.equals(cellKey(cell))) {
                return cell;
            }
        }
        return null;
    }

    /** Replaces the stored cell of the same key and category with the given one (panel data). */
    public synchronized void saveCategoryOther(FeedItem cell) {
        for (CategoryList list : categoryLists.values()) {
            for (int i = 0; i < list.cells.size(); i++) {
                FeedItem stored = list.cells.get(i);
                if (stored.type == cell.type && TextUtils.equals(stored.category, cell.category)
                        && TextUtils.equals(cellKey(stored), cellKey(cell))) {
                    list.cells.set(i, cell);
                }
            }
        }
    }

    public synchronized void updateFeedItem(FeedItem cell) {
        saveCategoryOther(cell);
        if (cell.article != null) {
            updateArticle(cell.article);
        }
    }

    /** Takes the cell out of every stored list, so that it does not come back from the store. */
    public synchronized void removeItem(FeedItem cell) {
        String key = cellKey(cell);
        for (CategoryList list : categoryLists.values()) {
            removeCell(list.cells, key);
        }
    }

    /** Takes the cell the user dismissed (type and key) out of the stored lists of its category. */
    public synchronized void trackArticle(int cellType, String cellKey, String cellCategory, String cellData) {
        for (Map.Entry<String, CategoryList> entry : categoryLists.entrySet()) {
            if (!entry.getKey().startsWith(cellCategory + "\n")) {
                continue;
            }
            Iterator<FeedItem> cells = entry.getValue().cells.iterator();
            while (cells.hasNext()) {
                FeedItem cell = cells.next();
                if (cell.type == cellType && TextUtils.equals(cellKey, cellKey(cell))) {
                    cells.remove();
                }
            }
        }
    }

    /** The user picked another city: the city's stored list is read again from the server. */
    public synchronized void updateLocalCity(String cityId) {
        refresh(cityId);
    }

    private static void removeCell(List<FeedItem> cells, String key) {
        if (key == null) {
            return;
        }
        Iterator<FeedItem> it = cells.iterator();
        while (it.hasNext()) {
            if (key.equals(cellKey(it.next()))) {
                it.remove();
            }
        }
    }

    // ---- articles ----

    /** The stored articles, newest first, older than maxBehotTime (all when 0), at most count. */
    public synchronized List<FeedItem> queryLocalList(long maxBehotTime, int count) {
        List<String> keys = new ArrayList<>(articles.keySet());
        Collections.sort(keys, (a, b) -> Long.compare(behotTime(b), behotTime(a)));
        List<FeedItem> result = new ArrayList<>();
        for (String key : keys) {
            if (count > 0 && result.size() >= count) {
                break;
            }
            long time = behotTime(key);
            if (maxBehotTime <= 0 || time < maxBehotTime) {
                result.add(new FeedItem("", "", time, articles.get(key)));
            }
        }
        return result;
    }

    private long behotTime(String key) {
        Long time = behotTimes.get(key);
        return time != null ? time : 0L;
    }

    /** Stores the article; a newer copy keeps the read time the user already had. */
    public synchronized void saveArticle(Article article) {
        if (article == null) {
            return;
        }
        Article stored = articles.get(article.getItemKey());
        if (stored != null && stored != article && article.mReadTimestamp <= 0) {
            article.mReadTimestamp = stored.mReadTimestamp;
        }
        articles.put(article.getItemKey(), article);
    }

    /** The stored article of the group, or null when the group was never stored (never in a feed). */
    public synchronized Article findArticle(long groupId) {
        for (Article article : articles.values()) {
            if (article.mGroupId == groupId) {
                return article;
            }
        }
        return null;
    }

    /** Stores the articles of the cells, each under the behot time of its cell. */
    public synchronized void saveArticles(List<FeedItem> items) {
        for (FeedItem item : items) {
            if (item.article != null) {
                saveArticle(item.article);
                behotTimes.put(item.article.getItemKey(), item.time);
            }
        }
    }

    public void insertFeedItems(List<FeedItem> items) {
        saveArticles(items);
    }

    /** Copies the counts and user actions of the item onto the stored article of its key. */
    public synchronized void updateItem(SpipeItem item) {
        if (item == null) {
            return;
        }
        Article stored = articles.get(item.getItemKey());
        if (stored != null) {
            stored.copyItemFrom(item);
        } else if (item instanceof Article) {
            articles.put(item.getItemKey(), (Article) item);
        }
    }

    /** The stored article of the item key (see Article.buildItemKey); null when none is stored. */
    public synchronized Article getArticle(String key) {
        return key == null ? null : articles.get(key);
    }

    public void updateArticle(Article article) {
        updateItem(article);
    }

    public void onArticleUpdated(Article article) {
        updateItem(article);
    }

    public void updateReadState(Article article) {
        updateItem(article);
    }

    public void saveArticleRead(Article article) {
        updateItem(article);
    }

    public void updateRepinState(Article article) {
        updateItem(article);
    }

    public synchronized void updateCommentCount(long groupId, long itemId, int commentCount) {
        Article stored = articles.get(Article.buildItemKey(groupId, itemId));
        if (stored != null) {
            stored.mCommentCount = commentCount;
        }
    }

    /** Writes the counts and the user's digg, bury and favourite from a loaded detail info. */
    public synchronized void updateArticleInfo(ArticleDetailInfo info) {
        Article stored = articles.get(Article.buildItemKey(info.groupId, info.itemId));
        if (stored == null) {
            return;
        }
        stored.mDiggCount = info.diggCount;
        stored.mBuryCount = info.buryCount;
        stored.mUserDigg = info.digged;
        stored.mUserBury = info.buried;
        stored.mUserRepin = info.favorited;
    }

    /** Removes the article, its stored content and every cell that holds it. */
    public synchronized void deleteArticle(Article article) {
        String key = article.getItemKey();
        articles.remove(key);
        behotTimes.remove(key);
        contents.remove(contentKey(article.mGroupId, article.mItemId, article.mAggrType));
        for (CategoryList list : categoryLists.values()) {
            removeCell(list.cells, key);
        }
    }

    public void removeArticle(Article article) {
        if (article != null) {
            deleteArticle(article);
        }
    }

    // ---- article contents ----

    public synchronized void saveArticleContent(long groupId, long itemId, int aggrType, String content, String etag,
                                                String gallery, String imageDetail, String thumbImages,
                                                long fetchTime, long maxAge) {
        ContentEntry entry = new ContentEntry();
        entry.groupId = groupId;
        entry.itemId = itemId;
        entry.aggrType = aggrType;
        entry.content = content;
        entry.etag = etag;
        entry.gallery = gallery;
        entry.imageDetail = imageDetail;
        entry.thumbImages = thumbImages;
        entry.fetchTime = fetchTime;
        entry.maxAge = maxAge;
        contents.put(contentKey(groupId, itemId, aggrType), entry);
    }

    /** The server answered 304: the stored content stays valid for another maxAge seconds. */
    public synchronized void updateContentCache(long groupId, long itemId, int aggrType, String etag,
                                                long fetchTime, long maxAge) {
        ContentEntry entry = contents.get(contentKey(groupId, itemId, aggrType));
        if (entry == null) {
            return;
        }
        if (!TextUtils.isEmpty(etag)) {
            entry.etag = etag;
        }
        entry.fetchTime = fetchTime;
        entry.maxAge = maxAge;
    }

    /** The stored content of the article while its max-age lasts; null when forceRefresh. */
    public synchronized ArticleDetailState queryDetail(Article article, boolean forceRefresh) {
        if (forceRefresh || article == null) {
            return null;
        }
        ContentEntry entry = contents.get(contentKey(article.mGroupId, article.mItemId, article.mAggrType));
        if (entry == null || System.currentTimeMillis() > entry.fetchTime + entry.maxAge * 1000L) {
            return null;
        }
        ArticleDetailState state = new ArticleDetailState();
        state.groupId = entry.groupId;
        state.itemId = entry.itemId;
        state.aggrType = entry.aggrType;
        state.content = entry.content;
        state.etag = entry.etag;
        state.fetchTime = entry.fetchTime;
        try {
            if (!TextUtils.isEmpty(entry.imageDetail)) {
                state.imageInfos = ImageInfo.parseImageList(new JSONArray(entry.imageDetail), false);
            }
            if (!TextUtils.isEmpty(entry.thumbImages)) {
                state.thumbnailInfos = ImageInfo.parseImageList(new JSONArray(entry.thumbImages), false);
            }
            if (!TextUtils.isEmpty(entry.gallery)) {
                state.relatedItems = GalleryParser.parse(new JSONArray(entry.gallery));
            }
        } catch (Exception e) {
            return null;
        }
        state.article = articles.get(article.getItemKey());
        return state;
    }

    /** The stored detail of the article, with the stored article itself when withArticle is true. */
    public synchronized ArticleDetailState getArticleDetail(Article article, boolean withArticle) {
        ArticleDetailState state = queryDetail(article, false);
        if (state != null && !withArticle) {
            state.article = null;
        }
        return state;
    }
}
