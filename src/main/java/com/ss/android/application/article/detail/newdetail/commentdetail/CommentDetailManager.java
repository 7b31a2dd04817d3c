/*
 * Shows, finds and closes a CommentDetailFragment inside a FragmentManager the caller supplies.
 * Every lookup uses the same fixed tag that showCommentDetail gives both the fragment and its back
 * stack entry. showCommentDetail waits for the host's event params on the main thread before
 * building the fragment, so nothing appears until that observable emits. The other methods act
 * only when the tagged fragment is a CommentDetailFragment, and several also only when it is
 * visible.
 */
package com.ss.android.application.article.detail.newdetail.commentdetail;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ss.android.application.app.core.AppData;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.comment.CommentItem;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.detail.newdetail.comment.CommentPresenter;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommentDetailManager {

  public static void showCommentDetail(final CommentItem item, final ArrayList<CommentItem> comments,
      final Article article, final ArticleDetailHost host,
      final String sourceParam, boolean showKeyboard, final FragmentManager fm, final int container,
      int type, final EventParamHelper eventParamHelper, CommentPresenter commentPresenter) {
    // A null item, article, host or manager, or a container id of zero or less, shows nothing. The
    // comments list is not checked here.
    if (item == null || article == null
        || host == null || fm == null || container <= 0) {
      return;
    }

    final boolean showKeyboardA = showKeyboard;
    final int typeA;
    // -1 means the style comes from app settings: 2 when the new comment detail style is on, else
    // 0. Any other value is used unchanged; for example, 1 stays 1.
    if (type == -1) {
      typeA = AppData.getInstance().isNewCommentDetailStyle() ? 2 : 0;
    } else {
      typeA = type;
    }
    // Errors and completion are ignored, so if the observable fails or ends without emitting, no
    // detail is shown. Every emitted value builds and shows a new fragment.
    host.getEventParams(false)
        .getObservable()
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new rx.Subscriber<JSONObject>() {
          @Override
          public void onCompleted() {
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onNext(JSONObject jsonObject) {
            show(jsonObject);
          }

          public void show(JSONObject jsonObject) {
            final String detailParams = jsonObject.toString();
            final CommentDetailFragment fragment = CommentDetailFragment
                .newInstance(item, comments,
                    showKeyboardA, detailParams, article, sourceParam, typeA, eventParamHelper,
                    commentPresenter);

            // The same slide pair is set for showing and for popping. The back stack entry lets a
            // back press pop the detail and restore what the container held before.
            fm.beginTransaction()
                .setCustomAnimations(R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom,
                    R.anim.card_slide_in_from_bottom, R.anim.card_slide_out_to_bottom)
                .replace(container, fragment, "SIDMMDDOSODIUWND")
                .addToBackStack("SIDMMDDOSODIUWND")
                .commitAllowingStateLoss();
          }
        });
  }

  /**
   * When the tagged detail is visible, this calls its handleBack and returns that result, so
   * calling it can change or close the detail. Otherwise it returns false.
   */
  public static boolean isCommentDetailShowing(FragmentManager fm) {
    if (fm == null) {
      return false;
    }
    Fragment fragment = fm.findFragmentByTag("SIDMMDDOSODIUWND");
    if (fragment instanceof CommentDetailFragment
        && fragment.isVisible()) {
      return ((CommentDetailFragment) fragment).handleBack();
    }
    return false;
  }

  public boolean canHandleBack(FragmentManager fm) {
    if (fm == null) {
      return false;
    }

    Fragment fragment = fm.findFragmentByTag("SIDMMDDOSODIUWND");
    // Unlike the other lookups, this does not require the fragment to be visible.
    if (fragment instanceof CommentDetailFragment) {
      return ((CommentDetailFragment) fragment).dismissReplyIfShown();

    }
    return false;
  }

  public void dispatchActivityResult(FragmentManager fm, int requestCode, int resultCode, Intent data) {
    if (fm == null) {
      return;
    }

    Fragment fragment = fm.findFragmentByTag("SIDMMDDOSODIUWND");
    if (fragment instanceof CommentDetailFragment && fragment.isVisible()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Closes the comment detail shown in fm (its back handling: an open like list first, else the
   * detail itself). Nothing happens when none is shown.
   */
  public static void dismissCommentDetail(FragmentManager fm) {
    if (isCommentDetailVisible(fm)) {
      ((CommentDetailFragment) fm.findFragmentByTag("SIDMMDDOSODIUWND")).handleBack();
    }
  }

  /**
   * Removes a comment detail that is no longer shown (hidden or detached), so the next
   * showCommentDetail starts from a fresh one.
   */
  public void refresh(FragmentManager fm) {
    if (fm == null) {
      return;
    }
    Fragment fragment = fm.findFragmentByTag("SIDMMDDOSODIUWND");
    // Only a detail that is present but not visible is removed, and never after the manager has
    // saved its state.
    if (fragment instanceof CommentDetailFragment && !fragment.isVisible() && !fm.isStateSaved()) {
      fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
    }
  }

  public static boolean isCommentDetailVisible(FragmentManager fm) {
    if (fm == null) {
      return false;
    }

    Fragment fragment = fm.findFragmentByTag("SIDMMDDOSODIUWND");
    if (fragment instanceof CommentDetailFragment && fragment.isVisible()) {
      return true;
    }
    return false;
  }
}
