/*
 * Indexes four opinion detail and image viewer subscriber classes for EventBus, mapping each to
 * its handler methods so registration can skip reflective scanning. It follows the same pattern as
 * MainPageSubscriberIndex: a static block fills a private map at class load, and getSubscriberInfo
 * answers lookups by exact class, returning null for classes not listed. Every handler here uses
 * ThreadMode.MAIN, and each subscriber is registered with superclass checking enabled.
 */
package com.bytedance.i18n.business.opinions;

import com.ss.android.application.app.event.ArticleToggle;
import com.ss.android.application.app.event.PositionHolder;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.article.detail.newdetail.comment.CommentSlot;
import com.ss.android.application.article.myposts.event.MyPostDeleteEvent;
import com.ss.android.application.article.video.event.ArticleEvent;
import com.ss.android.application.article.video.event.TimedArticle;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;
import com.ss.android.buzz.tracking.ItemRequest;
import com.ss.android.buzz.tracking.TimeRange;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/** Index of subscriber classes and their event handler methods. */
public class OpinionsSubscriberIndex implements org.greenrobot.eventbus.meta.SubscriberInfoIndex {
    /**
     * Filled once during class initialization and only read afterwards, which class-initialization
     * ordering makes visible across threads.
     */
    private static final Map<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo> subscriberInfos = new HashMap<Class<?>, org.greenrobot.eventbus.meta.SubscriberInfo>();
  
    static {
  // OpinionRepostVideoDetailFragment and OpinionDetailVideoFragment register the same handler
  // pair, so one ArticleEvent or TimedArticle post reaches registered instances of both, and of
  // HomeFragment too.
  putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.opinions.detail.OpinionRepostVideoDetailFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN),
    }));

    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.opinions.detail.OpinionDetailVideoFragment.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentClickEvent", ArticleEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onVideoCommentCloseEvent", TimedArticle.class, ThreadMode.MAIN),
    }));

    // onDeleteUgcArticleEvent is listed twice, with ItemRequest and with MyPostDeleteEvent; lookup
    // is by name plus parameter type, so the activity needs a method for each. ProfileFlags is
    // also delivered to NativeProfileFragment through MainPageSubscriberIndex.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.opinions.detail.OpinionDetailActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteUgcArticleEvent", ItemRequest.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDeleteUgcArticleEvent", MyPostDeleteEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDetailCommentLoadedEvent", PositionHolder.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentListCountUpdatedEvent", CommentListUpdateEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onDiggBuryEvent", TimeRange.DetailedRange.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onEvent", CommentSlot.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
    }));

    // CommentListUpdateEvent is handled both here and in OpinionDetailActivity, so one post
    // updates registered instances of both.
    putSubscriberInfo(new org.greenrobot.eventbus.meta.SimpleSubscriberInfo(com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerActivity.class, true, new org.greenrobot.eventbus.meta.SubscriberMethodInfo[] {
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onCommentListCountUpdatedEvent", CommentListUpdateEvent.class, ThreadMode.MAIN),
      new org.greenrobot.eventbus.meta.SubscriberMethodInfo("onHideArticle", ArticleToggle.class, ThreadMode.MAIN),
    }));

    }
  
    /**
     * Overwrites any earlier entry for the same subscriber class; each class appears once above.
     */
    private static void putSubscriberInfo(org.greenrobot.eventbus.meta.SubscriberInfo subscriberInfo) {
        subscriberInfos.put(subscriberInfo.getSubscriberClass(), subscriberInfo);
    }
  
    /**
     * Null means this index has no entry for the class, and EventBus then tries its other indexes
     * or reflection.
     */
    @Override
    public org.greenrobot.eventbus.meta.SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        org.greenrobot.eventbus.meta.SubscriberInfo info = subscriberInfos.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
