/*
 * ViewPager adapter for a strip of feed cards, each inflated as a breaking-news card or, when
 * isBdBanner is set, as a banner card. Inflated views are kept in a position-keyed cache, so
 * paging back reuses them, and every instantiation reports an impression through the card's
 * holder. onItemShown and onItemHidden look views up in the same cache to add or remove their
 * holders in the inherited impression tracking. clearContainer drops the cache, so the next
 * instantiation rebuilds it.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.newdetail.LRUCacheLinkedHashMap;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.impression.ImpressionManager;
import com.ss.android.framework.impression.ImpressionPagerAdapter;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.util.ArrayList;
import java.util.List;

class CardPagerAdapter extends ImpressionPagerAdapter {

    private List<FeedItem> articles = new ArrayList<>();

    private LayoutInflater inflater;
    private Context context;
    ItemClickCallback callback;
    private ArticleActionCallback feedCallback;
    private boolean isBdBanner;


    // cache of inflated card views by position
    private LRUCacheLinkedHashMap<Integer, View> cache;
    /**
     * Starts at 4 and is reset by setArticles.
     */
    private int cacheSize = 4;

    public interface ItemClickCallback {
        void onCardClick(View view, int position);
    }

    CardPagerAdapter(Context context, ArticleActionCallback feedCallback, boolean isBdBanner) {
        this.context = context;
        this.feedCallback = feedCallback;
        this.inflater = LayoutInflater.from(this.context);
        this.isBdBanner = isBdBanner;
    }

    void setArticles(final List<FeedItem> feedItems) {
        if (feedItems == null || feedItems.size() < 1) {
            return;
        }
        articles.clear();
        articles.addAll(feedItems);
        // Null or empty input is ignored and the old list stays. The cache holds 4 views for up to
        // 4 items and 8 beyond that, for example 6 items give 8; the fresh cache discards views
        // built for the previous list.
        cacheSize = feedItems.size() <= 4 ? 4 : 8;
        cache = new LRUCacheLinkedHashMap<>(cacheSize, 1f, true);

        notifyDataSetChanged();
    }

    void setCallback(ItemClickCallback callback) {
        this.callback = callback;
    }

    @Override public int getCount() {
        return articles == null ? 0 : articles.size();
    }

    public FeedItem getArticle(int position) {
        // Positions at or past the end give null; bindData and reportImpression then return early.
        if (getCount() <= position) {
            return null;
        }
        return articles.get(position);
    }

    @Override public Object instantiateItem(ViewGroup container, int position) {
        NewsCardHolder holder = null;
        View itemView = null;

        final FeedItem article = getArticle(position);

        // if cache exists, find in cache
        if (cache != null) {
            itemView = cache.get(position);
        } else {
            // clearContainer sets the cache to null, so it is rebuilt here at the current size.
            cache = new LRUCacheLinkedHashMap<>(cacheSize, 1f, true);
        }

        // A cache miss builds a new view and holder. BannerHolder is assigned to a NewsCardHolder
        // variable, so it gets the same binding and impression calls. The holder is stored as the
        // view's tag for later lookups, and the click listener keeps this position.
        if (itemView == null) {
            itemView = inflater.inflate(isBdBanner ? R.layout.layout_bd_banner_card_item :
                    R.layout.layout_breaking_news_card_item, null, false);
            if (isBdBanner) {
                holder = new BannerHolder(context);
            } else {
                holder = new NewsCardHolder(context);
            }
            holder.bindViews(itemView);
            holder.bindData(article);
            itemView.setTag(holder);
            itemView.setOnClickListener(new ItemClickListener(position));
            cache.put(position, itemView);
        } else if (itemView.getTag() instanceof NewsCardHolder) {
            holder = (NewsCardHolder) itemView.getTag();
        }

        // The impression is reported on every instantiation, including cache hits.
        if (holder != null) {
            holder.reportImpression(article, feedCallback);
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container, final int position, final Object object) {
        // destroyItem: satisfy PagerAdapter
        // to ImpressionPagerAdapter
        super.destroyItem(container, position, object);

        if (object instanceof View) {
            // The view stays in the cache, so instantiating the same position again adds that same
            // view back.
            container.removeView((View) object);
        }
    }

    @Override
    public ImpressionManager getImpressionManager() {
        EventParamHelper eventParamHelper = null;
        String categoryName = null;

        if (feedCallback != null) {
            eventParamHelper = feedCallback.getEventParamHelper();
        } else {
            eventParamHelper = new EventParamHelper(CardPagerAdapter.class.getName());
        }

        if (eventParamHelper != null && eventParamHelper.containsKey("category_name")) {
            categoryName = eventParamHelper.getString("category_name", "");
        }
        // The manager is created once, so the category name and helper only take effect on that
        // first call. Without a feed callback, a helper named after this class is used.
        if (manager == null) {
            manager = ServiceManager.getServiceOrNull(ImpressionService.class).getImpressionDelegate().createImpressionManager(null, 1, categoryName, eventParamHelper);
        }
        return manager;
    }

    public void onItemShown(int viewPagerPosition) {
        // Only positions whose views are still cached can be tracked; evicted or never-built
        // positions are ignored.
        if (cache != null && cache.containsKey(viewPagerPosition)) {
            View itemView = cache.get(viewPagerPosition);
            if (itemView.getTag() instanceof NewsCardHolder) {
                addItem((NewsCardHolder) itemView.getTag());
            }
        }
    }

    public void onItemHidden(int viewPagerPosition) {
        if (cache != null && cache.containsKey(viewPagerPosition)) {
            View itemView = cache.get(viewPagerPosition);
            if (itemView.getTag() instanceof NewsCardHolder) {
                removeItem((NewsCardHolder) itemView.getTag());
            }
        }
    }

    @Override
    public void clearContainer() {
        super.clearContainer();
        if (cache != null) {
            cache.clear();
            cache = null;
        }
    }

    @Override public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object.
        return view == object;
    }

    private class ItemClickListener implements View.OnClickListener {
        private int position;

        ItemClickListener(int position) {
            this.position = position;
        }

        @Override public void onClick(View v) {
            if (callback != null) {
                callback.onCardClick(v, position);
            }
        }
    }
}
