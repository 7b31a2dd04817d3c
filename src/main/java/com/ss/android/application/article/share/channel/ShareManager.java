/*
 * Acts as one process-wide façade for sharing: a single lazily created instance implements seven
 * share interfaces and forwards most calls to a pluggable delegate installed through its setters.
 * When the needed delegate is unset, queries return a fixed default such as null, false, 0, true
 * or the input URL, and commands do nothing. Summaries pass through an ordered list of processor
 * plugins, and dispatchShare picks between the share handler and the dispatcher by the summary's
 * content type. Each call reads the current field, so delegates can be swapped at any time.
 */
package com.ss.android.application.article.share.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ss.android.detailaction.DetailActionItem2;
import com.ss.android.share.IShareSummary;
import com.ss.android.share.ShareStateListener;

import java.util.List;
import java.util.Map;

/**
 * Central manager for share operations. Implements multiple interfaces to handle different aspects
 * of share functionality.
 */
public class ShareManager implements ShareStatusProvider, ShareConfig,
    ShareErrorListener, ShareSummaryProcessor,
    ShareListener, ShareActionProvider,
    ShareHandler {

  /**
   * Holds the one shared instance; it stays null until the first getInstance call.
   */
  private static ShareManager instance;
  public static Application application;
  /**
   * Read only inside the private constructor, so it must be assigned before the first getInstance
   * call to be notified; setting it later has no effect on the existing instance.
   */
  public static ShareManagerListener initListener;

  /**
   * Order matters: processSummary runs these plugins in list order.
   */
  private List<ShareSummaryProcessor> plugins;
  /**
   * Each delegate stays null until its setter is called, and every method that uses one checks for
   * null first.
   */
  private ShareConfig config;
  private ShareErrorListener errorListener;
  private ShareStatusProvider statusProvider;
  private ShareActionProvider actionProvider;
  private ShareHandler shareHandler;
  private ShareDispatcher dispatcher;
  private ShareListener listener;

  private ShareManager() {
    if (initListener != null) {
      initListener.onManagerCreated(this);
    }
  }

  /**
   * The first call constructs the instance and fires initListener; every later call returns that
   * same object.
   */
  public static ShareManager getInstance() {
    if (instance == null) {
      instance = new ShareManager();
    }
    return instance;
  }

  /**
   * Plain substring test on the whole URL, so a matching query string also counts; a null url
   * throws NullPointerException.
   */
  public static boolean isShortUrlCreate(String url) {
    return url.contains("/short_url/create");
  }

  public void setPlugins(List<ShareSummaryProcessor> plugins) {
    this.plugins = plugins;
  }

  public void setConfig(ShareConfig config) {
    this.config = config;
  }

  public void setErrorListener(ShareErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  public void setStatusProvider(ShareStatusProvider statusProvider) {
    this.statusProvider = statusProvider;
  }

  public void setActionProvider(ShareActionProvider actionProvider) {
    this.actionProvider = actionProvider;
  }

  public void setShareHandler(ShareHandler shareHandler) {
    this.shareHandler = shareHandler;
  }

  public void setDispatcher(ShareDispatcher dispatcher) {
    this.dispatcher = dispatcher;
  }

  public void setListener(ShareListener listener) {
    this.listener = listener;
  }

  /**
   * Without a config the result is null, not the input URL; compare transformUrl, which returns
   * the input.
   */
  @Override
  public String formatUrl(String url, Map<String, String> params) {
    if (config != null) {
      return config.formatUrl(url, params);
    }
    return null;
  }

  @Override
  public String getChannelName() {
    if (config != null) {
      return config.getChannelName();
    }
    return null;
  }

  @Override
  public void onError(Throwable throwable) {
    if (errorListener != null) {
      errorListener.onError(throwable);
    }
  }

  /**
   * Reports the channel as disabled when no status provider is set.
   */
  @Override
  public boolean isChannelEnabled() {
    if (statusProvider != null) {
      return statusProvider.isChannelEnabled();
    }
    return false;
  }

  @Override
  public String getChannelLabel() {
    if (statusProvider != null) {
      return statusProvider.getChannelLabel();
    }
    return null;
  }

  @Override
  public List<String> getChannelNames() {
    if (statusProvider != null) {
      return statusProvider.getChannelNames();
    }
    return null;
  }

  /**
   * With no status provider the new state is silently dropped, so a later isChannelEnabled still
   * returns false.
   */
  @Override
  public void setChannelEnabled(boolean enabled) {
    if (statusProvider != null) {
      statusProvider.setChannelEnabled(enabled);
    }
  }

  /**
   * Returns 0 without a config, so callers must treat 0 as no icon rather than a real resource id.
   */
  @Override
  public int getIconResId() {
    if (config != null) {
      return config.getIconResId();
    }
    return 0;
  }

  @Override
  public Class<? extends Activity> getActivityClass() {
    if (config != null) {
      return config.getActivityClass();
    }
    return null;
  }

  @Override
  public String getShareTitle() {
    if (config != null) {
      return config.getShareTitle();
    }
    return null;
  }

  @Override
  public String getShareDescription() {
    if (config != null) {
      return config.getShareDescription();
    }
    return null;
  }

  @Override
  public boolean isSupportedUrl(String url) {
    if (config != null) {
      return config.isSupportedUrl(url);
    }
    return false;
  }

  /**
   * Falls back to the summary's own text, so summary must be non-null even when no config is set.
   */
  @Override
  public String getShareText(Context context, IShareSummary summary) {
    if (config != null) {
      return config.getShareText(context, summary);
    }
    return summary.getShareText();
  }

  @Override
  public String getShareTextForPlatform(
      Context context, IShareSummary summary, String platform) {
    if (config != null) {
      return config.getShareTextForPlatform(context, summary, platform);
    }
    return summary.getShareText();
  }

  @Override
  public String transformUrl(String url) {
    return config != null ? config.transformUrl(url) : url;
  }

  @Override
  public DetailActionItem2 getAction(int position) {
    if (actionProvider != null) {
      return actionProvider.getAction(position);
    }
    return null;
  }

  @Override
  public void recordAction(String action1, String action2, String action3) {
    if (actionProvider != null) {
      actionProvider.recordAction(action1, action2, action3);
    }
  }

  /**
   * Returns null, not an empty list, when no action provider is set, so callers must null-check
   * before iterating.
   */
  @Override
  public List<DetailActionItem2> getActions() {
    if (actionProvider != null) {
      return actionProvider.getActions();
    }
    return null;
  }

  /**
   * Defaults to false without a handler, while isShareEnabled below defaults to true; both checks
   * can disagree when the handler is missing.
   */
  @Override
  public boolean canShare(IShareSummary summary) {
    if (shareHandler != null) {
      return shareHandler.canShare(summary);
    }
    return false;
  }

  @Override
  public boolean shouldIntercept(IShareSummary summary) {
    if (shareHandler != null) {
      return shareHandler.shouldIntercept(summary);
    }
    return false;
  }

  @Override
  public boolean isShareEnabled() {
    if (shareHandler != null) {
      return shareHandler.isShareEnabled();
    }
    return true;
  }

  /**
   * summary must be non-null because its content type is read before any delegate check. Only the
   * delegate for the chosen branch is tried: if it is null nothing happens, with no fallback to
   * the other one. On the content type 27 branch, shareType is passed as the dispatcher's package
   * argument, and handler, callback and screenOrientation are not forwarded.
   */
  @Override
  public void dispatchShare(ShareResultListener resultListener,
      Intent exParamIntent,
      String shareType,
      Activity activity,
      IShareSummary summary,
      com.ss.android.application.article.share.ShareHandler
          handler,
      ShareStateListener callback,
      String screenOrientation) {
    // Content type 27 goes to the dedicated dispatcher instead of the share handler
    if (summary.getContentType() != 27) {
      if (shareHandler != null) {
        shareHandler.dispatchShare(resultListener, exParamIntent, shareType, activity,
            summary, handler, callback, screenOrientation);
      }
    } else if (dispatcher != null) {
      dispatcher.dispatch(resultListener, exParamIntent, shareType, activity, summary);
    }
  }

  /**
   * A no-op when no share handler is set; callback and resultListener are then never invoked.
   */
  @Override
  public void launchShareWithFlag(
      Intent intent,
      IShareSummary summary,
      Activity activity,
      boolean flag,
      ShareStateListener callback,
      ShareResultListener resultListener,
      com.ss.android.application.article.share.ShareHandler
          handler,
      String screenOrientation) {
    if (shareHandler != null) {
      shareHandler.launchShareWithFlag(intent, summary, activity, flag, callback, resultListener,
          handler, screenOrientation);
    }
  }

  /**
   * Result codes are dropped when no share handler is set.
   */
  @Override
  public void notifyResult(int resultCode) {
    if (shareHandler != null) {
      shareHandler.notifyResult(resultCode);
    }
  }

  @Override
  public void launchShareWithCallback(
      Intent intent,
      IShareSummary summary,
      Activity activity,
      ShareStateListener callback,
      ShareResultListener resultListener,
      com.ss.android.application.article.share.ShareHandler
          handler,
      String screenOrientation) {
    if (shareHandler != null) {
      shareHandler.launchShareWithCallback(intent, summary, activity, callback, resultListener,
          handler, screenOrientation);
    }
  }

  @Override
  public void onChannelSelected(String channel) {
    if (shareHandler != null) {
      shareHandler.onChannelSelected(channel);
    }
  }

  /**
   * Chains the plugins so that each one receives the previous one's output: with plugins [A, B]
   * the result is B.processSummary(A.processSummary(summary)). A null or empty list returns the
   * input object itself.
   */
  @Override
  public IShareSummary processSummary(IShareSummary summary) {
    IShareSummary result = summary;
    if (plugins != null && !plugins.isEmpty()) {
      for (ShareSummaryProcessor plugin : plugins) {
        // A null returned by one plugin is passed on to the next without any check.
        result = plugin.processSummary(result);
      }
    }
    return result;
  }

  @Override
  public void launchShare(Intent exParamIntent, IShareSummary summary,
      Activity activity,
      com.ss.android.application.article.share.ShareHandler
          handler,
      String screenOrientation) {
    if (shareHandler != null) {
      shareHandler.launchShare(exParamIntent, summary, activity, handler, screenOrientation);
    }
  }

  /**
   * Same fallback as getShareText: the summary's own text is used, so summary must be non-null.
   */
  @Override
  public String getShareTextForChannel(IShareSummary summary, String channel) {
    if (config != null) {
      return config.getShareTextForChannel(summary, channel);
    }
    return summary.getShareText();
  }

  @Override
  public String formatUrlForShare(
      String url, Map<String, String> params, IShareSummary summary, String platform) {
    if (config != null) {
      return config.formatUrlForShare(url, params, summary, platform);
    }
    return null;
  }

  /**
   * Returns null without a config, so callers get no parameter string at all.
   */
  @Override
  public String buildShareParams(Map<String, Object> params) {
    if (config != null) {
      return config.buildShareParams(params);
    }
    return null;
  }
}
