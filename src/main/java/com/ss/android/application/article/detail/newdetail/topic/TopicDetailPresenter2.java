/*
 * Loads one topic through TopicRequests and shows it on a weakly held TopicView, binds and reports
 * impressions for the page, and turns repost, comment and item clicks into share calls on a
 * TopicShareHelper. The constructor builds one EventParamHelper that the share helper, the lazily
 * built impression group and getStatEvent all share. It also registers the presenter for lifecycle
 * callbacks when the fragment is a PageStateProvider. topicEntity is set only by a successful
 * load, so the share calls and topic getters see the last loaded topic, and the getters return 0
 * or null before one arrives. Resume and visible start impression tracking; pause stops it and
 * sends the packed impressions.
 */
package com.ss.android.application.article.detail.newdetail.topic;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.bytedance.article.common.impression.CommentAreaView;
import com.bytedance.article.common.impression.ImpressionGroup;
import com.bytedance.article.common.impression.ImpressionItem;
import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.detail.newdetail.topic.entity.TopicGroupEntity;
import com.ss.android.application.article.detail.newdetail.topic.share2.TopicShareHelper;
import com.ss.android.buzz.impression.BuzzImpressionBase;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.topbuzz.topic.contract.ModulePresenter;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.uilib.base.page.PageStateProvider;

import java.lang.ref.WeakReference;

public class TopicDetailPresenter2 implements ModulePresenter, LifecycleListener {
    private Context context;
    /**
     * Impression group object from the impression service; it binds views, is paused and resumed
     * with the fragment, and packs what it collected for reportImpression.
     */
    private BuzzImpressionBase impressionService = ServiceManager.getServiceOrNull(ImpressionService.class)
            .getImpressionGroup();
    WeakReference<TopicView> presenterRef;
    private EventParamHelper statEvent;
    TopicGroupEntity topicEntity;
    private TopicShareHelper shareHelper;
    private AppData appCore;
    private boolean firstLoad = true;
    private boolean isVisible = false;
    private WeakReference<Fragment> fragmentRef;

    public TopicDetailPresenter2(Fragment fragment, TopicView topicView, EventParamHelper helper) {
        this.context = fragment.getContext();
        if (fragment instanceof PageStateProvider) {
            ((PageStateProvider) fragment).addLifecycleListener(this);
        }
        this.presenterRef = new WeakReference<TopicView>(topicView);
        // Builds this page's helper from the caller's under this class name; the puts below add
        // the entry source and repost-click parameters to it.
        this.statEvent = new EventParamHelper(helper, TopicDetailPresenter2.class.getName());
        this.statEvent.put("enter_from", "topic_detail_page");
        this.statEvent.put("publish_post_icon_click_event_click_by", "detail_repost");
        this.statEvent.put("publish_post_icon_click_event_content_type", "repost");
        this.appCore = AppData.getInstance();
        if (fragment.getActivity() instanceof AbsActivity) {
            this.shareHelper = new TopicShareHelper((AbsActivity) fragment.getActivity(), this.statEvent, context);
        } else {
            // Without an AbsActivity no share helper is created, and the case is only reported.
            ThrowableReporter.reportThrowable(new Exception("Not instance of AbsActivity"));
        }
        this.fragmentRef = new WeakReference<Fragment>(fragment);

    }

    @Override
    public void loadTopic(long id, String name) {
        // Both callbacks drop the result when the view is gone or no longer loading, so a late
        // answer after leaving the page changes nothing.
        TopicRequests.fetchTopic(id, name, new TopicRequests.LoadCallback() {
            @Override
            public void onLoaded(TopicGroupEntity entity) {
                TopicView view = presenterRef.get();
                if (view == null || !view.isLoading()) {
                    return;
                }
                // Stored before showTopic so the getters and share calls already see the new topic
                // while the view renders it.
                topicEntity = entity;
                view.showTopic(entity);
            }

            @Override
            public void onFailure() {
                TopicView view = presenterRef.get();
                if (view == null || !view.isLoading()) {
                    return;
                }
                // A failure only ends the loading state; topicEntity keeps its previous value.
                view.setLoading(false);
            }
        });
    }

    @Override public void recordImpression(
            ImpressionGroup group, ImpressionItem impressionItem,
            CommentAreaView view) {
        impressionService.bindImpression(group, impressionItem, view);
    }

    @Override public EventParamHelper getStatEvent() {
        return statEvent;
    }

    private ImpressionGroup impressionGroup;

    @Override public ImpressionGroup getImpressionGroup() {
        // Built once from statEvent's values at the first call, so later puts to statEvent do not
        // reach the cached group.
        if (impressionGroup == null) {
            impressionGroup = TopicImpressions.buildImpressionParams(statEvent);
        }

        return impressionGroup;
    }

    private void reportImpression() {
        // Pausing first stops new impressions from being counted while the collected ones are
        // packed and sent.
        impressionService.pauseImpression();
        TopicImpressions.reportStatistics(impressionService.packImpressions());
    }

    @Override public void onRepostClicked() {
        // Repost and comment both share the whole loaded topic and differ only in button id and
        // numeric argument.
        shareHelper.shareTopic(topicEntity, EventUtils.ShareButtonIds.navigationBar, 12);
    }

    @Override public void onCommentClicked() {
        shareHelper.shareTopic(topicEntity, EventUtils.ShareButtonIds.toolBar, 3);
    }

    @Override public void onItemClicked(int position) {
        // Shares the single article at the clicked position of the loaded topic.
        shareHelper.shareArticle(topicEntity, position, EventUtils.ShareButtonIds.toolBarButton);
    }

    @Override
    public long getTopicId() {
        return topicEntity != null ? topicEntity.id : 0;
    }

    @Override public String getTopicName() {
        return  topicEntity != null ? topicEntity.getSource() : null;
    }

    @Override public long getTopicHeat() {
        return  topicEntity != null ? topicEntity.getGroupId() : 0;
    }

    @Override public void onFragmentViewCreated() {
    }

    @Override public void onFragmentDestroy() {
    }

    @Override public void onFragmentCreate() {
    }

    @Override public void onFragmentStop() {
    }

    @Override public void onFragmentStart() {
    }

    @Override public void onFragmentPause() {
        // The first pause keeps page state 16; every later pause removes it, the same key
        // TopicShareHandlerImpl stores an item under before opening a detail.
        if (firstLoad) {
            firstLoad = false;
        } else {
            appCore.removeFeedPageState(16, null);
        }

        reportImpression();

        isVisible = false;
    }

    @Override public void onFragmentResume() {
        impressionService.resumeImpression();
        isVisible = true;
    }

    @Override public void onFragmentVisible() {
        // isVisible is set by resume and cleared by pause, so resume followed by visible resumes
        // impressions only once.
        if (!isVisible) {
            impressionService.resumeImpression();
            isVisible = true;
        }
    }

    @Override
    public Fragment getFragment() {
        // Returns the fragment while it is still referenced, otherwise null.
        return fragmentRef != null ? fragmentRef.get() != null ? fragmentRef.get() : null : null;
    }
}
