/*
 * Background API thread that reloads one article by item id and group id. When the load succeeds,
 * it stores the article through AppContextHolder and posts it to the given Handler as message 21.
 * fetchArticle swallows any Throwable from the feed service and returns null, so a failed load
 * sends no message.
 */
package com.ss.android.application.app.core.sync;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.ss.android.application.app.core.AppContextHolder;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.detail.ArticleDetailState;
import com.ss.android.coremodel.SpipeItem;
import com.ss.android.network.api.AbsApiThread;

public class RefreshGroupThread extends AbsApiThread {
  final Context context;
  final Handler handler;
  final SpipeItem item;

  public RefreshGroupThread(Context context, final Handler handler, final SpipeItem item) {
    super("RefreshGroupThread", AbsApiThread.Priority.LOW);
    this.context = context;
    this.handler = handler;
    this.item = item;
  }

  @Override
  public void run() {
    final AppContextHolder appContext = AppContextHolder.getInstance(context);
    // A null holder ends the thread without fetching or posting anything.
    if (appContext == null) {
      return;
    }
    final Article article = fetchArticle(appContext, item);
    if (article != null) {
      appContext.updateArticle(article);
      // The message carries what 21 and the article as obj. The handler's thread receives it only
      // after updateArticle has already run.
      final Message msg = handler.obtainMessage(21, article);
      handler.sendMessage(msg);
    }
  }

  Article fetchArticle(final AppContextHolder appContext, SpipeItem item) {
    ArticleDetailState retState = null;
    try {
      retState = TopbuzzServiceProxy.INSTANCE.getFeedService().loadFeed(appContext, "", null,
              item.mAggrType, true, item.mItemId, false, item.mGroupId);
    } catch (Throwable t) {

    }
    return retState != null ? retState.article : null;
  }
}
