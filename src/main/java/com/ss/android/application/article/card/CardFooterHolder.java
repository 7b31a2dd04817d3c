/*
 * Binds the footer row of a feed card: bindView looks up the row's views, bindItem shows the card
 * payload's title and a divider, and a tap asks the action callback to show the menu for the bound
 * item, anchored at the row. bindView must run before bindItem, which uses the views it stores.
 */
package com.ss.android.application.article.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.CircularProgressView;

import java.util.concurrent.atomic.AtomicBoolean;

public class CardFooterHolder extends BaseFeedHolder {

    View rootView;
    private View dividerView;
    private TextView titleView;
    private View arrowView;
    private CircularProgressView progressView;
    ArticleActionCallback listener;
    FeedItem article;
    private CardPayload data;


    public CardFooterHolder(ViewGroup parent, Context context,
                            ArticleListAdapter eventSender,
                            ArticleActionCallback listener,
                            EventParamHelper helper) {
        super(parent, context, eventSender, listener, helper);
        // Kept here as well because the click handler calls showMenu on it.
        this.listener = listener;
    }

    @Override
    public void bindView(View itemView, EventParamHelper helper) {
        this.rootView = itemView;
        dividerView = itemView.findViewById(R.id.card_footer_divider);
        titleView = (TextView) itemView.findViewById(R.id.text);
        arrowView = itemView.findViewById(R.id.text_right_arrow);
        progressView = (CircularProgressView) itemView.findViewById(R.id.progressbar);
    }

    @Override
    public void bindItem(FeedItem article, int position, AtomicBoolean reused) {
        // With a null item or a null payload nothing is rebound, so the row keeps its previous
        // text and listener. With a null payload the article field is still updated first.
        if (article == null) {
            return;
        }
        this.article = article;
        this.data = article.cardPayload;
        if (this.data == null) {
            return;
        }
        titleView.setText(data.title);
        rootView.setOnClickListener(clickListener);
        if (dividerView != null) {
            // Hidden articles get no divider. The null check covers layouts without the divider
            // id, where findViewById returns null.
            dividerView.setVisibility(article.hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.card_footer;
    }

    /**
     * Reads listener and article at tap time, so a reused row opens the menu for the item bound
     * last.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.showMenu(article, rootView);
            }
        }
    };
}
