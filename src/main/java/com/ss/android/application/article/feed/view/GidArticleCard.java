/*
 * Shows a single pop-up article card over a parent view, inflated from a view stub the first time
 * show is called. show binds the article, sends a show event, slides the card in and arms a
 * ten-second auto-dismiss. dismiss, whether from the close button, a card tap or the timer,
 * reports the choice and slides the card out, hiding it when the fade ends or is cancelled. The
 * isShowing flag turns show-while-visible into a rebind only and makes repeated dismiss calls do
 * nothing, so each showing reports one click event. The first-exposure flag and time are static
 * and shared by every card instance.
 */
package com.ss.android.application.article.feed.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.feed.card2.ArticleActionCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.animation.SpringInterpolator;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.string.StringUtils;

public class GidArticleCard implements View.OnClickListener {
  View cardView;
  private SSTextView titleView;
  private SSTextView sourceView;
  private SSTextView commentView;
  private SSImageView picView;
  private View closeView;

  private ArticleActionCallback listener;

  private View parentView;

  private FeedItem article;

  // 当前是否正在展示
  private boolean isShowing = false;

  // 是否已绑定过文章
  public boolean isBound = false;

  /**
   * Guards inflateCard, because a ViewStub can be inflated only once and is no longer in the
   * hierarchy afterwards.
   */
  private boolean isInflated = false;

  // 首次曝光标记及时间，所有卡片共享
  private static boolean isFirstExposure = true;
  /**
   * Stays 0 until recordFirstExposure runs; reportShowDuration subtracts it from the current time.
   */
  private static long firstExposureTime = 0;

  public GidArticleCard(View parentView,
      ArticleActionCallback listener) {
    this.listener = listener;
    this.parentView = parentView;
  }

  private void inflateCard(View view) {
    if (isInflated) {
      return;
    }

    isInflated = true;
    cardView = ((ViewStub) view.findViewById(R.id.gid_article_card_stub)).inflate();
    titleView = (SSTextView) cardView.findViewById(R.id.gid_article_title);
    commentView = (SSTextView) cardView.findViewById(R.id.comment_count);
    sourceView = (SSTextView) cardView.findViewById(R.id.source_name);

    picView = (SSImageView) cardView.findViewById(R.id.gid_article_pic);
    closeView = cardView.findViewById(R.id.gid_article_card_close);
    closeView.setOnClickListener(this);
    cardView.setOnClickListener(this);
  }

  /**
   * Requires inflateCard to have run, since all the child views are assigned there; show makes
   * sure of this.
   */
  public void bindArticle(FeedItem article) {
    this.article = article;
    isBound = true;
    Article a = this.article.article;

    titleView.setText(a.mTitle);
    // The author name wins over the source whenever it is not empty.
    sourceView.setText(!StringUtils.isEmpty(a.mAuthorName) ? a.mAuthorName : a.mSource);
    commentView.setText(CountFormatter.format(cardView.getContext(), a.mCommentCount));

    boolean bindPicView = true;
    // The no-image article and video styles have no picture, so the image view is hidden for them.
    if (a.mListStyle == Article.LIST_STYLE_ARTICLE_NO||a.mListStyle == Article.LIST_STYLE_VIDEO_NO) bindPicView = false;

    if (bindPicView) {
      ViewUtils.setVisibility(picView, View.VISIBLE);
      picView.placeholder(Integer.valueOf(R.color.c3))
          .load(a.getCoverImageUrl());
    } else {
      ViewUtils.setVisibility(picView, View.GONE);
    }
  }

  @Override
  public void onClick(View v) {
    if (v == closeView) {
      dismiss(0);
    } else { // 点卡片
      listener.onItemShown(article); // 当成点击文章事件处理
      dismiss(1);
    }
  }

