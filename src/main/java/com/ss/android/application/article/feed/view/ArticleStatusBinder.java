/*
 * Renders the status line of one of the user's own posts and wires up its clicks. The constructor
 * captures the feed item and its article once. updateStatus sets icon visibility, clickability,
 * text and colour from the article's status fields. bindClickListeners routes taps either to a
 * snackbar showing confirmReason plus a withdrawal event, or to the post action dialog.
 * setOnClickListener makes a view clickable, so updateStatus has to run after bindClickListeners
 * for its clickable choice on the status view to hold.
 */
package com.ss.android.application.article.feed.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.article.CountFormatter;
import com.ss.android.application.article.article.FeedItem;
import com.ss.android.application.article.myposts.view.MyPostActionDialog;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.TimeFormatter;

public class ArticleStatusBinder {
  TextView statusView;
  SSImageView iconView;
  private View actionView;
  Article article;
  FeedItem articleItem;

  public ArticleStatusBinder(FeedItem articleItem, TextView statusView,
      View actionView, SSImageView iconView) {
    this.articleItem = articleItem;
    // The article is read once here, so replacing articleItem.article later is not seen by this
    // binder.
    this.article = articleItem.article;
    this.statusView = statusView;
    this.actionView = actionView;
    this.iconView = iconView;
  }

  public void updateStatus() {
    //只针对未审核通过且有原因的展示图标
    if (article.articleStatus == Article.ARTICLE_STATUS_REDECTED
        && !TextUtils.isEmpty(article.confirmReason)) {
      // Only this case shows the icon and lets the status text be tapped, so the reason snackbar
      // is never offered for an empty reason.
      ViewUtils.setVisibility(iconView, View.VISIBLE);
      statusView.setClickable(true);
    } else {
      ViewUtils.setVisibility(iconView, View.GONE);
      statusView.setClickable(false);
    }

    // A PGC post is non-normal when it cannot play or is not published. It shows the server text:
    // red when rejected, blue otherwise.
    boolean isPgcStatusNonNormal = article.isPgc && (!article.isPgcCanPlay || article.articleStatus != Article.ARTICLE_STATUS_PUBLISHED);
    if (isPgcStatusNonNormal) {
      //只展示状态文本内容
      int color = article.articleStatus == Article.ARTICLE_STATUS_REDECTED ? 0xffff585b : 0xff3897f0;
      statusView.setTextColor(color);
      statusView.setText(article.articleStatusText);
    }else if(!article.isLocalPgc){
      //设置正常审核状态，阅读量 ｜时间
      Context context = statusView.getContext();
      // Reached for non-PGC posts and for normal PGC posts that are not local. A local PGC post in
      // normal state matches neither branch and keeps whatever text and colour the view already
      // had.
      String viewCountFormat = context.getString(R.string.view_count);
      String viewCountStr = CountFormatter.format(context, article.mViewCount);
      TimeFormatter formatter = new TimeFormatter(context);
      statusView.setTextColor(0xff999999);
      // The result is the formatted view count placed into the view_count string, then a space,
      // then the time text from TimeFormatter for mDisplayTime.
      statusView.setText(String.format(viewCountFormat, viewCountStr)+ " " + formatter.formatTime(context, article.mDisplayTime));
    }
  }

  public void bindClickListeners() {
    /**
     * 绑定点击，点击后展示MyPostActionDialog。
     * 相应特殊处理：statusView和iconView的点击，主要是用来展示更多原因。
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v == iconView || v == statusView) {
          reportWithdrawal();
          Snackbar.make(v,  article.confirmReason, Snackbar.LENGTH_SHORT).show();
        } else {
          //展示帖子操作的dialog
          if (v.getContext() instanceof Activity) {
            MyPostActionDialog myPostActionDialog = new MyPostActionDialog((Activity) v.getContext());
            myPostActionDialog.showForArticle(articleItem);
          }
        }
      }
    };

    // The same listener goes on all three views and tells them apart by identity. Taps on the icon
    // or the status text report and show the reason. Taps on the action view open the dialog,
    // which is skipped when the view's context is not an Activity.
    actionView.setOnClickListener(onClickListener);
    iconView.setOnClickListener(onClickListener);
    statusView.setOnClickListener(onClickListener);
  }

  void reportWithdrawal(){
    //获取退回原因上报
    EventUtils.PgcWithdrawnReasonShowEvent event = new EventUtils.PgcWithdrawnReasonShowEvent();
    // ARTICLE_STATUS_REDECTED is reported as rejected; every other status is reported as deleted.
    if(article.articleStatus == Article.ARTICLE_STATUS_REDECTED){
      event.mWithdrawnType = "rejected";
    }else{
      event.mWithdrawnType = "deleted";
    }
    // reasonType is sent as it is, separately from the confirmReason text shown in the snackbar.
    event.mWithdrawnReason = article.reasonType;
    StatisticSender.sendEventWithContext(iconView.getContext(), event);
  }
}
