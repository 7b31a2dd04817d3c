/*
 * Fills a recycled feed cell from the item's badge card. bindView looks up the title, description
 * and more views in the layout named by getLayoutId, and bindItem writes the card into them, so
 * bindItem needs bindView to have run first.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.router.SmartRouter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.card.ArticleCardData;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A card cell of the feed: the card's title and description, and its more button, which opens the
 * card's page.
 */
public class FeedCardHolder extends BaseFeedHolder {
    private TextView titleView;
    private TextView descriptionView;
    private TextView moreView;

    public FeedCardHolder(ViewGroup parent, Context context, ArticleListAdapter adapter,
                          ArticleActionCallback feedListener, EventParamHelper helper) {
        super(parent, context, adapter, feedListener, helper);
    }

    @Override
    protected void bindView(View view, EventParamHelper helper) {
        titleView = view.findViewById(R.id.feed_card_title);
        descriptionView = view.findViewById(R.id.feed_card_description);
        moreView = view.findViewById(R.id.feed_card_more);
    }

    @Override
    public void bindItem(FeedItem item, int position, AtomicBoolean firstBind) {
        // A null item or an item without a badge card returns before any view is touched, so the
        // cell keeps whatever an earlier bind put into it.
        final ArticleCardData card = item == null ? null : item.badgeInfo;
        if (card == null) {
            return;
        }
        titleView.setText(card.title);
        descriptionView.setText(card.description);
        // A null or empty description hides its line instead of leaving a blank gap under the
        // title.
        descriptionView.setVisibility(TextUtils.isEmpty(card.description) ? View.GONE : View.VISIBLE);
        moreView.setVisibility(card.hasMoreButton ? View.VISIBLE : View.GONE);
        moreView.setText(card.moreButtonTitle);
        // The listener is set again on each bind and cleared to null when the card has no more
        // button or no URL, so a reused cell never opens the page of the card it showed before.
        // The lambda holds the card of this bind.
        moreView.setOnClickListener(card.hasMoreButton && !TextUtils.isEmpty(card.moreButtonUrl)
                ? v -> SmartRouter.buildRoute(context, card.moreButtonUrl).open() : null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feed_card_holder;
    }
}