  public void show(FeedItem article) {
    // A second show while visible only rebinds: there is no new show event, animation or timer, so
    // the running auto-dismiss still counts from the first show.
    if (isShowing) {
      bindArticle(article);
      return;
    }

    inflateCard(parentView);

    bindArticle(article);
    ViewUtils.setVisibility(cardView, View.VISIBLE);
    reportShowDuration();
    playEnterAnimation();
    scheduleAutoDismiss();
    isShowing = true;
  }

  public void dismiss(int reason) {
    if (!isShowing) {
      return;
    }

    // Cleared before reporting, so a timer that fires during the exit animation finds the card
    // already dismissed and sends no second event.
    isShowing = false;
    reportClick(reason);
    playExitAnimation();
  }

  /**
   * Dismisses the card with reason 2 (auto-dismiss).
   */
  private Runnable autoDismissTask = new Runnable() {
    @Override public void run() {
      dismiss(2);
    }
  };

  private void scheduleAutoDismiss() {
    // Removing first keeps only one pending task, so showing again after a dismiss restarts the
    // ten-second count instead of letting an older task cut the new showing short.
    cardView.removeCallbacks(autoDismissTask);
    cardView.postDelayed(autoDismissTask, 10000);
  }

  private void playEnterAnimation() {
    // The card starts 154 dp below its resting place and springs up to translation 0 while fading
    // in over 800 ms.
    final float start = ViewUtils.dp2px(cardView.getContext(), 154);
    final float end = 0;

    // translationY
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardView, "translationY", start, end);
    // alpha
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardView, "alpha", 0, 1.2f);

    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new SpringInterpolator(.5f));
    set.setDuration(800);
    set.playTogether(animator1, animator2);

    set.start();
  }

  void playExitAnimation() {
    final float start = 0;
    final float end = ViewUtils.dp2px(cardView.getContext(), 154);

    // translationY
    ObjectAnimator animator1 = ObjectAnimator.ofFloat(cardView, "translationY", start, end);
    // alpha
    ObjectAnimator animator2 = ObjectAnimator.ofFloat(cardView, "alpha", 1, 0);

    AnimatorSet set = new AnimatorSet();
    set.setInterpolator(new AccelerateDecelerateInterpolator());
    set.setDuration(250);
    set.playTogether(animator1, animator2);

    set.start();
    // Both end and cancel set the card to GONE, so it leaves the layout even when the exit
    // animation is cut short.
    animator2.addListener(new Animator.AnimatorListener() {
      @Override
      public void onAnimationStart(Animator animation) {
      }

      @Override
      public void onAnimationEnd(Animator animation) {
        ViewUtils.setVisibility(cardView, View.GONE);
      }

      @Override
      public void onAnimationCancel(Animator animation) {
        ViewUtils.setVisibility(cardView, View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {
      }
    });
  }

  public FeedItem getArticle() {
    return article;
  }

  /**
   * Only the first call across all instances records a time; later calls return at once.
   */
  public void recordFirstExposure() {
    if (!isFirstExposure) {
      return;
    }

    isFirstExposure = false;
    firstExposureTime = System.currentTimeMillis();
  }

  private void reportShowDuration() {
    EventUtils.CampaignShowEvent event = new EventUtils.CampaignShowEvent();
    event.mAlertId = "campaign_gid_article";
    event.mDuration = System.currentTimeMillis() - firstExposureTime;

    StatisticSender.sendEventWithContext(parentView.getContext(), event);
  }

  /**
   * The reason codes match the callers: 0 from the close button, 1 from a card tap and 2 from the
   * auto-dismiss task. Any other code leaves mChoose unset.
   */
  private void reportClick(int reason) {
    EventUtils.CampaignClickEvent event = new EventUtils.CampaignClickEvent();
    event.mAlertId = "campaign_gid_article";
    if (reason == 0) {
      // 点关闭按钮
      event.mChoose = "dismiss";
    } else if (reason == 2) {
      // 自动消失
      event.mChoose = "disappear";
    } else if (reason == 1) {
      // 点卡片
      event.mChoose = "open";
    }
    StatisticSender.sendEventWithContext(parentView.getContext(), event);
  }
}
