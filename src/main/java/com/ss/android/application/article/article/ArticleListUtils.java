/*
 * Static helpers for feed lists. dedupeWithCache makes items share one cached Article per item
 * key, and mergeFeedListsOrdered merges a fresh page into an existing one by groupKey, dropping
 * clashes with top banners and grouped event cells and mutating its input lists as it goes. The
 * rest classify items by video data, category, comment count or numeric cell type, and build share
 * options from an article's controls and the current user.
 */
package com.ss.android.application.article.article;

import android.text.TextUtils;

import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.article.article.cardparse.CellRefParser;
import com.ss.android.application.article.share.base.ShareActionOptions;
import com.ss.android.buzz.InteractionSwitches;
import com.ss.android.utils.kit.cache.KeyValueCache;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ArticleListUtils {

    /**
     * Null items are dropped and non-article items kept as they are; input order is preserved.
     */
    public static List<FeedItem> dedupeWithCache(KeyValueCache<String, Article> hashMap, List<FeedItem> list) {
        final List<FeedItem> res = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return res;
        }

        for (final FeedItem i : list) {
            if (i == null) {
                continue;
            }
            if (!i.isArticle()) {
                res.add(i);
                continue;
            }

            if (i.type == 0) {
                final String key = i.article.getItemKey();
                Article a = hashMap.get(key);
                final FeedItem item;
                // The result wraps the cached Article in a new item carrying the fresh item's
                // category, source, time and feed state, so lists built from the cache share that
                // one Article.
                if (a != null && a != i.article) {
                    // reuse the cached article, updated with the fresh data
                    a.copyFrom(i.article);
                    item = new FeedItem(i.category, i.source, i.time, a);
                    copyFeedState(item, i);
                } else {
                    // On a cache miss, or when the cache already holds this very object, the fresh
                    // article becomes the cached one and the item is used unchanged.
                    hashMap.put(key, i.article);
                    item = i;
                }
                res.add(item);
            }
        }

        return res;
    }

    private static void copyFeedState(FeedItem des, FeedItem ori) {
        CellRefParser.INSTANCE.copyFrom(des, ori);
    }

    public static List<FeedItem> mergeFeedLists(List<FeedItem> listA, List<FeedItem> listB) {
        return mergeFeedListsOrdered(listA, listB, true);
    }

    /**
     * The items of newItems not already in current (the same merge as mergeFeedLists).
     */
    public static List<FeedItem> filterNewItems(List<FeedItem> current, List<FeedItem> newItems) {
        // As side effects, current loses its own repeated groupKeys and newItems may lose banner
        // or event clashes.
        return mergeFeedLists(current, newItems);
    }

    public static List<FeedItem> mergeFeedListsOrdered(List<FeedItem> listA, List<FeedItem> listB, boolean aFirst) {
        List<FeedItem> result = new ArrayList<>();
        // A null second list yields a new empty list; a null first list returns listB itself,
        // whatever aFirst is.
        if (listB == null) {
            return result;
        }
        if (listA == null) {
            return listB;
        }

        HashMap<String, FeedItem> map = new HashMap<>();

        List<FeedItem> listFirst;
        List<FeedItem> listSecond;

        if (aFirst) {
            listFirst = listA;
            listSecond = listB;
        } else {
            listFirst = listB;
            listSecond = listA;
        }

        // remove items of the second list that clash with top banners or event items of the first list
        for (FeedItem i : listFirst) {
            if (i.isTopBanner()) {
                // remove when top banner has different time stamp with the top one of the other list is from the same banner pack
                Iterator iterator = listSecond.iterator();
                while (iterator.hasNext()) {
                    FeedItem second = (FeedItem) iterator.next();
                    // Any item of the other list qualifies, not only banners: with topTime 50 on
                    // both and times 10 vs 20 it is removed, while an equal time leaves it in
                    // place.
                    if (second.topTime == i.topTime && second.time != i.time) {
                        iterator.remove();
                    }
                }
            } else if (i.type == 418 ||
                    i.type == 410 ||
                    i.type == 411) {
                // Cells of types 418, 410 and 411 remove second-list items with the same non-empty
                // groupKey.
                Iterator iterator = listSecond.iterator();
                while (iterator.hasNext()) {
                    FeedItem second = (FeedItem) iterator.next();
                    if (!StringUtils.isEmpty(second.groupKey) && StringUtils.equal(second.groupKey, i.groupKey)) {
                        iterator.remove();
                    }
                }
            }
        }

        // Keeps the first item for each non-empty groupKey and removes later repeats from
        // listFirst itself; e.g. keys a, b, a leave a, b.
        Iterator<FeedItem> firstIterator = listFirst.iterator();
        while (firstIterator.hasNext()) {
            FeedItem item = firstIterator.next();
            if (!StringUtils.isEmpty(item.groupKey)) {
                if (!map.containsKey(item.groupKey)) {
                    map.put(item.groupKey, item);
                } else {
                    firstIterator.remove();
                }
            }
        }

        // Items with an empty groupKey are always added; others only if no earlier item of either
        // list used the key, e.g. keys b, c, c after a, b add only the first c.
        for (FeedItem item : listSecond) {
            String groupKey = item.groupKey;
            if (StringUtils.isEmpty(groupKey)) {
                result.add(item);
            } else {
                if (!map.containsKey(groupKey)) {
                    map.put(groupKey, item);
                    result.add(item);
                }
            }
        }

        // With aFirst the result holds only the new items of listB; otherwise listA is overwritten
        // with its items not in listB and the de-duplicated listB is returned.
        if (aFirst) {
            return result;
        } else {
            // copy the merged values into listA if aFirst == false
            listA.clear();
            listA.addAll(result);
            return listB;
        }
    }

    public static boolean isImmersiveVideo(FeedItem item) {
        // Category "541" excludes an item here while isVideoItem requires it, so no item satisfies
        // both.
        return item != null && item.article != null && item.article.mVideo != null
                && !"541".equals(item.category)
                && item.article.mVideo.immersive == 1;
    }

    public static boolean isVideoItem(FeedItem item) {
        return item != null && item.article != null && item.article.mVideo != null
                && "541".equals(item.category);
    }

    public static boolean isNoCommentItem(final FeedItem feedItem) {
        // True only for an article whose comment count is zero or less and that is a KOL article
        // or a video item.
        if (feedItem == null || feedItem.article == null) {
            return false;
        }
        if (feedItem.article.mCommentCount > 0) {
            return false;
        }
        return ArticleExtensionsKt.isKOL(feedItem.article) || ArticleListUtils.isVideoItem(feedItem);
    }

    public static ShareActionOptions buildShareInfo(Article article, String... position) {
        ShareActionOptions shareActionOptions = null;
        // Without an article, the video and cover flags are false and the switches keep their
        // defaults.
        if (article == null) {
            shareActionOptions = new ShareActionOptions(false, false, new InteractionSwitches(),
                    position);
        } else {
            InteractionSwitches interactionSwitches = new InteractionSwitches();
            interactionSwitches.setEnableComment(article.mActionControl.isEnableComment());
            // Sharing stays off when the repost is deleted, even if the action control allows it.
            interactionSwitches.setEnableShare(
                    article.mRepostDeleted == 0 && article.mActionControl.isEnableShare());

            // The non-zero check keeps a zero user id from matching an article with no media id.
            boolean ownMedia = AccountDataManager.getInstance().getUserId() ==
                    article.mMediaId && article.mMediaId != 0;
            // The cover counts only when its URL is non-empty and not the NO_IMAGE_URL marker; the
            // edited flag needs a positive last edit time.
            shareActionOptions = new ShareActionOptions(
                    article.isVideoDetail(),
                    !TextUtils.isEmpty(article.getCoverImageUrl()) && !article.getCoverImageUrl().equals
                            ("NO_IMAGE_URL"),
                    ownMedia,
                    ArticleExtensionsKt.canEdit(article),
                    article.mLastEditTime != null && article.mLastEditTime > 0,
                    interactionSwitches,
                    position);
        }
        return shareActionOptions;
    }

    public static boolean isVideoType(int type) {
        switch (type) {
            case 5:
            case 6:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSpecialCardType(int type) {
        switch (type) {
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 56:
                return true;
            default:
                return false;
        }
    }

    public static boolean isTopicCardType(int type) {
        switch (type) {
            case 70:
            case 71:
            case 72:
                return true;
            default:
                return false;
        }
    }

    /**
     * 54 and 56 also count as special-card types in isSpecialCardType.
     */
    public static boolean isPostType(int type) {
        return type == 54 ||
                type == 56;
    }

    public static boolean isAdType(int type) {
        return type == 23;
    }

    public static boolean isGifType(int type) {
        return type == 75 ||
                type == 76;
    }

    public static boolean isLiveType(int type) {
        return type == 73 ||
                type == 74;
    }
}
