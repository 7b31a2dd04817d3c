/*
 * Supplies greenrobot EventBus with a precomputed table of subscriber handler methods, so
 * registering a subscriber can look up its handlers by class instead of scanning annotations at
 * run time. A static initializer builds one SimpleSubscriberInfo per subscriber class and stores
 * it in a shared map keyed by that class, using putIndex. getSubscriberInfo later answers EventBus
 * lookups from that map by exact class. The map is filled once, during class initialization, and
 * is only read after that. Each entry names its handlers as strings, each paired with its event
 * type and delivery options.
 */
package com.bytedance.i18n.business.eventindex;

import com.ss.android.application.app.event.ArticleState;
import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.event.SwitchCategoryEvent;
import com.ss.android.application.app.event.PushArticleRecord;
import com.ss.android.application.app.event.TextHolder;
import com.ss.android.application.app.football.FootballSubscribeFragment;
import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.app.nativeprofile.NativeProfileFragment2;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileItemRef;
import com.ss.android.application.app.nativeprofile.data.ProfileState;
import com.ss.android.application.app.nativeprofile.proflietab.UgcUploadEvent;
import com.ss.android.application.app.opinions.hashtag.HashtagDetailFragment;
import com.ss.android.application.app.opinions.instream.InnerOpinionFragment;
import com.ss.android.application.app.opinions.list.OpinionListEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.favor.FavoriteFragment;
import com.ss.android.application.article.feed.ArticleFeedFragment;
import com.ss.android.application.article.feed.ArticleRecentFragment;
import com.ss.android.application.article.feed.comment.CommentSection;
import com.ss.android.application.article.feed.comment.CommentStub;
import com.ss.android.application.article.feed.comment.FeedTag;
import com.ss.android.application.article.feed.holder.MultiItemViewHolder;
import com.ss.android.application.article.feed.holder.model.FeedArticleGroup;
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedFragment;
import com.ss.android.application.article.feed.immersive.comment.ImmersiveVideoCommentDialog;
import com.ss.android.application.article.history.HistoryArticleFragment;
import com.ss.android.application.article.liked.LikedArticleFragment;
import com.ss.android.application.article.myposts.event.DeleteActionEvent;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.article.subscribe.SubscribeFragment;
import com.ss.android.application.article.video.download.PreloadArticle;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.Quality;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.community.event.SignInEvent;
import com.ss.android.application.subscribe.SubscribeEvent;
import com.ss.android.application.ugc.UgcDraft;
import com.ss.android.bean.playback.PlaybackProgress;
import com.ss.android.buzz.tracking.TimeRange;
import com.ss.android.events.Event;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/** Precomputed index mapping each subscriber class to its event handler methods. */
public class EventSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Writes happen only in the static block, which the JVM finishes before any thread can use the
     * class, so readers on other threads see the completed map without extra synchronization.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX = new HashMap<>();

    static {
        // Each SubscriberMethodInfo pairs a method name with the type of that method's single
        // event parameter. EventBus resolves the name against the subscriber class when the entry
        // is used, so the string must match the declared handler name character for character. The
        // true argument is the shouldCheckSuperclass flag. ThreadMode.MAIN delivers the event on
        // the Android main thread, whichever thread posted it.
        putIndex(new SimpleSubscriberInfo(FootballSubscribeFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onSubsribeManagerLocalInited", SubscribeEvent.class, ThreadMode.MAIN)}));
        // The onCommentClickEvent and onVideoCommentCloseEvent pair recurs for several fragments.
        // Because lookup matches the exact class, each class needs its own listing even when its
        // handlers are the same.
        putIndex(new SimpleSubscriberInfo(SubscribeFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        putIndex(new SimpleSubscriberInfo(ImmersiveVideoFeedFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        putIndex(new SimpleSubscriberInfo(InnerOpinionFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        // Besides the shared comment pair, this fragment also receives TimeRange through
        // onActionEvent, as the favorite, feed and liked fragments do.
        putIndex(new SimpleSubscriberInfo(HistoryArticleFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onActionEvent", TimeRange.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        // Array order sets no delivery priority: every handler in this entry uses the default
        // priority of 0.
        putIndex(new SimpleSubscriberInfo(NativeProfileFragment2.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onBockUserActionEvent", ProfileState.class, ThreadMode.MAIN), new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUgcExitEvent", UgcDraft.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN), new SubscriberMethodInfo("onOpinionPostMedia", OpinionNavigator.LongPair.class, ThreadMode.MAIN)}));
        // FavorEvent is also subscribed by ArticleRecentFragment's onFavorClick, so a single post
        // reaches both fragments while both are registered.
        putIndex(new SimpleSubscriberInfo(FavoriteFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("updateDownloadProgress", PlaybackProgress.class, ThreadMode.MAIN), new SubscriberMethodInfo("onActionEvent", TimeRange.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUnFavorEvent", FavorEvent.class, ThreadMode.MAIN)}));
        // Sixteen handlers. CommentUpdatedEvent and CommentListUpdateEvent are distinct types,
        // each routed to its own method. The OpinionNavigator nested types select different upload
        // handlers by event type alone.
        putIndex(new SimpleSubscriberInfo(ArticleFeedFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDislikeArticleEvent", ProfileItemRef.class, ThreadMode.MAIN), new SubscriberMethodInfo("onHideArticle", ArticleToggle.class, ThreadMode.MAIN), new SubscriberMethodInfo("onAddorDeleteDebug", ArticleState.class, ThreadMode.MAIN), new SubscriberMethodInfo("updateArticleViewHolder", FeedTag.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFontSizeChange", BitFlags.class, ThreadMode.MAIN), new SubscriberMethodInfo("onActionEvent", TimeRange.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUserActionEvent", Event.class, ThreadMode.MAIN), new SubscriberMethodInfo("receiveCommentUpdatedEvent", CommentUpdatedEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentUpdatedEvent", CommentListUpdateEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onNotifyArticleItemChanged", CommentSection.class, ThreadMode.MAIN), new SubscriberMethodInfo("onOpinionUgcRepost", OpinionNavigator.EditorState.class, ThreadMode.MAIN), new SubscriberMethodInfo("onOpinionUgcPostArticle", OpinionNavigator.DefaultLongPair.class, ThreadMode.MAIN), new SubscriberMethodInfo("onOpinionUgcPostMedia", OpinionNavigator.LongPair.class, ThreadMode.MAIN), new SubscriberMethodInfo("onUGCUpload", UgcUploadEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onDeleteActionEvent", DeleteActionEvent.class, ThreadMode.MAIN)}));
        putIndex(new SimpleSubscriberInfo(LikedArticleFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onActionEvent", TimeRange.class, ThreadMode.MAIN), new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        // This dialog shares CommentListUpdateEvent with ArticleFeedFragment's
        // onCommentUpdatedEvent, so one list update reaches both.
        putIndex(new SimpleSubscriberInfo(ImmersiveVideoCommentDialog.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onListUpdate", CommentListUpdateEvent.class, ThreadMode.MAIN)}));
        // With no thread mode given, the two-argument constructor defaults to ThreadMode.POSTING.
        // onDataEvent therefore runs synchronously on whatever thread posts the FeedArticleGroup.
        putIndex(new SimpleSubscriberInfo(MultiItemViewHolder.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onDataEvent", FeedArticleGroup.class)}));
        putIndex(new SimpleSubscriberInfo(HashtagDetailFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN)}));
        // onRequestDownloadVideo also omits the thread mode and runs on the posting thread.
        // getClickPushArticleEvent passes priority 0 and sticky true: when the fragment registers,
        // the most recent PushArticleRecord posted as sticky is delivered to it at once, even if
        // it was posted before registration.
        putIndex(new SimpleSubscriberInfo(ArticleRecentFragment.class, true, new SubscriberMethodInfo[]{new SubscriberMethodInfo("onUpdateDownloadVideoProgress", PlaybackProgress.class, ThreadMode.MAIN), new SubscriberMethodInfo("onRequestDownloadVideo", PreloadArticle.class), new SubscriberMethodInfo("getClickPushArticleEvent", PushArticleRecord.class, ThreadMode.MAIN, 0, true), new SubscriberMethodInfo("updateList", TextHolder.class, ThreadMode.MAIN), new SubscriberMethodInfo("switchCategory", SwitchCategoryEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onOpinionDigActionEventBus", OpinionListEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFeedSignInEvent", SignInEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFloatLayerStatusChangeEvent", Quality.class, ThreadMode.MAIN), new SubscriberMethodInfo("onFavorClick", FavorEvent.class, ThreadMode.MAIN), new SubscriberMethodInfo("onProfileInfoUpdateEvent", CommentStub.class, ThreadMode.MAIN)}));
    }

    /**
     * Only the static initializer calls this, so every write to the map happens during class
     * setup.
     */
    private static void putIndex(SubscriberInfo subscriberInfo) {
        // Map.put replaces any earlier value, so a second entry for the same class would silently
        // replace the first instead of merging their handlers.
        SUBSCRIBER_INDEX.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }

    /**
     * EventBus's method finder calls this for the subscriber class and again for each superclass
     * it walks up to. A null result tells the finder that this index has no entry, and it then
     * falls back to reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Keys are matched by exact class, so a subclass of a listed fragment that has no entry of
        // its own gets null here.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        }
        // Classes that were never indexed end up here, including the superclasses visited during
        // the finder's walk.
        return null;
    }
}
