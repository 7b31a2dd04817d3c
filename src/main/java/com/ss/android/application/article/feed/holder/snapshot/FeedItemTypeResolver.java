/*
 * Turns a feed item into the view type number a list uses to pick its card, and provides size
 * helpers for cover images and videos. resolveViewType resolves delayed article data, then tries
 * either the favorites-tab empty case or the list-style table in resolveItemType. On a miss it
 * re-parses the article's extension data, copies the article's list style onto the item, applies
 * extra fields from the JSON text in the item's language field, and tries the table again. After a
 * second miss it logs the item and, for type 0 items with no positive viewTime, falls back to
 * resolveImageLayout, which also writes the shared LargeImageFeedHolder.flags. mapTopbuzzType
 * reuses the table's basic style groups to return ItemTypeIds values.
 */
package com.ss.android.application.article.feed.holder.snapshot;

import android.text.TextUtils;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.ArticleListUtils;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.article.cardparse.CellRefParser;
import com.ss.android.application.article.article.cardparse.DelayResolver;
import com.ss.android.application.article.feed.LargeImageFeedHolder;
import com.ss.android.application.article.feed.helper.ArticleExtKt;
import com.ss.android.framework.image.ImageInfo;
import com.ss.android.topbuzz.feature.contract.ItemTypeIds;
import com.ss.android.utils.ErrorReporter;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedItemTypeResolver {
    /**
     * Returns -1 for a null item or a non-negative favorListStyle, otherwise 0. resolveViewType
     * reaches it only with a non-null item whose favorListStyle is negative, so there it gives 0.
     */
    private static int resolveEmptyType(FeedItem feedItem) {
        return (feedItem == null || feedItem.favorListStyle >= 0) ? -1 : 0;
    }

    private static int resolveItemType(FeedItem feedItem, int tabType) {
        if (feedItem != null) {
            // Tab type 2 reads favorListStyle; every other tab reads listStyle.
            int listStyle = tabType == 2 ? feedItem.favorListStyle : feedItem.listStyle;
            // Checked first, so a video item gets 32 whatever its list style.
            if (ArticleListUtils.isVideoItem(feedItem)) {
                return 32;
            }
            if (listStyle == 33 || listStyle == 39) {
                return 31;
            }
            // KOL articles take their cell type here. This comes ahead of every style check below,
            // but after the video check and styles 33 and 39.
            if (feedItem.article != null && ArticleExtensionsKt.isKOL(feedItem.article)) {
                return ArticleExtKt.getCellType(feedItem);
            }
            // Styles 70 to 76 and 59 map to themselves.
            if (listStyle == 70) {
                return 70;
            }
            if (listStyle == 71) {
                return 71;
            }
            if (listStyle == 72) {
                return 72;
            }
            if (listStyle == 73) {
                return 73;
            }
            if (listStyle == 74) {
                return 74;
            }
            if (listStyle == 75) {
                return 75;
            }
            if (listStyle == 76) {
                return 76;
            }
            if (listStyle == 59) {
                return 59;
            }
            // The remaining styles fold into small codes; for example, style 16 gives 2 and style
            // 19 gives 0.
            if (listStyle == 0 || listStyle == 8) {
                return 3;
            }
            if (listStyle == 3 || listStyle == 16 || listStyle == 10 || listStyle == 7 || listStyle == 9 || listStyle == 18) {
                return 2;
            }
            if (listStyle == 2 || listStyle == 14) {
                return 1;
            }
            if (listStyle == 1 || listStyle == 19 || listStyle == 15 || listStyle == 12 || listStyle == 17 || listStyle == 5) {
                return 0;
            }
            if (listStyle == 6) {
                return 5;
            }
            if (listStyle == 11 || listStyle == 13) {
                return 6;
            }
            if (listStyle == 20) {
                return 4;
            }
            if (listStyle == 23) {
                return 8;
            }
            if (listStyle == 46) {
                return 46;
            }
            if (listStyle == 24) {
                return 11;
            }
            if (listStyle == 25) {
                return 12;
            }
            if (listStyle == 26) {
                return 13;
            }
            if (listStyle == 28 || listStyle == 27) {
                return 14;
            }
            if (listStyle == 30) {
                return 16;
            }
        }
        // -1 marks a null item or a style outside the table, and makes resolveViewType try its
        // fallback.
        return -1;
    }

    public static int resolveViewType(int tabType, FeedItem feedItem, int maxWidth, int maxHeight) {
        if (feedItem == null || feedItem.article == null) {
            return -1;
        }
        // Delayed article data is resolved before any style is read.
        DelayResolver.resolveDelayArticle(feedItem);
        // With tab type 2 and a negative favorListStyle, resolveEmptyType returns 0, so the item
        // resolves at once without reading its style.
        int resolveItemType = (tabType == 2 && feedItem.favorListStyle < 0) ? resolveEmptyType(feedItem) : resolveItemType(feedItem, tabType);
        if (resolveItemType != -1) {
            return resolveItemType;
        }
        try {
            if (!(feedItem == null || feedItem.article == null)) {
                if (feedItem.article.articleDelayInfo != null) {
                    feedItem.article.articleDelayInfo.resolve(feedItem.article);
                }
                feedItem.article.parseExtJson();
            }
            // Only listStyle is replaced here, so on tab 2 the retry still reads favorListStyle as
            // the extra fields leave it.
            feedItem.listStyle = feedItem.article.mListStyle;
            if (!TextUtils.isEmpty(feedItem.language)) {
                // Invalid JSON is logged and yields null, so the extra fields are skipped but the
                // retry still runs.
                JSONObject parseExtJson = parseExtJson(feedItem.language);
                if (parseExtJson != null) {
                    CellRefParser.INSTANCE.applyExtraFields(feedItem, parseExtJson, false);
                }
            }
            resolveItemType = resolveItemType(feedItem, tabType);
            if (resolveItemType != -1) {
                return resolveItemType;
            }
        } catch (Exception e) {
            ErrorReporter.logError(e);
        }
        ErrorReporter.logError(new Throwable(buildDebugInfo(feedItem)));
        // Only items of type 0 with no positive viewTime get the image layout fallback; all other
        // items end as -1.
        if (feedItem.type != 0 || feedItem.viewTime > 0) {
            return -1;
        }
        // flags is a shared static array, cleared so entries from an earlier item do not carry
        // over to this one.
        Arrays.fill(LargeImageFeedHolder.flags, false);
        return resolveImageLayout(maxWidth, maxHeight, feedItem, LargeImageFeedHolder.flags);
    }

    private static JSONObject parseExtJson(String ext_json) {
        try {
            return new JSONObject(ext_json);
        } catch (JSONException e) {
            ErrorReporter.logError(new Throwable(e));
            return null;
        }
    }

    /**
     * Values are joined with no separators; any exception while building gives an empty string.
     */
    private static String buildDebugInfo(FeedItem feedItem) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append(feedItem.syncPending);
            sb.append(feedItem.listStyle);
            if (feedItem.language != null) {
                sb.append(feedItem.language);
            }
            if (!(feedItem.article == null || feedItem.article.mExtJson == null)) {
                sb.append(feedItem.article.isDelayResolve);
                sb.append(feedItem.article.mExtJson);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // Fills flags with the image parts to show and returns the layout type
    private static int resolveImageLayout(int maxWidth, int maxHeight, FeedItem feedItem, boolean[] flags) {
        if (feedItem == null || feedItem.article == null || flags == null || flags.length < 3) {
            return 0;
        }
        Article article = feedItem.article;
        // A negative item style falls back to the article's own style.
        int listStyle = feedItem.listStyle >= 0 ? feedItem.listStyle : article.mListStyle;
        boolean isVideo = article.isVideoDetail();
        int imageHeight = calcImageHeight(article, maxWidth, maxHeight);
        // Stays 6 for articles that are quote or image details, since that branch sets nothing.
        int layoutType = 6;
        boolean showLargeImage = false;
        boolean showImageList = false;
        boolean showMiddleImage = false;
        boolean isListStyle20 = false;
        if (listStyle == Article.LIST_STYLE_GIF_STATIC || listStyle == Article.LIST_STYLE_ESSAY) {
            showLargeImage = true;
            layoutType = 2;
        } else if (listStyle == Article.LIST_STYLE_GIF_STATIC_RIGHT || listStyle == Article.LIST_STYLE_ESSAY_RIGHT) {
            showMiddleImage = true;
            layoutType = 0;
        } else if (listStyle == Article.LIST_STYLE_FUNC_DIRECT) {
            isListStyle20 = true;
            layoutType = 4;
        } else if (isVideo || article.isQuoteOrImageDetail()) {
            // Video articles start at -1 and let commentCount pick the layout; counts above 3, and
            // cases whose image condition fails, keep -1.
            if (!article.isQuoteOrImageDetail()) {
                layoutType = -1;
                if (!article.mVideo.isVertical() && !article.mVideo.isSquare()) {
                    // For non-vertical, non-square video, count 2 with a positive image height
                    // shows the large image with layout 5. Count 3 gives layout 2 without setting
                    // any image flag. For example, count 2 with imageHeight 0 stays -1.
                    switch (feedItem.commentCount) {
                        case 0:
                            layoutType = 3;
                            break;
                        case 1:
                            if (article.mMiddleImage != null) {
                                showMiddleImage = true;
                                layoutType = 0;
                            }
                            break;
                        case 2:
                            if (imageHeight > 0) {
                                showLargeImage = true;
                                layoutType = 5;
                            }
                            break;
                        case 3:
                            if (imageHeight > 0) {
                                layoutType = 2;
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    // Vertical or square video follows the same cases, except that count 2 gives
                    // layout 6.
                    switch (feedItem.commentCount) {
                        case 0:
                            layoutType = 3;
                            break;
                        case 1:
                            if (article.mMiddleImage != null) {
                                showMiddleImage = true;
                                layoutType = 0;
                            }
                            break;
                        case 2:
                            if (imageHeight > 0) {
                                showLargeImage = true;
                                layoutType = 6;
                            }
                            break;
                        case 3:
                            if (imageHeight > 0) {
                                layoutType = 2;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (article.mLargeImage != null && imageHeight > 0) {
            showLargeImage = true;
            layoutType = 2;
        } else if (article.mImageInfoList != null && article.mImageInfoList.size() > 0) {
            showImageList = true;
            layoutType = 1;
        } else if (article.mMiddleImage != null) {
            showMiddleImage = true;
            layoutType = 0;
        } else {
            layoutType = 3;
        }
        // Entries 0 to 3 record the large image, the image list, the middle image and the
        // LIST_STYLE_FUNC_DIRECT case for the caller.
        flags[0] = showLargeImage;
        flags[1] = showImageList;
        flags[2] = showMiddleImage;
        flags[3] = isListStyle20;
        return layoutType;
    }

    /**
     * Prefers the large image, then the middle image, then the first non-null entry of the image
     * list; returns null if there is none.
     */
    public static ImageInfo getCoverImage(Article article) {
        if (article == null) {
            return null;
        }
        if (article.mLargeImage != null) {
            return article.mLargeImage;
        }
        if (article.mMiddleImage != null) {
            return article.mMiddleImage;
        }
        if (article.mImageInfoList != null) {
            for (ImageInfo imageInfo : article.mImageInfoList) {
                if (imageInfo != null) {
                    return imageInfo;
                }
            }
        }
        return null;
    }

    public static int calcImageHeight(Article article, int width, int maxHeight) {
        ImageInfo coverImage = getCoverImage(article);
        int height;
        if (coverImage != null && width > 0) {
            // Scales the cover's height to the given width with integer division and caps it at
            // maxHeight. A 600x400 cover at width 300 gives 400*300/600 = 200, which is cut to 150
            // if maxHeight is 150. Missing image sizes or a non-positive width give 0.
            height = (coverImage.mHeight <= 0 || coverImage.mWidth <= 0) ? 0 : (coverImage.mHeight * width) / coverImage.mWidth;
            if (height > maxHeight) {
                height = maxHeight;
            }
        } else {
            height = 0;
        }
        return height;
    }

    public static int calcVideoHeight(Article article, int width) {
        int height = 0;
        if (article != null) {
            try {
                // Uses the same scaling from the video's size, without a cap; 1280x720 at width
                // 360 gives 720*360/1280 = 202 after truncation, and any exception leaves 0.
                if (article.isDetailVideoType() && article.mVideo.hasValidSize() && width > 0) {
                    height = (article.mVideo.height * width) / article.mVideo.width;
                }
            } catch (Exception e) {
            }
        }
        return height;
    }

    /**
     * Uses the same style groups as resolveItemType's small codes but returns ItemTypeIds values;
     * unlisted styles give -1.
     */
    public static int mapTopbuzzType(int listStyle) {
        if (listStyle == 0 || listStyle == 8) {
            return ItemTypeIds.INSTANCE.getTextItemType();
        }
        if (listStyle == 3 || listStyle == 16 || listStyle == 10 || listStyle == 7 || listStyle == 9 || listStyle == 18) {
            return ItemTypeIds.INSTANCE.getLargeImageItemType();
        }
        if (listStyle == 2 || listStyle == 14) {
            return ItemTypeIds.INSTANCE.getMultiImageItemType();
        }
        if (listStyle == 1 || listStyle == 19 || listStyle == 15 || listStyle == 12 || listStyle == 17 || listStyle == 5) {
            return ItemTypeIds.INSTANCE.getMiddleImageItemType();
        }
        if (listStyle == 6) {
            return ItemTypeIds.INSTANCE.getLargeVideoItemType();
        }
        if (listStyle == 11 || listStyle == 13) {
            return ItemTypeIds.INSTANCE.getVideoItemType();
        }
        return -1;
    }
}
