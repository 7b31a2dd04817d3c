/*
 * A comment panel fragment that sits over a live video page and can be dragged away or closed. The
 * factory methods pack the article summary, keyboard flag, style and log extra, plus an optional
 * entry source and category, into the arguments, and loadArguments copies these into paramHelper
 * for logging. The root view asks shouldStartDrag before a drag and calls onDismissed afterwards,
 * which refreshes the comments and removes the fragment. A weakly held DismissListener, registered
 * through sendStatistics, is told at most once through findListener, either on a refresh or when
 * the close button is pressed.
 */
package com.ss.android.application.article.detail.newdetail.livevideo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.newdetail.CommentToolBar;
import com.ss.android.application.article.detail.newdetail.comment.CommentSectionFragment;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentDetailManager;
import com.ss.android.application.article.detail.newdetail.commentdetail.CommentRootView;
import com.ss.android.application.article.view.DebouncedClickListener;
import com.ss.android.article.mynews.br.R;

import java.lang.ref.WeakReference;

public class LiveVideoCommentFragment extends CommentSectionFragment implements
    CommentRootView.OnDragListener {

  CommentRootView rootView;
  private WeakReference<DismissListener> dismissListener;
  private View.OnClickListener clickListener = new CommentClickListener();
  private boolean dismissed = false;

  public LiveVideoCommentFragment() {
    // Required empty public constructor
  }

  public static LiveVideoCommentFragment newInstance(Article article, boolean showKeyboard,
                                                     String logExtra) {
    LiveVideoCommentFragment fragment = new LiveVideoCommentFragment();
    fragment.setArguments(buildArguments(article, showKeyboard, logExtra));
    return fragment;
  }

  public static LiveVideoCommentFragment newInstanceWithExtras(Article article,
                                                               boolean showKeyboard, String logExtra,
                                                               String enterFrom,
                                                               String categoryName) {
    LiveVideoCommentFragment fragment = new LiveVideoCommentFragment();
    // A null or empty entry source or category is left out of the bundle, so loadArguments reads
    // null and skips it.
    Bundle args = buildArguments(article, showKeyboard, logExtra);
    if (!TextUtils.isEmpty(enterFrom)) {
      args.putString("key_enter_from", enterFrom);
    }
    if (!TextUtils.isEmpty(categoryName)) {
      args.putString("key_category_name", categoryName);
    }
    fragment.setArguments(args);
    return fragment;
  }

  private static Bundle buildArguments(Article article, boolean showKeyboard, String logExtra) {
    Bundle arguments = new Bundle();
    arguments.putParcelable("arg_article_summary", new CommentSectionFragment.ArticleSummary(article));
    arguments.putBoolean("show_keyboard", showKeyboard);
    // arg_style is 2 when AppData reports the comment style as enabled, and 0 otherwise.
    arguments.putInt("arg_style", AppData.getInstance().isCommentStyleEnabled() ? 2 : 0);
    arguments.putString("log_extra", logExtra);
    return arguments;
  }

  @Override
  protected void initData() {
    super.initData();
    paramHelper.put("comment_view_position", "comment_area");
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    rootView = (CommentRootView) view;
    rootView.setOnInterceptTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Keep the parent from intercepting once a gesture starts here
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
          v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the touch with the root view, so its own drag handling still sees
        // the gesture.
        return false;
      }
    });
    rootView.setOnDragListener(this);
    // The close button and the comment bar share one debounced listener, which tells them apart by
    // view id.
    view.findViewById(R.id.btn_close).setOnClickListener(clickListener);
    CommentToolBar toolBar = (CommentToolBar) view.findViewById(R.id.add_comment_bar);
    toolBar.setOnClickListener(clickListener);
    paramHelper.put("enter_profile_click_by", "detail_page_comment_list");
  }

  @Override
  protected boolean loadArguments() {
    // Extras are copied only when the parent load succeeds, but the method returns true in both
    // cases.
    if (super.loadArguments()) {
      Bundle extras = getArguments();
      if (extras != null) {
        String enterFrom = extras.getString("key_enter_from");
        if (!TextUtils.isEmpty(enterFrom)) {
          paramHelper.put("enter_from", enterFrom);
        }
        String categoryName = extras.getString("key_category_name");
        if (!TextUtils.isEmpty(categoryName)) {
          paramHelper.put("category_name", categoryName);
        }
      }
      paramHelper.put("comment_view_position", "comment_area");
    }
    return true;
  }

  @Override
  public boolean shouldStartDrag(View clickTarget) {
    if (!isAdded()) {
      return false;
    }
    if (CommentDetailManager.isCommentDetailVisible(getChildFragmentManager())) {
      return false;
    }
    if (isInputShowing()) {
      return false;
    }
    if (getFirstVisiblePosition() > 0) {
      return false;
    }
    return true;
  }

  @Override
  public void onDismissed(View clickTarget) {
    if (isAdded()) {
      // The refresh runs first so that the dismiss listener fires before removal. Transition 0
      // with commitNowAllowingStateLoss removes the fragment at once, even after state has been
      // saved.
      refreshComments();
      getFragmentManager().beginTransaction().setTransition(0).remove(this).commitNowAllowingStateLoss();
    }
  }

  public void sendStatistics(DismissListener listener) {
    // Only stores the listener, without calling it, and holds it weakly so the fragment does not
    // keep it alive.
    dismissListener = new WeakReference<>(listener);
  }

  public boolean flushPendingItems() {
    // An open comment detail is closed first and consumes the call. Otherwise the comments
    // refresh, which fires the listener, and the result is whatever startDragging returns.
    if (CommentDetailManager.isCommentDetailVisible(getChildFragmentManager())) {
      CommentDetailManager.dismissCommentDetail(getChildFragmentManager());
      return true;
    }
    refreshComments();
    return rootView.startDragging();
  }

  @Override
  protected void setupViews() {
    if (paramHelper != null) {
      paramHelper.put("comment_view_position", "comment_area");
    }
  }

  @Override
  public void refreshComments() {
    super.refreshComments();
    findListener();
  }

  void findListener() {
    // The flag is set before the call, so later refreshes or close clicks never notify twice. If
    // the referent has been collected, nothing happens and the flag stays unset.
    if (dismissListener != null && !dismissed) {
      DismissListener listener = dismissListener.get();
      if (listener != null) {
        dismissed = true;
        listener.onFragmentDismiss();
      }
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.live_video_comment_fragment;
  }

  private class CommentClickListener extends DebouncedClickListener {

    @Override
    public void onDebouncedClick(View v, boolean beforeDebounce) {
      // Only the debounced callback acts; the call made before debouncing is ignored.
      if (beforeDebounce) {
        return;
      }
      switch (v.getId()) {
        case R.id.btn_close:
          // Starts the root view's drag and notifies the listener at once; the fragment itself is
          // removed in onDismissed when the root view reports it.
          rootView.startDragging();
          findListener();
          break;
        case R.id.add_comment_bar:
          // Showing the input needs an attached fragment, so a click that arrives after detach
          // does nothing.
          if (!isAdded()) {
            break;
          }
          showCommentInput("bottom_bar");
          break;
        default:
          break;
      }
    }
  }

  /**
   * Receives a single notification per fragment from findListener.
   */
  public interface DismissListener {
    void onFragmentDismiss();
  }
}
