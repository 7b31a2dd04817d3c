/*
 * Bridges dislike results to a feedback action sheet and to background report sending.
 * onArticleStatsReported turns the selected options into type ids and hands them to the action
 * sheet off the main thread. It releases the controller on the main thread afterwards and flushes
 * pending reports. The reportDislike overloads start a ReportThread and send queued report events.
 * The action sheet comes from ServiceManager at construction and may be absent, in which case only
 * the flush runs.
 */
package com.ss.android.application.article.dislike.ui;

import android.content.Context;
import android.os.Handler;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.dislike.DislikeController;
import com.ss.android.application.article.report.ReportItem;
import com.ss.android.application.article.report.ReportManager;
import com.ss.android.application.article.report.ReportThread;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.ArticleListener;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.coremodel.ItemIdInfo;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.DislikeOptions;
import com.ss.android.network.threadpool.ThreadPools2;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class DislikeManager implements ArticleListener{

  private Context context;
  private DislikeController manager = DislikeController.getInstance();
  DetailActionListener feedbackService;

  public DislikeManager(Context ctx) {
    context = ctx;
    try {
      // A failed lookup leaves feedbackService null, which later skips the action-sheet calls.
      feedbackService = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(ctx);
    } catch (Exception e) {

    }
  }


  @Override
  public void onArticleStatsReported(Article article, List<? extends BaseDislikeOption> dislike_words) {
    final List<? extends  BaseDislikeOption> words = dislike_words;
    final List<Integer> items = new ArrayList<>();

    if (feedbackService != null && article != null) {
      // A non-empty list takes the background path; a null or empty one triggers only an item
      // update on the action sheet.
      if(dislike_words!=null && dislike_words.size()>0) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
          @Override
          public void call(Subscriber<? super Boolean> subscriber) {
            try {
              // Runs on the background scheduler, and items collects the types of selected options
              // in list order. Example: a selected option of type 3 and an unselected one of type
              // 5 give [3].
              for (BaseDislikeOption word : words) {
                if (word.isSelected() && word instanceof DislikeOptions.DislikeOption) {
                  // Only selected DislikeOption entries carry a type; a selected option of another
                  // subtype is skipped.
                  items.add(((DislikeOptions.DislikeOption)word).type);
                }
              }
              feedbackService.onIdsItemAction(9, items, article);
              subscriber.onNext(true);
            } catch (Exception e) {
              subscriber.onError(e);
            }
            subscriber.onCompleted();
          }
        }).subscribeOn(ThreadPools2.backgroundScheduler()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {

          @Override
          public void onCompleted() {

          }

          @Override
          public void onError(Throwable e) {
            // Failure and success both end in onDismiss, so the controller is released on the main
            // thread either way.
            onDismiss();
          }

          @Override
          public void onNext(Boolean ok) {
            onResult(ok);
          }

          public void onResult(Boolean ok) {
            onDismiss();
          }
        });
      }
      else{
        feedbackService.onItemUpdated(18, article);
      }
    }

    // Runs right away on the calling thread, not after the background work. It also runs when
    // feedbackService or article is null.
    manager.flushPendingReports(this.context);


  }

  public void reportDislike(Context context, int mode, Handler handler, String type,
                     List<ReportItem> items, ItemIdInfo itemInfo, Article article) {
    // Modes 1 and 2 pass itemInfo; any other mode passes the article itself as the item info to
    // the same six-argument overload.
    if(mode == 2) {
      this.reportDislike(context, mode, handler, type, items, itemInfo);
    } else if(mode == 1) {
      this.reportDislike(context, mode, handler, type, items, itemInfo);
    } else {
      this.reportDislike(context, mode, handler, type, items, article);
    }

  }



  public void reportDislike(Context context, int mode, Handler handler, String type,
                               List<ReportItem> items, ItemIdInfo itemInfo) {
    // Nothing is started or sent unless both a context and a handler are given.
    if (context != null && handler != null) {
      (new ReportThread(context, handler, items, type, itemInfo, mode)).start();
      ReportManager.getInstance().sendEvents(context);
    }
  }

  @Override
  public void onDismiss(){
    manager.onDestroy();
  }


  public static List<Integer> extractTypes(List<? extends BaseDislikeOption> data) {

    // Returns null, not an empty list, for null or empty input. Types are taken regardless of
    // selection, and other option subtypes are skipped, so the result can still be empty.
    if (data!=null && data.size() > 0){
      List<Integer> result = new ArrayList<>();
      for (BaseDislikeOption o : data){
        if (o instanceof DislikeOptions.DislikeOption){
          result.add(((DislikeOptions.DislikeOption) o).type);
        }
      }

      return result;
    }

    return null;
  }


}
