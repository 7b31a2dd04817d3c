/*
 * Supplies EventBus with a prebuilt table of subscriber methods for the article-detail, comment,
 * like-list and text-view classes, keyed by subscriber class. The static initializer registers
 * each class once, storing its method names, event types and delivery threads in a shared static
 * map. getSubscriberInfo only reads that map when EventBus registers an object. Because one event
 * type can appear under several classes, a single post reaches every registered instance of each
 * listed class; for example, a CommentAddedEvent reaches four of them.
 */
package com.bytedance.i18n.business.topbuzzBase;

import com.ss.android.application.app.mine.BitFlags;
import com.ss.android.application.app.nativeprofile.data.ProfileFlags;
import com.ss.android.application.article.detail.DetailToolbarView;
import com.ss.android.application.article.detail.DigEvent;
import com.ss.android.application.article.detail.FavorEvent;
import com.ss.android.application.article.detail.newdetail.comment.CommentSlot;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.comment.LongHolder;
import com.ss.android.application.article.detail.newdetail.comment.ValueBox;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentFragment;
import com.ss.android.application.article.view.feed.OpinionAutoCollapseTextView;
import com.ss.android.application.commentbusiness.CommentAddedEvent;
import com.ss.android.application.commentbusiness.CommentRemovedEvent;
import com.ss.android.application.commentbusiness.CommentUpdatedEvent;
import com.ss.android.application.commentbusiness.comment.list.detail.CommentDetailViewHelper;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailDialog;
import com.ss.android.application.commentbusiness.comment.list.detail.view.CommentDetailFragmentBase;
import com.ss.android.application.commentbusiness.comment.list.list.view.AbsCommentListFragment;
import com.ss.android.application.commentbusiness.comment.list.list.view.CommentListViewFragment;
import com.ss.android.application.commentbusiness.comment.list.presenter.CommentListPresenter;
import com.ss.android.application.commentbusiness.likelist.LikedUserListFragment;
import com.ss.android.application.commentbusiness.likelist.LikedUserListPresenter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class TopBuzzSubscriberIndex implements SubscriberInfoIndex {
    /**
     * Keys are exact subscriber classes. The map is filled only in the static block below and is
     * then read, with nothing ever removed.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfoMap = new HashMap<>();

    static {

        // Each entry names its methods as strings, and EventBus resolves them by name and event
        // parameter type on the subscriber class. Renaming a handler or changing its parameter
        // without updating this entry makes that lookup fail with an EventBusException. The true
        // flag lets EventBus go on to superclass entries.
        register(new SimpleSubscriberInfo(OpinionAutoCollapseTextView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onResize", BitFlags.class, ThreadMode.MAIN),
        }));

        // CommentChanges is nested in CommentDetailFragment, yet only CommentFragment and
        // CommentSectionFragment below subscribe to it. This class listens for ProfileFlags, as
        // four other classes here do, so one ProfileFlags post reaches all five.
        register(new SimpleSubscriberInfo(CommentDetailFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", LongHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(DetailToolbarView.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onFavorClick", FavorEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onDigClick", DigEvent.class, ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CommentDetailFragmentBase.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLikeListShow", CommentDetailViewHelper.LikeListShowEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLikeListDismiss", CommentDetailViewHelper.LikeListDismissEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
        }));

        // With no ThreadMode given, the three-argument SubscriberMethodInfo constructor uses
        // POSTING. This handler therefore runs on whichever thread posts the event, unlike the
        // MAIN handlers elsewhere. The same CommentDetailViewHelper dismiss event also reaches
        // CommentDetailFragmentBase and CommentListViewFragment.
        register(new SimpleSubscriberInfo(CommentDetailDialog.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentDetailDismiss", CommentDetailViewHelper.LikeListDismissEvent.class),
        }));

        register(new SimpleSubscriberInfo(CommentFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("handleCommentChangeEvent", CommentDetailFragment.CommentChanges.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onArticleCommentAreaStay", ValueBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", LongHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
        }));

        // CommentSlot is also handled by CommentSectionFragment. One posted CommentSlot therefore
        // triggers both onCommentListCountUpdatedEvent here and onCommentListChangeEvent there.
        register(new SimpleSubscriberInfo(CommentListPresenter.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("receiveCommentRemovedEvent", CommentRemovedEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveCommentAddedEvent", CommentAddedEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("receiveCommentUpdatedEvent", CommentUpdatedEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentListCountUpdatedEvent", CommentSlot.class,ThreadMode.MAIN),
        }));

        register(new SimpleSubscriberInfo(CommentSectionFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentAddedEvent", CommentAddedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentListChangeEvent", CommentSlot.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentChangeEvent", CommentDetailFragment.CommentChanges.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onArticleCommentAreaStay", ValueBox.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onResetArticleCommentAreaStay", LongHolder.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
        }));

        // Like the dialog entry above, this handler runs on the posting thread. Its
        // LikedUserListPresenter dismiss event is a different class from the
        // CommentDetailViewHelper one with the same simple name. EventBus matches by class, so
        // posting either reaches only its own subscribers.
        register(new SimpleSubscriberInfo(LikedUserListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onLikedUserListDismiss", LikedUserListPresenter.LikeListDismissEvent.class),
        }));

        register(new SimpleSubscriberInfo(AbsCommentListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentLikedListShow", LikedUserListPresenter.LikeListShowEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentLikedListDismiss", LikedUserListPresenter.LikeListDismissEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("onBockUserResultEvent", ProfileFlags.class, ThreadMode.MAIN),
        }));

        // Receives the same CommentDetailViewHelper show and dismiss events as
        // CommentDetailFragmentBase, both on the main thread.
        register(new SimpleSubscriberInfo(CommentListViewFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentDetailShowEvent", CommentDetailViewHelper.LikeListShowEvent.class,ThreadMode.MAIN),
                new SubscriberMethodInfo("onCommentDetailDismissEvent", CommentDetailViewHelper.LikeListDismissEvent.class,ThreadMode.MAIN),
        }));

    }

    /**
     * put replaces any earlier entry for the same class, so registering a class twice keeps only
     * the last method list.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfoMap.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not registered above, including a subclass of a listed class,
        // which tells EventBus this index holds no entry for it.
        SubscriberInfo info = subscriberInfoMap.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
