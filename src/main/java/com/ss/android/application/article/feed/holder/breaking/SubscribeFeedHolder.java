/*
 * Ties a feed card's subscribe client to the subscribe service's listener list while the card is
 * in use. bindView creates the client once and binds it to the item view. bindItem passes each
 * feed item to the client, and the first bindItem after a view bind adds the client as a listener
 * on the service manager. onViewDetached and onPause forward to the client and remove the
 * listener, while onDestroy only forwards. bindView must run before bindItem, which reads the
 * client without a null check.
 */
package com.ss.android.application.article.feed.holder.breaking;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.ArticleListAdapter;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.application.article.feed.helper.JpAwareLayoutIds;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.recyclerview.RecyclerItemCallback;
import com.ss.android.uilib.recyclerview.RecyclerItemLifecycle;
import com.ss.android.utils.kit.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SubscribeFeedHolder extends BaseFeedHolder implements RecyclerItemCallback, RecyclerItemLifecycle {
    private SubscribeClient subscribeClient;
    /**
     * True only between adding subscribeClient to the manager and removing it, so repeated binds
     * do not add it twice and a detach followed by a pause removes it only once.
     */
    private boolean subscribed;

    public SubscribeFeedHolder(ViewGroup parent, Context applicationContext, ArticleListAdapter adapter, ArticleActionCallback articleActionCallback, EventParamHelper eventParamHelper) {
        super(parent, applicationContext, adapter, articleActionCallback, eventParamHelper);
    }

    @Override
    protected int getLayoutId() {
        return JpAwareLayoutIds.INSTANCE.getMultiItemScrollLayout();
    }

    @Override
    protected void bindView(View itemView, EventParamHelper eventParamHelper) {
        // The client is built once per holder and kept across later view binds.
        if (this.subscribeClient == null) {
            this.subscribeClient = new SubscribeClient(this.context, this.feedListener);
        }
        this.subscribeClient.bindView(itemView);
        // Clears the flag so the next bindItem registers the client.
        this.subscribed = false;
        Logger.debug("RegisterSubscribeClient", "init");
    }

    @Override
    public void bindItem(FeedItem feedItem, int position, AtomicBoolean adShowedInFeed) {
        this.subscribeClient.bindItem(feedItem);
        if (!this.subscribed) {
            ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this.subscribeClient);
            this.subscribed = true;
            Logger.debug("RegisterSubscribeClient", "reg");
        }
    }

    @Override
    public void onViewDetached() {
        if (this.subscribeClient != null) {
            this.subscribeClient.onViewDetached();
            // Whichever of detach or pause runs first removes the listener; the other then only
            // forwards to the client.
            if (this.subscribed) {
                ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this.subscribeClient);
                this.subscribed = false;
                Logger.debug("RegisterSubscribeClient", "unreg1");
            }
        }
    }

    @Override
    public void onPause() {
        if (this.subscribeClient != null) {
            this.subscribeClient.onPause();
            if (this.subscribed) {
                ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this.subscribeClient);
                this.subscribed = false;
                Logger.debug("RegisterSubscribeClient", "unreg2");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the listener registration as it is; removal happens only in onViewDetached and
        // onPause.
        if (this.subscribeClient != null) {
            this.subscribeClient.onDestroy();
        }
    }
}
