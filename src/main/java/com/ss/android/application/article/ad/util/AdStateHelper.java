/*
 * Sets displayType on the native ads of an article detail page. For a detail video article, each
 * top, bottom and related ad of type one gets 200; otherwise each gets 202. Ads of other types are
 * left unchanged. Also exposes the ad view factory singleton.
 */
package com.ss.android.application.article.ad.util;

import com.ss.android.application.article.ad.factory.AdViewFactory;
import com.ss.android.application.article.ad.factory.AdViewFactoryImpl;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.AdTypes;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailInfo;
import com.ss.android.application.article.detail.RelatedItem;

public class AdStateHelper {
    /**
     * 更新和广告相关的状态
     */
    public static void updateArticleAds(ArticleDetailInfo articleDetailInfo, Article article) {
        if (article == null || articleDetailInfo == null) {
            return;
        }
        if (article.isDetailVideoType()) {
            if (articleDetailInfo.topAd instanceof NativeAd) {
                markAdVisible((NativeAd) articleDetailInfo.topAd);
            }
            if (articleDetailInfo.bottomAd instanceof NativeAd) {
                markAdVisible((NativeAd) articleDetailInfo.bottomAd);
            }
            // relatedItems is iterated directly, so a null list throws NullPointerException here.
            for (RelatedItem item : articleDetailInfo.relatedItems) {
                if (item.ad instanceof NativeAd) {
                    markAdVisible(item.ad);
                }
            }
        } else {
            if (articleDetailInfo.topAd instanceof NativeAd) {
                markAdCollapsed((NativeAd) articleDetailInfo.topAd);
            }
            if (articleDetailInfo.bottomAd instanceof NativeAd) {
                markAdCollapsed((NativeAd) articleDetailInfo.bottomAd);
            }
            for (RelatedItem item : articleDetailInfo.relatedItems) {
                if (item.ad instanceof NativeAd) {
                    markAdCollapsed(item.ad);
                }
            }
        }
    }

    /**
     * Sets the same 202 value as markAdCollapsed, for callers outside this class.
     */
    public static void markAdHidden(NativeAd ad) {
        if (null == ad)
            return;
        if (AdTypes.isAdTypeOne(ad)) {
            ad.displayType = 202;
        }
    }

    private static void markAdVisible(NativeAd ad) {
        if (null == ad)
            return;
        // Only ads for which AdTypes.isAdTypeOne holds are changed; others keep their current
        // displayType.
        if (AdTypes.isAdTypeOne(ad)) {
            ad.displayType = 200;
        }
    }

    private static void markAdCollapsed(NativeAd ad) {
        if (null == ad)
            return;
        if (AdTypes.isAdTypeOne(ad))
            ad.displayType = 202;
    }

    public static AdViewFactory getAdProvider() {
        return AdViewFactoryImpl.getInstance();
    }

}
