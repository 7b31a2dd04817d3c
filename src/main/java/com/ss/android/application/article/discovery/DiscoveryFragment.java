/*
 * Feed fragment for one discovery theme. onCreateView reads the theme title from the arguments and
 * puts fixed page keys into paramHelper. The first onResume sends an enter event. Each shown
 * article produces a click event in two forms, both tagged with the theme. getStatistics merges
 * getSourceParams and getViewParams, which build new objects on each call and read the channel
 * name from getCategoryItem, with a theme entry.
 */
package com.ss.android.application.article.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.detail.SmartView;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DiscoveryFragment extends ArticleRecentFragment {

    private String discoveryTitle;
    /**
     * Limits the enter event to the first resume of this fragment instance.
     */
    private Boolean firstResume = true;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key gives an empty title; without arguments the title stays null and is
            // stored under "theme" as such.
            discoveryTitle = arg.getString("discovery_title", "");
        }
        paramHelper.put("enter_from", "click_hot_detail_page");
        paramHelper.put("comment_click_by", "click_other");
        paramHelper.put("view_tab", "discovery");
        paramHelper.put("theme", discoveryTitle);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            sendEnterEvent();
            firstResume = false;
        }
    }

    private void sendEnterEvent() {
        EventUtils.EnterHotDetailEvent enterHotDetailEvent = new EventUtils.EnterHotDetailEvent();
        enterHotDetailEvent.mTheme = discoveryTitle;
        StatisticSender.send(getContext(), enterHotDetailEvent);
    }

    @Override
    protected void reportArticleShow(FeedItem item, Article article) {
        StatisticParams statisticParams = getStatistics();
        if (statisticParams != null) {
            SmartView.postEvent(new SmartView.GroupEvent(article.mGroupId));
            AppEvents.ArticleClickEvent articleClickEvent = new AppEvents.ArticleClickEvent();
            articleClickEvent.combineEvent(statisticParams, ArticleExtensionsKt.geneArticleParamsObj(article));
            // Items of type 11 carry their url on the currently selected sub item
            String url = item.type == 11
                ? item.subItems.get(item.insertIndex).url
                : item.url;
            if (item.type == 21) {
                articleClickEvent.mTheme = item.shareUrl;
            }
            articleClickEvent.mTheme = discoveryTitle;
            // The url's JSON is merged into the event only when the url is non-empty.
            if (!StringUtils.isEmpty(url)) {
                articleClickEvent.combineJsonObject(url);
            }
            StatisticSender.send(getContext(), articleClickEvent);

            // The second send is the v3 form, built from paramHelper, which holds the keys set in
            // onCreateView, plus the article's item ids.
            EventParamHelper eventParamHelper = new EventParamHelper(this.paramHelper, getClass().getName());
            StatisticHelper.fillItemInfo(eventParamHelper, (ItemIdInfo) article);
            StatisticSender.send(getContext(), articleClickEvent.toV3(eventParamHelper));
        }
    }

    @Override
    public StatisticParams getStatistics() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        logPbEvent.combineEvent(getSourceParams(), getViewParams(true));
        // The theme is added on top of the merged source and view params.
        Map params = new HashMap<>();
        params.put("theme", discoveryTitle);
        logPbEvent.combineMap(params);
        return logPbEvent;
    }

    @Override
    public StatisticParams getSourceParams() {
        AppEvents.SourceEvent sourceEvent = new AppEvents.SourceEvent();
        sourceEvent.mSource = "Channel";
        sourceEvent.mSourceChannel = getCategoryItem().getCategoryName();
        sourceEvent.mSourceTab = "Discovery";
        return sourceEvent;
    }

    @Override
    public StatisticParams getViewParams(boolean enabled) {
        AppEvents.ViewEvent viewEvent = new AppEvents.ViewEvent();
        viewEvent.mView = "click_hot_detail_page";
        viewEvent.mViewTab = "Discovery";
        viewEvent.mViewChannel = getCategoryItem().getCategoryName();
        return viewEvent;
    }

    @Override
    public StatisticParams createPageStatEvent() {
        AppEvents.LogPbEvent logPbEvent = new AppEvents.LogPbEvent();
        // getSourceParams returns a new object on each call, so overriding mSource here affects
        // no other event.
        AppEvents.SourceEvent sourceEvent = (AppEvents.SourceEvent) getSourceParams();
        sourceEvent.mSource = "click_hot_detail_page";
        logPbEvent.combineEvent(sourceEvent);
        return logPbEvent;
    }
}
