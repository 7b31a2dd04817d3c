/*
 * Drives an ad shown inside a video container while a video plays. onAdProgress receives the
 * playback position. Once a long enough video passes a played share, it calls fetchAd, which
 * requests an ad on a worker thread and stores the result on the host as its video player. It also
 * preloads native ads once and reveals a prediction toolbar near the end. tryShowAd later reads
 * the stored ad, binds it into a new CommonAdView2, and shows it either directly or after a black
 * fade-in transition. Non-skippable ads run a DisplayCountdown that updates displayTime and stops
 * the ad when it ends, while skippable ads get the weakly held playback callback instead.
 */
package com.ss.android.application.article.ad.view.compound.presenter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.ad.symphony.provider.AbsNativeAdProvider;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.gson.JsonObject;
import com.ss.android.application.app.core.ArticleEventListener;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.article.ad.manager.AdManager;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.EmbeddedAdModel;
import com.ss.android.application.article.ad.model.ad.NativeAd;
import com.ss.android.application.article.ad.view.compound.CommonAdView2;
import com.ss.android.application.article.article.Article;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.video.AdPredictionTextView;
import com.ss.android.application.article.video.PlaybackCallback;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticEvent;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.utils.kit.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Default implementation of {@link AdPresenter}
 */
public class AdPresenterImpl implements AdPresenter {

  static final String TAG = "AdPresenterImpl";

  private Context context;

  /**
   * Set only by the two-argument constructor; it is handed to the ad view on the skippable path,
   * so with the one-argument constructor the view receives a null reference.
   */
  WeakReference<PlaybackCallback> videoPlayerRef;
  /**
   * Created by tryShowAd and never cleared here, so any later tryShowAd call returns false.
   */
  CommonAdView2 adView; // Ad view being presented
  /**
   * Milliseconds left, as last passed to setDisplayTime; the close handler subtracts it from
   * totalDisplayTime to get the time already shown.
   */
  long displayTime;
  long totalDisplayTime; // Current display time/Total display time

  private View toolBar; // Prediction toolbar, shown before the ad

  /**
   * Only created for non-skippable ads; when it is null, onAdShownAfterDelay takes the skippable
   * path.
   */
  private DisplayCountdown countdown; // Displaying countdown timer
  /**
   * Set when the fade sequence starts and never reset here, so it blocks tryShowAd and the
   * prediction toolbar from then on.
   */
  private boolean transitionShown; // True if ad transition view is presented

  private boolean toolBarShown; // True if tool bar already shown
  private boolean interstitialTriggered; // True if native ads preload was triggered

  public AdPresenterImpl(Context context) {
    this.context = context;
  }

  public AdPresenterImpl(Context context, PlaybackCallback playerCallback) {
    this.context = context;
    videoPlayerRef = new WeakReference<>(playerCallback);
  }

