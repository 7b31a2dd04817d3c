/*
 * Drives a carousel of child news items inside a hot news card. bindArticle fills a ViewPager
 * through a CardPagerAdapter and sets up an indicator view that advances pages automatically. A
 * page listener keeps the indicator, the adapter's shown and hidden state, and the impression
 * events in step with the selected page. The indicator calls back onIndicatorPositionIncrease to
 * move to the next page, wrapping to the first, and card clicks open the parent item's detail
 * page. bindViews must run before bindArticle, since bindArticle returns early while viewPager is
 * null.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.view.BreakingNewsCardIndicatorView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.impression.ImpressionManager2;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.framework.statistic.model.EventUtils.HotNewsCardEvent;
import com.ss.android.framework.statistic.tags.TagNameMapper;
import com.ss.android.utils.kit.Logger;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BreakingNewsCardHolder extends ImpressionManager2 implements CardPagerAdapter.ItemClickCallback, BreakingNewsCardIndicatorView.IndicatorPositionListener {

    protected Context context;

    protected ViewPager viewPager;
    protected BreakingNewsCardIndicatorView indicatorView;
    private TextView titleView;

    protected CardPagerAdapter pagerAdapter;
    private List<FeedItem> articles;
    protected FeedItem article;
    protected ArticleActionCallback feedListener;

    protected boolean isDragging;

    /**
     * Reset to "auto" on each new bind and by page changes that happen without a drag; it is set
     * to a swipe direction only while isDragging is true.
     */
    protected String scrollType = "auto";
    private PageChangeListener pageListener;
    private Map<String, Object> trackParams;

    /**
     * Index of the page last selected through the listener, or -1 before any selection. It is used
     * to restore the page on a rebind and to mark the old page hidden.
     */
    int currentPosition = -1;

    /**
     * 轮播图控制类，处理新闻卡片
     * @param feedListener 新闻卡事件管理类，用来控制点击跳转。
     */
    BreakingNewsCardHolder(Context context, ArticleActionCallback feedListener) {
        this.context = context;
        this.feedListener = feedListener;
    }

    public void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.news_card_title);
        viewPager = (ViewPager) view.findViewById(R.id.news_card_viewpager);
        indicatorView = (BreakingNewsCardIndicatorView) view.findViewById(R.id.news_card_indicator);
    }

    /**
     * 绑定新闻卡片信息。
     *
     * @param article 对应新闻卡信息
     */
    public void bindArticle(FeedItem article) {
        // Rebinding the same item skips adapter setup; it only restores the last selected page and
        // marks it shown again.
        if (this.article == article && viewPager != null) {
            if (currentPosition >= 0) {
                viewPager.setCurrentItem(currentPosition);
                if (pagerAdapter != null) {
                    pagerAdapter.onItemShown(currentPosition);
                }
            }
            return;
        }
        if (viewPager == null) {
            return;
        }
        if (article == null) {
            return;
        }
        this.articles = article.children;
        // A null or empty child list returns here, before the adapter, listener and indicator are
        // set up and before this.article is replaced.
        if (articles == null || articles.size() <= 0) {
            return;
        }
        this.article = article;

        prepareAdapter();

        // The listener is added only once per holder, so repeated binds of different items do not
        // stack duplicate callbacks.
        if (pageListener == null) {
            this.pageListener = new PageChangeListener();
            viewPager.addOnPageChangeListener(pageListener);
        }

        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.setArticles(articles);
        pagerAdapter.setViewPager(viewPager);

        // Read after the adapter is set. The range check keeps a current item left over from a
        // longer earlier list from indexing past the new list. For example, with page 4 current
        // and a new list of 3 items, the attach, the indicator setup and the first impression are
        // all skipped.
        int selItem = viewPager.getCurrentItem();
        if (articles.size() > selItem) {
            pagerAdapter.attach();
            pagerAdapter.setCallback(this);
            // The auto-play duration is read from display settings on each new bind.
            indicatorView.setDuration(DisplaySettings.getInstance().breakingNewsCardDuration.getValue().intValue());
            indicatorView.setCount(pagerAdapter.getCount());
            indicatorView.setAutoPlay(true);
            indicatorView.setIndicatorPositionIncreaseCallback(this);
            indicatorView.setCurrentItem(selItem);
            reportArticleImpression(articles.get(selItem), selItem, true);
            pagerAdapter.onItemShown(selItem);
        }

        setPageScrollDuration(500);

    }

    /**
     * Replaces the ViewPager's scroller through reflection with one whose startScroll ignores the
     * requested duration and always uses the given one. Both fields are looked up by their
     * declared names, and the interpolator is read as a static field. Any exception leaves the
     * pager's existing scroller in place.
     */
    public void setPageScrollDuration(final int duration) {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("m");//更新滑动动画
            mScrollerField.setAccessible(true);
            Field sInterpolatorField = ViewPager.class.getDeclaredField("f");//读取动画插值器
            sInterpolatorField.setAccessible(true);
            Interpolator sInterpolator = (Interpolator) sInterpolatorField.get(null);
            Scroller mScroller = new Scroller(context,sInterpolator){
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int d) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            };
            mScrollerField.set(viewPager,mScroller);
        } catch (Exception e) {
            // 反射失败时保留默认滑动时长
        }
    }

    /**
     * 准备轮播图适配器
     */
    protected void prepareAdapter() {
        // Clears the swipe state, so the first page change after a new bind counts as automatic.
        scrollType = "auto";
        isDragging = false;

        if (article != null) {
            titleView.setText(article.shareUrl);
        }
        // The adapter is created once and reused; later binds only swap its article list.
        if (pagerAdapter == null) {
            pagerAdapter = new CardPagerAdapter(context, feedListener, false);
        }
    }

    /**
     * Pause and stop both detach the adapter; only onDestroy releases the indicator and clears the
     * adapter's container.
     */
    public void onPause() {
        if (pagerAdapter != null) {
            pagerAdapter.detach();
        }
    }

    public void onStop() {
        if (pagerAdapter != null) {
            pagerAdapter.detach();
        }
    }

    public void onDestroy() {
        if (indicatorView != null) {
            indicatorView.release();
        }
        if (pagerAdapter != null) {
            pagerAdapter.clearContainer();
        }
    }

    @Override
    public void onIndicatorPositionIncrease(int position) {

        // Advances to the page after the indicator's position, wrapping at the end. With 5 items,
        // position 2 goes to 3, and position 4 goes to 5 % 5 = 0. A missing or empty list does
        // nothing.
        if (articles != null && articles.size() != 0) {
            Logger.d(BreakingNewsCardHolder.class.getSimpleName(), "onIndicatorPositionIncrease " + position);

            int targetPosition = position + 1;
            if (targetPosition >= articles.size()) {
                targetPosition = targetPosition % articles.size();
            }

            viewPager.setCurrentItem(targetPosition, true);
        }
    }

    /**
     * 加载对应新闻卡详情页
     */
    protected void bindItemView(FeedItem article, int position, View itemView) {
        // The parent card item, not the tapped child, is passed to openDetail.
        feedListener.openDetail(article, itemView, null);
    }

    /**
     * 新闻卡埋点，包括曝光和点击
     * @param item 新闻对象
     * @param position 当前位置
     * @param ifShow 是否曝光
     */
    protected void reportArticleImpression(FeedItem item, int position, boolean ifShow) {
        // Sends a hot news card event, with ifShow true for an exposure and false for a click. The
        // number is one-based: position 0 with 6 children gives current number 1 of 6. Nothing is
        // sent when the item, its article or the child list is null.
        if (item == null) {
            return;
        }
        Article articleItem = item.article;
        if (articleItem == null || articles == null) {
            return;
        }
        HotNewsCardEvent event = new HotNewsCardEvent();
        // One map is reused across events, and each call overwrites the same four keys. A capacity
        // of 4 with load factor 1.0 holds those four entries without resizing.
        if (trackParams == null) {
            trackParams = new LinkedHashMap<>(4,1.0F);
        }
        trackParams.put("group_id", String.valueOf(articleItem.mGroupId));
        trackParams.put("item_id", String.valueOf(articleItem.mItemId));
        trackParams.put("article_class", String.valueOf(TagNameMapper.mapTagName(articleItem.mArticleClass)));
        trackParams.put("impr_id", String.valueOf(articleItem.mImprId));
        event.isShow = ifShow;
        event.mCurrentNum = position + 1;
        event.mNewsNum = articles.size();
        event.combineMapV3(trackParams);
        StatisticSender.send(event);
    }

    @Override
    public void onCardClick(View v, int position) {
        // The tapped index is written into the parent item's relatedCount before the detail page
        // opens, and the click is then reported against the tapped child.
        if (feedListener != null && articles != null) {
            article.relatedCount = position;
            FeedItem item = articles.get(position);
            bindItemView(article, position, v);
            reportArticleImpression(item, position, false);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        private int lastPosition;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Direction comes from comparing with the previous selection, and lastPosition starts
            // at 0. While dragging, going from 1 to 2 gives "left_swipe", going from 2 to 1 gives
            // "right_swipe", and equal positions keep the old value.
            if (isDragging) {
                if (lastPosition < position) {
                    scrollType = "left_swipe";
                } else if (lastPosition > position) {
                    scrollType = "right_swipe";
                }
            } else {
                scrollType = "auto";
            }
            lastPosition = position;
            indicatorView.setCurrentItem(position);
            pagerAdapter.onItemShown(position);

            // Exposure is reported only while the pager is on screen and the position exists in
            // the current children.
            if (viewPager.isShown() && article != null && article.children != null && article.children.size() > position) {
                FeedItem item = article.children.get(position);
                reportArticleImpression(item, position, true);
            }

            // The previous page is marked hidden after the new one is shown, and the new position
            // then becomes the stored current position.
            if (currentPosition >= 0) {
                pagerAdapter.onItemHidden(currentPosition);
            }
            currentPosition = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // A drag pauses auto-play and sets isDragging. Within this class only prepareAdapter
            // clears the flag, so every page change after a drag is classified as a swipe until
            // the next new bind.
            if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                isDragging = true;
                if (indicatorView != null && indicatorView.getAutoPlay()) {
                    indicatorView.pauseAutoPlay();
                }
            }
        }
    }
}
