/*
 * Shows the "last read" notice row in a feed list. bindView keeps the root view, finds the
 * description text view and caps its width, loads four localized strings, and makes the whole row
 * clickable. bindItem then writes one of two messages for items of type -1. A click passes the row
 * to the data model's addHeaderView. The strings and descView come from bindView, so it must run
 * before bindItem.
 */
package com.ss.android.application.article.feed.holder.breaking.lastread;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.application.article.feed.holder.breaking.BaseFeedHolder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

import java.util.concurrent.atomic.AtomicBoolean;

public class LastReadHolder extends BaseFeedHolder implements View.OnClickListener {
    protected AppData appCore;
    private String recentText;
    private String refreshText;
    private String refreshTooEarlyText;
    private String tooEarlyText;
    private TextView descView;
    private ViewGroup rootView;

    public LastReadHolder(ViewGroup viewGroup, Context context, ArticleListAdapter articleListAdapter, ArticleActionCallback articleActionCallback, EventParamHelper eventParamHelper) {
        super(viewGroup, context, articleListAdapter, articleActionCallback, eventParamHelper);
        // initDescView, bindView and formatLastReadTime all read this context.
        this.context = context;
    }

    private void initDescView() {
        this.descView = (TextView) this.rootView.findViewById(R.id.last_read_desc_tv);
        // Leaves 80dp of the screen width for the rest of the row; on a 1080px screen at density 3
        // that gives 1080 - 240 = 840px.
        this.descView.setMaxWidth(ViewUtils.getScreenWidth(this.context) - ((int) ViewUtils.dip2Px(this.context, 80)));
    }

    @Override
    protected int getLayoutId() {
        return JpAwareLayoutIds.INSTANCE.getLastReadNotifyLayout();
    }

    @Override
    public void bindItem(FeedItem feedItem, int i, AtomicBoolean atomicBoolean) {
        // Null items and items of any other type leave whatever text an earlier bind set.
        if (feedItem != null && feedItem.type == -1) {
            String desc;
            // Favored items get the too-early text with 24 filled into its format placeholder,
            // followed by the matching too-early refresh text.
            if (feedItem.favored) {
                desc = String.format(this.tooEarlyText, new Object[]{Integer.valueOf(24)});
                this.descView.setText(desc + this.refreshTooEarlyText);
                return;
            }
            desc = formatLastReadTime(feedItem.publishTime);
            this.descView.setText(desc + this.refreshText);
        }
    }

    @Override
    public void bindView(View view, EventParamHelper eventParamHelper) {
        this.rootView = (ViewGroup) view;
        initDescView();
        this.appCore = AppData.getInstance();
        // Runs before the strings below are read from the context.
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(this.context);
        this.recentText = this.context.getString(R.string.feed_last_read_recent);
        this.tooEarlyText = this.context.getString(R.string.feed_last_read_desc_too_early);
        this.refreshText = this.context.getString(R.string.feed_last_read_refresh);
        this.refreshTooEarlyText = this.context.getString(R.string.feed_last_read_refresh_too_early);
        this.rootView.setOnClickListener(this);
    }

    private String formatLastReadTime(long time) {
        // Ten minutes in milliseconds; an item published 5 minutes ago gives 300000, which is
        // under the limit, so the short recent text is used.
        if (System.currentTimeMillis() - time < 600000) {
            return this.recentText;
        }
        TimeFormatter timeFormatter = new TimeFormatter(this.context);
        // time is in milliseconds like currentTimeMillis, so dividing by 1000 gives the seconds
        // passed to formatRelativeTime; the result fills the placeholder of last_read_here_desc.
        return this.context.getString(R.string.last_read_here_desc, new Object[]{timeFormatter.formatRelativeTime(this.context, time / 1000)});
    }

    @Override
    public void onClick(View view) {
        // Clicks before a data model is set are ignored.
        if (this.dataModel != null) {
            this.dataModel.addHeaderView(view);
        }
    }
}
