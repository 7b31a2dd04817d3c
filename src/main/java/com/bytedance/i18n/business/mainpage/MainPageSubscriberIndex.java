/*
 * Maps six subscriber classes (BottomTabMainActivity, MainPageFragment, HomeFragment, MeFragment,
 * NativeProfileFragment, DiscoveryPage) to the EventBus handler methods they declare, so EventBus
 * can collect their handlers from a table instead of scanning each class by reflection. A static
 * block fills one shared map at class load through putSubscriberInfo, and getSubscriberInfo is the
 * lookup EventBus calls when an object registers. Each entry gives a handler method name, the
 * event class it takes and its thread mode, and every entry here uses ThreadMode.MAIN.
 */
package com.bytedance.i18n.business.mainpage;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.event.AppLogConfigUpdateEvent;
import com.ss.android.application.app.event.BlinkBottomTabIconEvent;
import com.ss.android.application.app.event.CategoryItemHolder;
import com.ss.android.application.app.event.CategoryRef;
import com.ss.android.application.app.event.Counter;
import com.ss.android.application.app.event.GuideRecord;
import com.ss.android.application.app.event.LastReadViewShownEvent;
import com.ss.android.application.app.event.NotificationReadEvent;
import com.ss.android.application.app.event.FeedRefreshStartEvent;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.TextHolder;
import com.ss.android.application.app.event.TopTabRedDotEvent;
import com.ss.android.application.app.event.VisibilityHolder;
import com.ss.android.application.app.event.VisibleState;
import com.ss.android.application.app.mainpage.FeedbackReadEvent;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.event.ProfileRefreshEvent;
import com.ss.android.application.article.category.event.ChooseGenderEvent;
import com.ss.android.application.article.category.event.DataReceiveEvent;
import com.ss.android.application.article.category.event.HeaderMoveEvent;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.opinion.OpinionRef;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.Quality;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.article.video.model.VideoCommentParamErrorEvent;
import com.ss.android.application.commentbusiness.CommentListCloseEvent;
import com.ss.android.application.social.SocialStub;
import com.ss.android.application.subscribe.SubscribeEvent;
import com.ss.android.application.ugc.guide.UgcBubbleEvent;
import com.ss.android.buzz.event.PreloadVideoEvent;
import com.ss.android.uilib.event.TabBadgeEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/** Index of subscriber classes and their event handler methods. */
public class MainPageSubscriberIndex implements org.greenrobot.eventbus.meta.SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass of a listed class has no entry of its
     * own. Written only inside the static block and read afterwards; Java class initialization
     * makes those writes visible to every thread that later calls getSubscriberInfo, even though
     * HashMap itself is not synchronized.
     */
    private static final Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> subscriberInfos = new HashMap<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo>();
  
    static {
  // The true argument is SimpleSubscriberInfo's shouldCheckSuperclass flag, which lets EventBus
  // carry its method search on into the subscriber's superclasses. Each SubscriberMethodInfo is
  // resolved against the class by method name plus event parameter type, so renaming a handler or
  // changing its parameter without updating this list makes registration fail when EventBus looks
  // the method up. The onClickCellEvent entry uses the longer constructor: priority 0, the
  // default, and sticky true, so on registration the activity is handed the most recent
  // GuideRecord posted with postSticky.
  putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.mainpage.BottomTabMainActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onNotificationRead", NotificationReadEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onFeedbackRead", FeedbackReadEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onShowTabBadge", TabBadgeEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSwitchCategoryEvent", SwitchCategoryEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSwitchCategoryFromBlankGuideEvent", Counter.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onClickCellEvent", GuideRecord.class, ThreadMode.MAIN, 0, true),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onPullToRefreshEvent", FeedRefreshStartEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onStreamLoadMoreEvent", AppEvents.StreamLoadmoreEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onStreamRefreshEvent", AppEvents.StreamRefreshEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onLastReadViewShown", LastReadViewShownEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onBlinkBottomTabIcon", BlinkBottomTabIconEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onPreloadVideo", PreloadVideoEvent.class, ThreadMode.MAIN),
    }));

    // Handler names are matched as strings, so onSubsribeManagerLocalInited must keep exactly this
    // spelling in MainPageFragment.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.mainpage.MainPageFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("updateList", TextHolder.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onSubsribeManagerLocalInited", SubscribeEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onAppLogConfigUpdate", AppLogConfigUpdateEvent.class, ThreadMode.MAIN),
    }));

    // ArticleEvent and TimedArticle are also registered for two opinion detail fragments in
    // OpinionsSubscriberIndex, so a single post of either reaches every registered instance of all
    // these classes.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.mainpage.HomeFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onChooseGenderAction", ChooseGenderEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onNotifyUserHeaderCanMove", HeaderMoveEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDataReceiveEvent", DataReceiveEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onRefreshTip", CategoryRef.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onVideoCommentParamErrorEvent", VideoCommentParamErrorEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onShareDialogShoworDismiss", VisibleState.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentListCloseEvent", CommentListCloseEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onTopTabRedDotEvent", TopTabRedDotEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCitySelectEvent", CategoryItemHolder.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onFloatLayerStatusChangeEvent", Quality.class, ThreadMode.MAIN),
    }));

    // MeFragment gets two handlers, each taking a distinct event class.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.mainpage.MeFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onProfileChangeEvent", SocialStub.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHideUgcBubbleEvent", UgcBubbleEvent.class, ThreadMode.MAIN),
    }));

    // onOpinionPostMedia appears twice with different event classes; since EventBus identifies a
    // handler by name and parameter type, these are two overloads, and a ProfileRefreshEvent and
    // an OpinionNavigator.LongPair each reach only the matching one. ProfileFlags is also
    // delivered to OpinionDetailActivity through OpinionsSubscriberIndex.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.nativeprofile.NativeProfileFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onOpinionPostCountChange", OpinionRef.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onOpinionPostArticle", OpinionNavigator.DefaultLongPair.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onOpinionPostMedia", OpinionNavigator.LongPair.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onOpinionPostMedia", ProfileRefreshEvent.class, ThreadMode.MAIN),
    }));

    // DiscoveryPage registers a single handler, for VisibilityHolder.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.mainpage.DiscoveryPage.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDiscoverySearchBoxStatus", VisibilityHolder.class, ThreadMode.MAIN),
    }));

    }
  
    /**
     * Stores the info under the class it reports as its subscriber. A second call for the same
     * class would replace the first entry, because HashMap.put overwrites; no class is listed
     * twice in the static block.
     */
    private static void putSubscriberInfo(org.greenrobot.eventbus.meta.SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }
  
    /**
     * Called by EventBus with the class of an object being registered, and with its superclasses
     * while superclass checking continues. A null result tells EventBus this index has nothing for
     * that class, so it tries other indexes or falls back to reflection.
     */
    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Exact-class lookup; HashMap.get yields null for any class not put in the static block.
        org.greenrobot.eventbus.meta.SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // An unlisted class gets null rather than an empty SubscriberInfo, which is what
            // triggers the fallback.
            return null;
        }
    }
}
