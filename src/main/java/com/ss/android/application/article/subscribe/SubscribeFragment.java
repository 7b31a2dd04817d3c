/*
 * Feed fragment for the follow channel that also fills a horizontal strip of followed sources and
 * hashtag forums. Once the view is ready, it registers with the subscribe manager, and every
 * subscribe change then calls refresh. refresh filters the manager's subscribed items and passes
 * them to an adapter built by SubscribeFactory inside the view handed to onViewCreated2. refresh
 * does nothing until that view and a context exist. After a feed refresh, the fragment scrolls to
 * fixed positions, and onDestroy removes the manager listener.
 */
package com.ss.android.application.article.subscribe;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.opinions.service.LazyOpinionsService;
import com.bytedance.i18n.business.subscribe.service.SubscribeService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.ChannelHost;
import com.ss.android.application.app.mainpage.controller.BottomTabRouter;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.holder.common.FeedHolderListener;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.subscribe.SubscribeListener;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.application.subscribe.model.SubscribeForum;
import com.ss.android.article.mynews.br.R;
import com.ss.android.topbuzz.feature.contract.SubscribableFragment;
import com.ss.android.uilib.feed.FeedScrollHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscribeFragment extends ArticleRecentFragment implements FeedHolderListener, SubscribeListener, SubscribableFragment {
    private final int rowCount = 2;
    /**
     * The list found inside headerView. It is kept so refresh can tell when the header view was
     * recreated and the list and adapter must be rebuilt.
     */
    private RecyclerView sourceList;
    /**
     * Created on the first refresh that passes the guard; setItems is only reached after that
     * point.
     */
    private SubscribeListView adapter4;
    /**
     * The view passed to onViewCreated2. While it is null, refresh returns at once.
     */
    private View headerView;
    /**
     * Click listener handed to the adapter when the adapter is created. It may still be null at
     * that moment.
     */
    private SubscribeItemListener listener;
    /** The store of the list's items that the main page hands over. */
    private ChannelHost channelHost;

    @Override
    public void setSubscribeItemListener(SubscribeItemListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setSubscribeItemListener, so it too reaches only adapters built after the
     * call.
     */
    @Override
    public void addResultHandler(SubscribeItemListener listener) {
        setSubscribeItemListener(listener);
    }

    @Override
    protected boolean shouldHideTabs() {
        return true;
    }

    @Override
    protected void bindOpinionsEntrance() {
        // getCategoryPair builds a new pair on each call; here both halves are read from two
        // separate calls.
        LazyOpinionsService.INSTANCE.getEventReporter().reportPageView((ViewGroup) feedView, getCategoryPair().first, getCategoryPair().second, paramHelper);
    }

    @Override
    public Pair<String, String> getCategoryPair() {
        // Fixed pair: category key channel_follow with an empty second part.
        return new Pair<>("channel_follow", "");
    }

    @Override
    public boolean isMultiSelectMode() {
        // If the host reports a non-empty category, the answer comes only from that category and
        // is true just for "72". Otherwise it is true only when the bottom tab is visible and sits
        // at position 2.
        if (mainPageHost != null) {
            String currentChannel = mainPageHost.getCategoryId();
            if (!StringUtils.isEmpty(currentChannel)) {
                return StringUtils.equal(currentChannel, "72");
            }
        }
        return BottomTabRouter.INSTANCE.isTabVisible(getActivity()) && BottomTabRouter.INSTANCE.getTabPosition(getActivity()) == 2;
    }

    @Override
    protected int getPageType() {
        return 4;
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();
        // Adds this fragment as header config 103 of the feed adapter, then starts listening for
        // subscribe changes.
        adapter2.addHeaderConfig(103, true, this);
        // This registration is balanced by removeListener in onDestroy. Manager callbacks arrive
        // in onSubscribeStateChanged and onSubscribeChanged.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().addListener(this);
    }

    @Override
    public void onViewCreated2(View view) {
        // The view is stored first so refresh can look the list up inside it; the strip is then
        // filled right away.
        headerView = view;
        refresh();
    }

    @Override
    public void refresh() {
        // With no header view or no context there is nothing to bind to. The call is dropped, not
        // deferred.
        if(headerView==null||getContext()==null){
            return;
        }
        // The manager's list may mix sources, forums and other types, and it may be null.
        List items = ServiceManager.getServiceOrNull(SubscribeService.class).getManager().getSubscribedItems();
        ArrayList encapusulatedItems = new ArrayList();
        if (items != null) {
            Iterator<Object> iterator = items.iterator();
            while (iterator.hasNext()) {
                Object item = iterator.next();
                // A source passes only with a positive id and a non-empty name. For example, id 0
                // or an empty name drops it. Forums get the same check on id and name, and items
                // of any other type are skipped.
                if (item instanceof SubscribeSource) {
                    SubscribeSource source = (SubscribeSource) item;
                    if (source.getSourceId() > 0 && !TextUtils.isEmpty(source.getSourceName())) {
                        encapusulatedItems.add(source);
                    }
                } else if (item instanceof SubscribeForum) {
                    SubscribeForum hashtag = (SubscribeForum) item;
                    if (hashtag.getId() > 0 && !TextUtils.isEmpty(hashtag.getName())) {
                        encapusulatedItems.add(hashtag);
                    }
                }
            }
        }
        // The list and its adapter are built on the first refresh that gets past the guard, and
        // again whenever the header view has been recreated. The listener is captured at that
        // moment, so a later setListener does not reach the adapter.
        if (sourceList == null || sourceList != headerView.findViewById(R.id.subscribed_source_list)) {
            sourceList = (RecyclerView) headerView.findViewById(R.id.subscribed_source_list);
            // Horizontal layout that is not reversed, so the strip reads left to right.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            sourceList.setLayoutManager(layoutManager);
            // Fading edges are switched off at both ends of the strip.
            sourceList.setFadingEdgeLength(0);
            sourceList.setHorizontalFadingEdgeEnabled(false);
            // The factory result is cast to RecyclerView.Adapter on the next line, so whatever the
            // factory returns must be both that and a SubscribeListView.
            adapter4 = ServiceManager.getServiceOrNull(SubscribeFactory.class).create(getContext(), this.listener);
            sourceList.setAdapter((RecyclerView.Adapter) adapter4);
        }
        // Called on every refresh, including right after the adapter is built. When nothing passes
        // the filter, the adapter gets an empty list.
        adapter4.setItems(encapusulatedItems);
    }

    @Override
    protected void setRefreshing(boolean refresing) {
        super.setRefreshing(refresing);
        // Starting a refresh redraws the feed adapter at once; ending one only runs the base
        // behaviour.
        if (refresing) {
            adapter2.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshFeed() {
        super.refreshFeed();
        // Waits 50 ms after the base refresh, then scrolls the feed to position 2 with offset 0.
        // This is skipped while there is no header view.
        if (headerView != null) {
            headerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    FeedScrollHelper.scrollToPositionWithOffset(SubscribeFragment.this.recyclerView, 2, 0);
                }
            }, 50L);
        }
    }

    @Override
    protected int getRefreshAnchorPosition() {
        // Anchor is position 2 when the feed has any items, else 0. For example, 5 items give 2
        // and an empty feed gives 0.
        return this.adapter2.getItemCount() > 0 ? 2 : 0;
    }

    @Override
    protected void scrollToNewItems() {
        // Refresh type 9 goes to position 2 with no offset and leaves hasLoaded as it was. Every
        // other type goes to position 1, shifted by the negated head_move_height_follow dimension.
        if (lastRefreshType == 9) {
            FeedScrollHelper.scrollToPositionWithOffset(this.recyclerView, 2, 0);
            Logger.info("ArticleRecentFragment", "refreshList scrollToPositionWithOffset-1-3 pos 2 offset 0 -- " + getCurrentCategory().category);
            return;
        }
        // getDimension returns pixels as a float, which is truncated to int before negation. A
        // 120.6 px value becomes offset -120.
        int offset = -((int) getResources().getDimension(R.dimen.head_move_height_follow));
        // hasLoaded is set only on this path, not in the type-9 branch.
        this.hasLoaded = true;
        FeedScrollHelper.scrollToPositionWithOffset(this.recyclerView, 1, offset);
        Logger.info("ArticleRecentFragment", "refreshList scrollToPositionWithOffset-1-4" + " pos " + 1 + " offset " + offset + " -- " + getCurrentCategory().category);
    }

    @Override
    public void onSubscribeStateChanged(long sourceId, boolean state) {
        // Both subscribe callbacks ignore their arguments and rebuild the whole strip from the
        // manager.
        refresh();
    }

    @Override
    public void onSubscribeChanged(long articleId, boolean state, int id) {
        refresh();
    }

    /** The follow tab was shown or hidden: the list is seen by the user or not. */
    @Override
    public void setTabVisible(boolean visible) {
        setUserVisibleHint(visible);
    }

    /** The main page that holds this list was hidden or shown. */
    @Override
    public void onParentHiddenChanged(boolean hidden) {
        setUserVisibleHint(!hidden);
    }

    /** Drops the loaded items (the subscriptions changed); the next refresh loads the list anew. */
    @Override
    public void clearData() {
        articleList.clear();
        impressionTracker.reset();
        refreshAndNotify(-1, false);
    }

    /** With true, the next load does not take the list from the memory cache. */
    @Override
    public void setForceRefresh(boolean force) {
        doNotUseMemoryCache = force;
    }

    @Override
    public String getFirstRequestStatus() {
        return getTitle();
    }

    @Override
    public void setChannelHost(ChannelHost host) {
        channelHost = host;
    }

    //lifecycle
    @Override
    public void onDestroy() {
        // Unregistered before the base teardown, so manager callbacks stop calling refresh on a
        // destroyed fragment.
        ServiceManager.getServiceOrNull(SubscribeService.class).getManager().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean isToggled() {
        // Toggled here means the floating player is showing.
        return super.isFloatingPlayerShowing();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(ArticleEvent event) {
        // Bus events are passed on only while the fragment is added; otherwise they are dropped.
        if (isAdded()) {
            super.onCommentClickEvent(event);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCommentCloseEvent(TimedArticle timedArticle) {
        // Same guard as for comment clicks: ignored when the fragment is not added.
        if (isAdded()) {
            super.onVideoCommentCloseEvent(timedArticle);
        }
    }
}
