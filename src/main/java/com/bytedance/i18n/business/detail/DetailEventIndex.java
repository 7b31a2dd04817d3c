/*
 * Maps seven detail-screen classes to the EventBus handler methods they declare, so EventBus can
 * read their handlers from this table instead of scanning each class. The static block fills one
 * shared map once, when the class loads, by passing each entry to register; getSubscriberInfo only
 * reads that map afterwards. Each entry pairs a method name with the single event type it accepts
 * and the thread it runs on. All but one entry ask for the main thread.
 */
package com.bytedance.i18n.business.detail;

import com.ss.android.application.article.detail.NewDetailActivity;
import com.ss.android.application.article.detail.CommentDetailPageStayEvent;
import com.ss.android.application.article.detail.newdetail.ArticleDetailFragment;
import com.ss.android.application.article.detail.newdetail.GifDetailFragment;
import com.ss.android.application.article.detail.newdetail.StaticImageDetailFragment;
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment;
import com.ss.android.application.article.detail.newdetail.livevideo.DoubleListVideoActivity;
import com.ss.android.application.article.video.download.PreloadArticle;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Instances hold no state of their own, so every instance answers from the same static map.
 */
public class DetailEventIndex implements SubscriberInfoIndex {
  /**
   * Keyed by subscriber class; because it is a HashMap, a second register call for the same class
   * replaces the first entry. It is written only during class initialization, which the JVM
   * finishes before any other thread can use the class, so later reads from any thread see the
   * complete map.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    // The true flag makes EventBus also search GifDetailFragment's superclasses for their own
    // handlers. A name that does not match a method taking exactly the listed event type makes
    // EventBus fail when an instance is registered, not when this block runs.
    register(new SimpleSubscriberInfo(GifDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCommentAddedEvent", com.ss.android.application.commentbusiness.CommentAddedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentListCountUpdateEvent", com.ss.android.application.commentbusiness.CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateNatantItem", com.ss.android.application.article.detail.DigEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFavorClick", com.ss.android.application.article.detail.FavorEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentDetailCheckPageStay", CommentDetailPageStayEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
    }));

    // onRequestDownloadVideo uses the two-argument SubscriberMethodInfo, which leaves the thread
    // mode at EventBus's default, POSTING, so that handler runs on whichever thread posts the
    // PreloadArticle. Every other handler in this file runs on the main thread.
    register(new SimpleSubscriberInfo(DoubleListVideoActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onRequestDownloadVideo", PreloadArticle.class),
        new SubscriberMethodInfo("onUpdateDownloadProgress", com.ss.android.bean.playback.PlaybackProgress.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onRemoveItem", DoubleListVideoActivity.RemoveItemEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onLoadMoreEnd", DoubleListVideoActivity.LoadMoreEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onDislikeClick", com.ss.android.application.app.event.ArticleToggle.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentListCountUpdateEvent", com.ss.android.application.commentbusiness.CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentTotalCountChanged", com.ss.android.application.app.event.PositionHolder.class, ThreadMode.MAIN),
    }));

    // Only the onBockUserResultEvent handler is listed for this fragment; because the flag is
    // true, EventBus still walks its superclasses for any handlers they declare.
    register(new SimpleSubscriberInfo(com.ss.android.application.article.detail.newdetail.gallery.GalleryDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
    }));

    // onArticleCommentAreaStay with ValueBox and onResetArticleCommentAreaStay with LongHolder
    // also appear, with the same names and types, in the ArticleDetailFragment entry, so a change
    // to either signature has to be made in both entries.
    register(new SimpleSubscriberInfo(StaticImageDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onArticleCommentAreaStay", com.ss.android.application.article.detail.newdetail.comment.ValueBox.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onResetArticleCommentAreaStay", com.ss.android.application.article.detail.newdetail.comment.LongHolder.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentAddedEvent", com.ss.android.application.commentbusiness.CommentAddedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentListCountUpdateEvent", com.ss.android.application.commentbusiness.CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateNatantItem", com.ss.android.application.article.detail.DigEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFavorClick", com.ss.android.application.article.detail.FavorEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentDetailCheckPageStay", CommentDetailPageStayEvent.class, ThreadMode.MAIN),
    }));

    // Every handler here is delivered on the main thread.
    register(new SimpleSubscriberInfo(VideoDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCommentAddedEvent", com.ss.android.application.commentbusiness.CommentAddedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentListCountUpdateEvent", com.ss.android.application.commentbusiness.CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onShareDialogShoworDismiss", com.ss.android.application.app.event.VisibleState.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateNatantItem", com.ss.android.application.article.detail.DigEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFavorClick", com.ss.android.application.article.detail.FavorEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
    }));

    // Here the comment-count handler is named onCommentListCountUpdatedEvent, not
    // onCommentListCountUpdateEvent as in the other fragments. Each name is resolved only against
    // its own class, so renaming a method means editing just that class's entry.
    register(new SimpleSubscriberInfo(ArticleDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onUserActionEvent", com.ss.android.events.Event.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("updateNatantItem", com.ss.android.application.article.detail.DigEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onArticleCommentAreaStay", com.ss.android.application.article.detail.newdetail.comment.ValueBox.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onResetArticleCommentAreaStay", com.ss.android.application.article.detail.newdetail.comment.LongHolder.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onFavorClick", com.ss.android.application.article.detail.FavorEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentDetailCheckPageStay", CommentDetailPageStayEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentAddedEvent", com.ss.android.application.commentbusiness.CommentAddedEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentListCountUpdatedEvent", com.ss.android.application.commentbusiness.CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
    }));

    // EventBus delivers an event to every registered subscriber with a handler for its type. A
    // posted ProfileFlags therefore reaches this activity and every fragment above that lists
    // onBockUserResultEvent and is registered at that moment.
    register(new SimpleSubscriberInfo(NewDetailActivity.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onShareDialogShoworDismiss", com.ss.android.application.app.event.VisibleState.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onVideoCommentCloseEvent", com.ss.android.application.article.video.event.TimedArticle.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onLargeImageDialogEvent", com.ss.android.application.app.event.EnabledState.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
    }));

  }

  /**
   * Stores the info under the class it describes and does not check the method names; EventBus
   * resolves those later, when an instance of that class is registered.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  /**
   * The lookup key is the subscriber class that register stored, whatever the parameter's name.
   * GifDetailFragment.class returns its six-handler entry, and a class not listed above returns
   * null, so EventBus has to find that class's handlers some other way.
   */
  @Override
  public SubscriberInfo getSubscriberInfo(Class<?> eventClass) {
    SubscriberInfo info = subscriberInfos.get(eventClass);
    if (info != null) {
      return info;
    }
    return null;
  }
}
