/*
 * Default FeedActions implementation. Its start method registers it as the handler of the
 * FeedActionDelegate singleton and records CategoryActivity in FeedClasses. trackEvent and
 * shareArticle return false when the activity is not a MainPageTabProvider; otherwise they work
 * from that activity's current tab. handleAction clears one stored feed page state for a source
 * and asks the app controller to refresh it. refreshArticle forwards an updated article to the
 * CellExtra registered for the mapped view type.
 */
package com.ss.android.application.article.feed.service;

import android.app.Activity;
import android.content.Context;

import com.bytedance.i18n.business.framework.init.service.Installable;
import com.bytedance.i18n.business.mainpage.service.MainPageTab;
import com.bytedance.i18n.business.mainpage.service.MainPageTabProvider;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.ArticleExtensionsKt;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.feed.CategoryActivity;
import com.ss.android.application.article.feed.FeedPageState;
import com.ss.android.application.article.feed.holder.FeedHolderFactory;
import com.ss.android.application.article.feed.holder.ViewTypeRegistration;
import com.ss.android.application.article.feed.holder.snapshot.FeedItemTypeResolver;
import com.ss.android.application.article.share.ArticleShareHelper2;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.detailaction.ParaInfo;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPoolHelper;
import com.ss.android.uilib.base.page.AbsActivity;

public class DefaultFeedActions implements Installable, FeedActions {

    @Override
    public void start() {
        // Until this runs, FeedActionDelegate has no handler, and its forwarding methods other
        // than refreshArticle would fail.
        FeedActionDelegate.getInstance().setHandler(this);
        FeedClasses.categoryClass = CategoryActivity.class;
    }

    @Override
    public boolean trackEvent(final Activity activity, final StatisticEvent ev, final StatisticParams sp) {
        if (activity == null || !(activity instanceof MainPageTabProvider)) {
            return false;
        }
        MainPageTab tabInfo = ((MainPageTabProvider) activity).getTabInfo();
        // Only a tab that is an ArticleDetailHost supplies the source and event parameters. For
        // any other tab nothing is sent, though the method still returns true.
        if (tabInfo instanceof ArticleDetailHost) {
            final ArticleDetailHost host = (ArticleDetailHost) tabInfo;
            if (host != null) {
                final StatisticParams srcParam = host.getSourceParam();
                final StatisticParams events = host.getEventParams(true);
                if (srcParam != null && events != null) {
                    // The caller's params are wrapped in an ArticleAggrEvent, then merged with the
                    // host's source and event params into ev before ev is sent.
                    AppEvents.ArticleAggrEvent lastv3LogEvent = new AppEvents.ArticleAggrEvent();
                    lastv3LogEvent.combineEvent(sp);
                    ev.combineEvent(srcParam, events, lastv3LogEvent);
                    StatisticSender.sendEvent(activity, ev);
                }
            }
        }

        // True means only that the activity was a tab provider, not that an event was actually
        // sent.
        return true;
    }

    @Override
    public boolean shareArticle(final Activity activity, final DetailActionListener detailActionListener, final Article article, final String categoryName) {
        if (activity == null || !(activity instanceof MainPageTabProvider)) {
            return false;
        }
        MainPageTab tabInfo = ((MainPageTabProvider) activity).getTabInfo();
        ParaInfo paraInfo = EventUtils.ShareButtonIds.channel;
        // The activity must also be an AbsActivity, or this cast throws.
        ArticleShareHelper2 shareHelper = new ArticleShareHelper2((AbsActivity) activity,
            new EventParamHelper(getClass().getName()),
            201);
        shareHelper.setArticle(article);
        shareHelper.setSource(categoryName);
        // The event host is set only when the current tab implements ArticleEventListener;
        // otherwise the helper runs without one.
        if (tabInfo instanceof ArticleEventListener) {
            shareHelper.setEventHost((ArticleEventListener) tabInfo);
        }
        shareHelper.showShareDialog(article, paraInfo);
        // After the dialog is shown, a share event is tracked through trackEvent with parameters
        // derived from the article. That call follows the same tab rules as any other trackEvent
        // call.
        trackEvent(activity, new AppEvents.MyPostsShareEvent(), ArticleExtensionsKt.geneArticleParamsObj(article));
        return true;
    }

    @Override
    public void handleAction(final Context context, final String source) {
        // The state stored under 1 and this source is reset and written back before the refresh,
        // so the controller starts from the cleared state.
        FeedPageState feedState = AppData.getInstance().getFeedPageState(1, source);
        feedState.reset();
        AppData.getInstance().putFeedPageState(feedState, 1, source);

        (new ThreadPoolHelper() {
            @Override
            public void run() {
                AppContextHolder.getController(context).refresh(source);
            }
        }).run();
    }

    @Override
    public void refreshArticle(final int pos, final Article torefresh) {
        // pos is first mapped to a view type. Registrations without a CellExtra, such as the
        // twitter types, silently ignore the update.
        ViewTypeRegistration r = FeedHolderFactory.findRegistration(FeedItemTypeResolver.mapTopbuzzType(pos));
        if (r != null && r.extraFactory != null) {
            r.extraFactory.onArticleUpdated(torefresh);
        }
    }
}
