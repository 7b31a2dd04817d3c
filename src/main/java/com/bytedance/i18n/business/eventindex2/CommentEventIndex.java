/*
 * Lists the EventBus handlers of TopicDetailFragment in a class-keyed table that the static block
 * fills once through register and that getSubscriberInfo reads afterwards. It follows the same
 * pattern as the other index classes but keeps its own map, so entries here are not visible
 * through the other indexes, and theirs are not visible here.
 */
package com.bytedance.i18n.business.eventindex2;

import com.ss.android.application.article.detail.newdetail.topic.TopicDetailFragment;
import com.ss.android.application.article.opinion.OpinionNavigator;
import com.ss.android.application.commentbusiness.CommentListUpdateEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class CommentEventIndex implements SubscriberInfoIndex {
  /**
   * Only TopicDetailFragment is put in this map, so a lookup for any other class returns null from
   * this index.
   */
  private static final Map<Class<?>, SubscriberInfo> subscriberInfos = new HashMap<>();

  static {

    // Each name must match a method on TopicDetailFragment that takes exactly that event type,
    // or register throws. The true flag also lets superclasses be searched.
    register(new SimpleSubscriberInfo(TopicDetailFragment.class, true, new SubscriberMethodInfo[] {
        new SubscriberMethodInfo("onCommentListCountUpdatedEvent", CommentListUpdateEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onActionEvent", com.ss.android.buzz.tracking.TimeRange.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onBockUserResultEvent", com.ss.android.application.app.nativeprofile.data.ProfileFlags.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onCommentClickEvent", com.ss.android.application.article.video.event.ArticleEvent.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onVideoCommentCloseEvent", com.ss.android.application.article.video.event.TimedArticle.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onOpinionUgcRepost", OpinionNavigator.EditorState.class, ThreadMode.MAIN),
        new SubscriberMethodInfo("onVoteCommentGuideClickEvent", com.ss.android.application.article.detail.newdetail.topic.event.VoteCommentGuideEvent.class, ThreadMode.MAIN),
    }));

  }

  /**
   * A later call for the same subscriber class overwrites the earlier entry instead of merging the
   * two method lists.
   */
  private static void register(SubscriberInfo info) {
    subscriberInfos.put(info.getSubscriberClass(), info);
  }

  /**
   * EventBus calls this with the class being registered: TopicDetailFragment.class gives the
   * seven-handler entry, and any other class gives null.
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
