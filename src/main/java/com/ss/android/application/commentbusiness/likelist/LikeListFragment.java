/*
 * Shows the list of users who liked a comment in a right-draggable panel that slides in over a
 * container and is dismissed by dragging, by the close button or through dismiss. show builds the
 * fragment through newInstance, whose argument keys onCreate reads back. onCreate creates the
 * LikeListAdapter and starts the first load of 50 likes before any view exists; onViewCreated
 * later attaches that same adapter to the RecyclerView. The Comment built in onCreate is shared by
 * the show event posted there and the dismiss event posted in dismiss.
 */
package com.ss.android.application.commentbusiness.likelist;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.comment.Comment;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.CommonDraggableLayout;
import com.ss.android.utils.ErrorReporter;

import org.greenrobot.eventbus.EventBus;

public class LikeListFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG;
    private long commentId;
    private LinearLayoutManager layoutManager;
    private long groupId;
    private boolean userDigg;
    private int likeCount;
    private int unsignLikeCount;
    private LikeListAdapter adapter;
    private RecyclerView listView;
    private Comment comment;
    /**
     * Background behind the panel; its alpha follows the drag.
     */
    View bgView;

    private CommonDraggableLayout.OnDragListener dragListener = new CommonDraggableLayout.OnDragListener() {
        @Override
        public void onDragDismiss(final int dismissDirections) {
            LikeListFragment.this.dismiss();
        }

        @Override
        public void onDragging(final float alpha) {
            // The drag layout supplies the alpha as the panel moves, fading the background with
            // it.
            LikeListFragment.this.bgView.setAlpha(alpha);
        }

        @Override
        public boolean onInterceptMoveEvent(final int n) {
            // Moves are taken over only while attached, and only for DIRECTION_RIGHT, the same flag
            // set in onViewCreated.
            return LikeListFragment.this.isAdded() && n == CommonDraggableLayout.DIRECTION_RIGHT;
        }

        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragReset() {
        }

        @Override
        public boolean canHandleMoveEvent() {
            return true;
        }
    };

    /**
     * n is the id of the container the fragment replaces; the enter and exit animations are also
     * used for back-stack pops. commitAllowingStateLoss lets the commit run after state is saved,
     * at the cost of it being lost on restore.
     */
    public static LikeListFragment show(final CommentItem commentItem, final FragmentManager fragmentManager, final int n) {
        final LikeListFragment instance = LikeListFragment.newInstance(commentItem);
        fragmentManager.beginTransaction().setCustomAnimations(R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right,
                R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right).
                replace(n, instance).addToBackStack(LikeListFragment.TAG).commitAllowingStateLoss();
        return instance;
    }

    public static LikeListFragment newInstance(final CommentItem commentItem) {
        final LikeListFragment likeListFragment = new LikeListFragment();
        final Bundle arguments = new Bundle();
        // These keys must match the ones read in onCreate.
        arguments.putLong("group_id", commentItem.mGroupId);
        arguments.putLong("comment_id", commentItem.mId);
        arguments.putInt("like_count", commentItem.mDiggCount);
        arguments.putInt("unsign_like_count", commentItem.mAnonymousDiggCount);
        arguments.putBoolean("user_digg", commentItem.mUserDigg);
        likeListFragment.setArguments(arguments);
        return likeListFragment;
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            // Each getter falls back to the field's current value, which is 0 or false on a fresh
            // instance.
            this.groupId = arguments.getLong("group_id", this.groupId);
            this.commentId = arguments.getLong("comment_id", this.commentId);
            this.likeCount = arguments.getInt("like_count", this.likeCount);
            this.unsignLikeCount = arguments.getInt("unsign_like_count", this.unsignLikeCount);
            this.userDigg = arguments.getBoolean("user_digg", this.userDigg);
        }
        this.adapter = new LikeListAdapter(this.getContext(), this.getEventParamHelper());
        this.adapter.setParams(this.groupId, this.commentId, this.likeCount);
        // The first page starts loading here, so results may arrive before onViewCreated sets the
        // adapter on the list.
        this.adapter.loadLikes(0, 50);
        comment = new Comment(commentId,0L,"","","","","",
                0L,0,0L,0,0,
                0,0,0,null,0,0L,1,0,null,null,0,
                null);
        // The same comment object is sent in the dismiss event, so listeners can pair show and
        // dismiss.
        EventBus.getDefault().post(new LikedUserListPresenter.LikeListShowEvent(comment));
    }

    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_like_list, viewGroup, false);
    }

    public void onViewCreated(final View view, final Bundle bundle) {
        ((TextView) view.findViewById(R.id.title_text)).setText(this.getResources().
                getQuantityString(R.plurals.comment_detail_like_with_param, this.likeCount,
                        CountFormatter.format(this.getContext(), this.likeCount)));
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        // The layout's root view must be a CommonDraggableLayout for this cast to succeed.
        final CommonDraggableLayout commonDraggableLayout = (CommonDraggableLayout) view;
        this.listView = (RecyclerView) view.findViewById(R.id.comment_list);
        this.bgView = view.findViewById(R.id.bg_view);
        this.layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        this.listView.setLayoutManager(this.layoutManager);
        this.listView.setAdapter(this.adapter);
        commonDraggableLayout.setOnDragLayoutListener(this.dragListener);
        commonDraggableLayout.setDragDirectionFlag(CommonDraggableLayout.DIRECTION_RIGHT);
    }

    public void onResume() {
        super.onResume();
        final AppEvents.CommentDiggDetailEvent commentDiggDetailEvent = new AppEvents.CommentDiggDetailEvent();
        // Sends the statistic event on each resume, not only on first display.
        StatisticSender.send(this.getContext(), commentDiggDetailEvent);
    }

    public void onClick(final View view) {
        // Only the close button uses this listener; clicks after the fragment is detached are
        // ignored.
        if (!this.isAdded()) {
            return;
        }
        this.dismiss();
    }

    public void dismiss() {
        try {
            // Removal uses the same TAG and animations as show; if it throws, the dismiss event is
            // not posted and the error is logged.
            BzViewUtilsKt.removeFragment(this, LikeListFragment.TAG, R.anim.i18n_slide_in_right, R.anim.i18n_slide_out_right);
            EventBus.getDefault().post(new LikedUserListPresenter.LikeListDismissEvent(comment));
        } catch (Exception ex) {
            Log.e("", "", ex);
            ErrorReporter.logError(ex);
        }
    }

    public boolean isListAtTop() {
        // True when the fragment is attached and the list is either empty or scrolled so that item
        // 0 is the first visible one; a first completely visible position of -1 (no item fully
        // visible) also passes.
        return this.isAdded() && this.listView != null && this.layoutManager != null
                && (this.listView.getChildCount() == 0
                || (this.layoutManager.findFirstCompletelyVisibleItemPosition() <= 0 && this.layoutManager.findFirstVisibleItemPosition() == 0));
    }

    static {
        // Name used as the back-stack entry in show and to find the fragment again in dismiss.
        TAG = "com.ss.android.application.commentbusiness.a.f";
    }
}