  @Override
  public boolean tryShowAd(ViewGroup adContainer, AdHost host, EventParamHelper paramHelper) {
    // Checked before availability, so one presenter shows at most one ad.
    if (adContainer == null
        || host == null || transitionShown || adView != null) {
      return false;
    }
    if (!host.isAvailable()) {
      return false;
    }
    final EventParamHelper helper =
        new EventParamHelper(paramHelper, AdPresenterImpl.class.getName());
    // The ad is whatever fetchAd stored on the host through setVideoPlayer; any other player type
    // means no ad is ready.
    final EmbeddedAdModel ad =
        host.getVideoPlayer() instanceof EmbeddedAdModel ?
            (EmbeddedAdModel) host.getVideoPlayer() : null;
    if (ad == null) {
      return false;
    }
    adView = new CommonAdView2(context, this);
    adView.setOnCloseClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reports elapsed time: a total of 5000 ms with 3000 ms left gives 2000 ms, and then the
        // view and the countdown are stopped.
        adView.onCloseClick(totalDisplayTime - displayTime);
        stopAd();
      }
    });
    boolean success =
        adView.bindAd(ad, new ArticleEventListener() {
              @Override
              public void onArticleEvent(
                  StatisticEvent event, Article article, Map<String, Object> extraParams) {
              }

              @Override
              public EventParamHelper getEventParamHelper() {
                return helper;
              }
            },
            null, false);
    // Any prediction toolbar in the container is hidden and detached before the ad appears,
    // whether or not binding worked.
    showToolBar(adContainer, false);
    Logger.log(TAG, "tryShowAd, success-->" + success);
    // A failed bind still leaves adView set, so this presenter does not try again.
    if (!success) {
      return false;
    }
    long duration;
    // Durations are milliseconds. A skippable ad's video duration is multiplied by 1000 and gets
    // no countdown timer, while other ads count down from displayTimeout, which CountDownTimer
    // treats as milliseconds.
    if (ad.isSkippableAdInstance()) {
      duration = ad.getAdVideoInfo().getMDuration() * 1000;
    } else {
      duration = ad.displayTimeout;
      countdown = new DisplayCountdown(duration);
    }
    setTotalDisplayTime(duration);
    // Skippable ads always fill the screen; native feed ads do so only when their proxy source's
    // display type is 1.
    boolean fullScreen = ad.isSkippableAdInstance()
        || (ad.isNativeFeedAd()
        && ((AdSource) ad.getProxyAd()).getDisplayType() == 1);
    adView.setFullScreen(fullScreen);
    // Only ads that are not native feed ads fade in through the black transition view.
    boolean transition = !ad.isNativeFeedAd();
    showAd(adContainer, ad, adView, transition);
    return true;
  }

  private void setTotalDisplayTime(long totalDisplayTime) {
    this.totalDisplayTime = totalDisplayTime;
    Logger.log(TAG, "setTotalDisplayTime, total-->" + this.totalDisplayTime);
    // The view shows whole seconds, e.g. 15000 ms becomes 15.
    adView.setCountdown(totalDisplayTime / 1000);
  }

  private void showAd(
      final ViewGroup adContainer,
      final EmbeddedAdModel ad,
      final CommonAdView2 adView, boolean transition) {
    if (transition) {
      showAdWithTransition(adContainer, ad, adView);
    } else {
      showAdInGroup(adContainer, ad, adView);
    }
  }

  private void showAdInGroup(ViewGroup adContainer, EmbeddedAdModel ad, CommonAdView2 adView) {
    addViewToGroup(adContainer, adView);
    // Ads marked valid ask for a 680 ms unclickable start, which onAdShownAfterDelay applies only
    // when there is no countdown.
    if (NativeAd.isAdMarkedValid(ad)) {
      onAdShownAfterDelay(adView, adContainer, 680);
    } else {
      onAdShown(adView, adContainer);
    }
  }

  private void showAdWithTransition(
      final ViewGroup adContainer, final EmbeddedAdModel ad, final CommonAdView2 adView) {
    // Set before any animation, so the toolbar trigger and tryShowAd stay blocked for the whole
    // fade sequence.
    transitionShown = true;
    View view = adContainer.findViewById(R.id.post_video_ad_transition);
    // Reuses a transition view already in the container, found by id, and otherwise adds a black
    // full-width one.
    if (view == null) {
      view = new View(context);
      view.setBackgroundColor(context.getResources().getColor(R.color.black));
      view.setId(R.id.post_video_ad_transition);
      addViewToGroup(adContainer, view);
    }
    // Requests the sponsor image ahead of time, with the list-page placeholder.
    if (ad.getSponsor() != null) {
      ImageLoaderServiceManager.getDefaultLoader().with(context).load(ad.getSponsor())
          .placeholder(R.drawable.default_simple_image_holder_listpage).preload();
    }
    final ViewGroup group = adContainer;
    // The black view fades in over 500 ms. After a further 200 ms the ad view is added and fades
    // in over 400 ms, and only then is the ad reported shown, about 1100 ms after the start.
    final Runnable showRunnable = new Runnable() {
      @Override
      public void run() {
        // Uses the container's height at the moment the runnable runs, not at the start of the
        // transition.
        group.addView(adView,
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, group.getHeight()));
        Animator animator = ObjectAnimator.ofFloat(adView, "alpha", 0f, 1f)
            .setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {

          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (NativeAd.isAdMarkedValid(ad)) {
              onAdShownAfterDelay(adView, adContainer, 680);
            } else {
              onAdShown(adView, adContainer);
            }
          }
        });
        animator.start();
      }
    };
    final View masterView = view;
    final ObjectAnimator transition =
        ObjectAnimator.ofFloat(masterView, "alpha", 0f, 1f)
            .setDuration(500);
    transition.addListener(new AnimatorListenerAdapter() {

      @Override
      public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        group.postDelayed(showRunnable, 200);
      }
    });
    transition.start();
  }

  private void addViewToGroup(ViewGroup adContainer, View adView) {
    adContainer.addView(adView,
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adContainer.getHeight()));
  }

  void onAdShown(final CommonAdView2 view, final ViewGroup adContainer) {
    onAdShownAfterDelay(view, adContainer, 0);
  }

  /**
   * Marks the view shown, starts its display and removes the black transition view if present.
   * With a countdown, the countdown starts and delayMillis is ignored. Without one, attaching the
   * playback callback is posted to the view, and a positive delay blocks clicks until it passes.
   */
  void onAdShownAfterDelay(
      final CommonAdView2 view, final ViewGroup adContainer, long delayMillis) {
    Logger.log(TAG, "afterAdShow");
    view.onShow();
    view.startDisplay();
    View transitionView = adContainer.findViewById(R.id.post_video_ad_transition);
    if (transitionView != null) {
      adContainer.removeView(transitionView);
    }
    if (countdown != null) {
      countdown.start();
    } else {
      adView.post(new Runnable() {
        @Override
        public void run() {
          adView.setPlaybackCallback(videoPlayerRef);
        }
      });
      if (delayMillis > 0) {
        adView.setClickable(false);
        adView.postDelayed(new Runnable() {
          @Override
          public void run() {
            if (adView != null) {
              adView.setClickable(true);
            }
          }
        }, delayMillis);
      }
    }
  }

  @Override
  public void onAdProgress(
      ViewGroup view, AdHost host, long currentPosition, long videoDuration, Article article) {
    if (view == null
        || host == null || article == null) {
      return;
    }
    if (!host.isAvailable()) {
      return;
    }
    // The tracker values are a minimum in seconds and a percentage. With a 30 s minimum and 80
    // percent, a 60000 ms video fetches once the position passes 48000 ms. This is checked on
    // every progress call, and fetchAd returns early while the host is valid.
    if (videoDuration >= BuzzAdProvider.INSTANCE.getAdTracker().getMinVideoDuration().getValue() * 1000
        && currentPosition > BuzzAdProvider.INSTANCE.getAdTracker().getPlayedPercentToFetch().getValue()
        * videoDuration / 100) {
      fetchAd(article.mItemId, article.mGroupId, host);
    }
    // Runs at most once per presenter, only for a position strictly inside the video and a
    // positive preload percentage: at 50 percent of 60000 ms it fires past 30000 ms.
    if (!interstitialTriggered && currentPosition > 0 && currentPosition < videoDuration) {
      final EmbeddedAdModel ad =
          host.getVideoPlayer() instanceof EmbeddedAdModel ?
              (EmbeddedAdModel) host.getVideoPlayer() : null;
      if (ad != null && ad.playedPercentToPreload > 0
          && currentPosition > videoDuration * ad.playedPercentToPreload / 100) {
        interstitialTriggered = true;
        AdManager.getInstance(context).preloadNativeAds();
      }
    }
    checkToolBarTrigger(view, host, currentPosition, videoDuration, article);
  }

  /**
   * Stops the ad and detaches the toolbar; adView and the flags keep their values.
   */
  @Override
  public void dismiss() {
    stopAd();
    removeFromParent(toolBar);
  }

  /**
   * Reached from the close button, from dismiss and from the countdown finishing; each step is
   * skipped when its object is null.
   */
  void stopAd() {
    if (adView != null) {
      adView.stop();
    }
    if (countdown != null) {
      countdown.cancel();
    }
  }

  private void checkToolBarTrigger(
      ViewGroup view, AdHost host, long currentPosition, long videoDuration, Article article) {
    EmbeddedAdModel ad =
        host.getVideoPlayer() instanceof EmbeddedAdModel ?
            (EmbeddedAdModel) host.getVideoPlayer() : null;
    if (article == null ||
        ad == null || ad.predictDuration <= 0
        || toolBarShown || transitionShown) {
      return;
    }
    // Shows only once the time left is within predictDuration: with predictDuration 5000 and a
    // 60000 ms video, that is from position 55000 onward.
    if ((videoDuration - currentPosition) > ad.predictDuration) {
      return;
    }
    // The flag is set before the provider check, so an invalid provider suppresses the toolbar for
    // good instead of being rechecked.
    toolBarShown = true;
    //Check provider before show
    if (AbsNativeAdProvider.isInvalidAdProvider(
        AdManager.getInstance(BaseApplication.getInstance())
            .getNativeAdManager().getNativeProviderId(ad.commonData))) {
      return;
    }
    showToolBar(view, true);
  }

  private void ensureToolBar() {
    if (toolBar == null) {
      toolBar = new AdPredictionTextView(context);
    }
  }

  /**
   * Lazily creates the toolbar. Showing returns early if it is already visible and attached,
   * attaches it only when it has no parent, then fades it in over 500 ms. Hiding sets it GONE and
   * detaches it.
   */
  private void showToolBar(ViewGroup view, boolean show) {
    if (view == null) {
      return;
    }
    ensureToolBar();
    if (show) {
      if (toolBar.getVisibility() == View.VISIBLE && toolBar.getParent() != null) {
        return;
      }
      // Layout params follow the parent type and pin the toolbar to the bottom-end corner. The
      // toolbar-height bottom margin is applied only for ConstraintLayout and FrameLayout, and any
      // other parent gets plain wrap-content params with no placement.
      if (toolBar.getParent() == null) {
        int marginBottom = context.getResources().getDimensionPixelOffset(
            R.dimen.video_tool_bar_height);
        if (view instanceof RelativeLayout) {
          RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
          rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
          view.addView(toolBar, rlp);
        } else if (view instanceof ConstraintLayout) {
          ConstraintLayout.LayoutParams clp =
              new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                  ViewGroup.LayoutParams.WRAP_CONTENT);
          clp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
          clp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
          clp.bottomMargin = marginBottom;
          view.addView(toolBar, clp);
        } else if (view instanceof FrameLayout) {
          FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          flp.gravity = Gravity.END | Gravity.BOTTOM;
          flp.bottomMargin = marginBottom;
          view.addView(toolBar, flp);
        } else {
          ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          view.addView(toolBar, lp);
        }
      }
      toolBar.setVisibility(View.VISIBLE);
      ObjectAnimator.ofFloat(toolBar, "alpha", 0f, 1f)
          .setDuration(500L).start();
    } else {
      toolBar.setVisibility(View.GONE);
      removeFromParent(toolBar);
    }
  }

  private void removeFromParent(View view) {
    if (view != null && (view.getParent() instanceof ViewGroup)) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
  }

  public void fetchAd(final long itemId, final long groupId, AdHost host) {
    // Requests only when the host is not valid.
    if (host == null || host.isValid()) {
      return;
    }
    // Query parameters; the JSON body from buildRequestParams is built later, on the worker
    // thread.
    final Map<String, Object> params = new HashMap<>();
    params.put("ad_from", host.getAdFrom());
    params.put("gaid", AppLog.getServiceId());
    params.put("version_code", AppConstants.APP_VERSION_CODE);
    params.put("item_id", itemId);
    params.put("group_id", groupId);
    params.put("ad_extra", AdManager.getInstance(context).buildDefaultAdParams());
    // The host drops its previous ad before the request, as the release contract on AdHost
    // expects.
    host.release();
    // Runs the request on the ThreadPools2 scheduler and delivers results on the Android main
    // thread, so host.setVideoPlayer runs on the main thread.
    Observable.create(new Observable.OnSubscribe<EmbeddedAdModel>() {
      @Override
      public void call(Subscriber<? super EmbeddedAdModel> subscriber) {
        try {
          JsonObject jsObject = buildRequestParams();
          String response = ServiceManager.getServiceOrNull(NetClient.class).putParamsAndJson(params, jsObject);
          JSONObject obj = new JSONObject(response);
          if (AbsApiThread.isApiSuccess(obj)) {
            // Only the first entry of data.ad_item is used, and an empty or missing array emits no
            // ad. Any exception, including a parse failure, reaches onError, which only logs it.
            JSONArray array = obj.optJSONObject("data").optJSONArray("ad_item");
            if (array != null && array.length() > 0) {
              EmbeddedAdModel ad = new EmbeddedAdModel();
              ad.bindData(null, array.getJSONObject(0), true, true);
              // Feed hosts tag the ad as feed_ad, and every other ad_from value as detail_ad.
              ad.adType = "feed".equals(host.getAdFrom()) ? "feed_ad" : "detail_ad";
              subscriber.onNext(ad);
              subscriber.onCompleted();
            }
          }
          Logger.log(TAG, "response-->" + response);
        } catch (Exception e) {
          subscriber.onError(e);
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(ThreadPools2.getScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<EmbeddedAdModel>() {
          @Override
          public void onNext(EmbeddedAdModel embeddedAdModel) {
            Logger.log(TAG, "onNext, ad-->" + embeddedAdModel);
            // Stores the ad where tryShowAd, the preload check and the toolbar check read it.
            host.setVideoPlayer(embeddedAdModel);
          }

          @Override
          public void onCompleted() {
            Logger.log(TAG, "onComplete");
          }

          @Override
          public void onError(Throwable e) {
            Logger.log(TAG, "onError, e-->" + e.getMessage());
          }
        });
  }


  @Override
  public void resumeAd() {
    if (adView != null) {
      adView.resume();
    }
  }

  @Override
  public void pauseAd() {
    if (adView != null) {
      adView.pause();
    }
  }

  @Override
  public void setDisplayTime(long displayTime) {
    this.displayTime = displayTime;
    Logger.log(TAG, "onDisplayTimeChange, duration-->" + displayTime);
  }

  /**
   * Its constructor argument is passed as CountDownTimer's total time, with a fixed 1000 ms tick.
   * Each tick pushes the whole seconds left to the view and to displayTime, and finishing stops
   * the ad and tells the view.
   */
  class DisplayCountdown extends CountDownTimer {
    private long remainingSeconds;

    public DisplayCountdown(long countDownInterval) {
      super(countDownInterval, 1000);
      remainingSeconds = countDownInterval / 1000;
    }

    @Override
    public void onTick(long millisUntilFinished) {
      Logger.log(TAG, "onTick, time-->" + millisUntilFinished);
      long duration = millisUntilFinished / 1000;
      // remainingSeconds only moves down: a total of 5000 ms starts it at 5, and a tick with 4990
      // ms left truncates to 4 and sets displayTime to 4000.
      if (remainingSeconds > duration) {
        remainingSeconds = duration;
      }
      // At zero seconds the tick updates nothing, leaving the last shown value until onFinish.
      if (remainingSeconds <= 0) {
        return;
      }
      if (adView != null) {
        adView.setCountdown(remainingSeconds);
      }
      setDisplayTime(remainingSeconds * 1000);
    }

    @Override
    public void onFinish() {
      stopAd();
      if (adView != null) {
        adView.onCountdownFinish();
      }
    }
  }

  /**
   * Any failure while filling the body is reported, and the partly filled or empty object is still
   * returned, so the request goes ahead.
   */
  public JsonObject buildRequestParams() {
    JsonObject js = new JsonObject();
    try {
      addAdParams("post_patch", js);
    } catch (Throwable throwable) {
      ThrowableReporter.reportThrowable(throwable);
    }
    return js;
  }

  /**
   * Adds ad info for the given from value and the user agent to the same object, using the
   * application instance rather than the presenter's context.
   */
  private void addAdParams(String from, JsonObject js) {
    BaseApplication context = BaseApplication.getInstance();
    AdManager.getInstance(context).addAdInfo(from, js);
    AdManager.getInstance(context).addUserAgent(js);
  }
}
