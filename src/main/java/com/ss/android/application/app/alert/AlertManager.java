package com.ss.android.application.app.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.bytedance.i18n.business.framework.legacy.service.url.ApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.HttpClient;
import com.bytedance.i18n.business.guide.service.GuideCallback;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.guide.service.GuideHelperFactory;
import com.bytedance.i18n.business.topbuzzBase.service.CategoryTabService;
import com.bytedance.i18n.business.topbuzzBase.service.ContextAwareService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.feedback.FeedbackServiceLocator;
import com.ss.android.application.app.feedback.QueryFeedbackObject;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.schema.AdsAppBaseActivity;
import com.ss.android.application.app.schema.SchemaRouter;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.alert.rate.RateDialog;
import com.ss.android.application.app.alert.rate.RatePromptManager;
import com.ss.android.application.app.alert.rate.WhiteListPrompt;
import com.ss.android.application.article.category.event.CategoryChangeEvent;
import com.ss.android.application.article.dislike.ui.DislikeAdapter;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.application.detailcallback.DetailActionListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.handler.MessageHandler2;
import com.ss.android.framework.statistic.ThrowableReporter;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.BaseDislikeOption;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.api.AbsApiThread;
import com.ss.android.network.utils.NetworkUtils;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.base.page.PageObserver;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the guide callback and as the handler callback, so every posted runnable and message
 * below runs on the main thread.
 */
public class AlertManager implements GuideCallback, MessageHandler2.FragmentCallback {
  private static final String TAG = "AlertManager";
  /**
   * Holds the last dialog given to onDialogShow, whether a queued alert or the feedback prompt;
   * shouldIntercept reads it.
   */
  private WeakReference<Dialog> alertDialogRef;
  /**
   * Holds the dialog opened by onAlertShow for URI alerts, so that a new URI alert is blocked
   * while it is showing and handleGenderSet can dismiss it.
   */
  private WeakReference<Dialog> lastAlertDialogRef;
  private LayoutInflater inflater;
  private final Context appContext;
  final MessageHandler2 handler;
  private static final int MSG_UPDATE_ALERT = 10003;
  private static final int MSG_QUERY_ALERT_COUNT = 10004;
  private static final int MSG_GET_ALERT_SCHEDULE = 10012;

  /**
   * Set by handleGenderSet before it dismisses the gender alert, so that onAlertDismissed skips
   * the "switch in settings" toast.
   */
  private boolean genderSwitched;
  /**
   * Time of the last onActivityDismiss; onActivityShow compares against it to detect a gap longer
   * than 30 seconds.
   */
  private long sessionStartTime;

  private final Runnable checkAlertRunnable = () -> {
    runCheckAlert();
  };

  private DetailActionListener reporter;

  /**
   * Reads alertConfig when it runs rather than when it is posted, so a newer schedule set by
   * handleMessage wins.
   */
  private final Runnable openUrlRunnable = new Runnable() {
    @Override
    public void run() {
      if (alertConfig != null) {
        GuideDisplayer displayer = ServiceManager.getServiceOrNull(GuideDisplayer.class);
        if (displayer != null) {
          displayer.dismiss();
        }
        onUriOpen(alertConfig.openUrl);
      }
    }
  };

  /**
   * Server schedule parsed by FetchAlertTask: delay is passed unchanged to postDelayed, so it is
   * in milliseconds, and openUrl goes to onUriOpen.
   */
  public static class AlertSchedule {
    public int delay;
    public String openUrl;
  }

  /**
   * True from a new schedule until a URI alert is shown by onAlertShow; rescheduleIfPending only
   * re-posts openUrlRunnable while it is set.
   */
  private boolean alertPending = false;
  /**
   * Keyed by alert id, or by the spec hash when the id is empty; recordAlertEvent stores false,
   * and the dismiss listeners log "dismiss" only when the entry is absent or true, so a tap is not
   * counted a second time as a dismiss.
   */
  private androidx.collection.ArrayMap<String, Boolean> dismissedAlerts = new androidx.collection.ArrayMap<>();
  AlertSchedule alertConfig = new AlertSchedule();
  private long lastAlertTime = 0;

  /**
   * Pending queued alerts sorted by getType; index 0 is always the next candidate for checkAlert.
   */
  private final List<AlertModel> alertQueue = new ArrayList<>(8);

  /**
   * Keeps only the application context so no Activity is retained, and binds the handler to the
   * main looper.
   */
  public AlertManager(final Context context) {
    appContext = context.getApplicationContext();
    handler = new MessageHandler2(appContext.getMainLooper(), this);
    // Sent as "key_appkey" to the feedback screen in onFeedbackClick.
    appKey = "your-feedback-app-key";
  }

  private void runCheckAlert() {
    checkAlert();
  }

  /**
   * Sorts ascending by getType, the same value scheduleAlert and checkAlert use as a threshold in
   * seconds, so the earliest-due alert comes first; equal types keep their order because
   * Collections.sort is stable.
   */
  private final Comparator<AlertModel> priorityComparator =
      (left, right) -> {
        int leftType = left.getType();
        int rightType = right.getType();
        return leftType == rightType ? 0 : (leftType < rightType) ? -1 : 1;
      };

  private LayoutInflater getInflater() {
    if (inflater == null) {
      inflater = LayoutInflater.from(appContext);
    }
    return inflater;
  }

  /**
   * Reports true only while the dialog last recorded by onDialogShow is still alive and showing; a
   * collected reference counts as no dialog.
   */
  @Override
  public boolean shouldIntercept() {
    Dialog dialog = alertDialogRef != null ? alertDialogRef.get() : null;
    return dialog != null && dialog.isShowing();
  }

  @Override
  public void onDialogShow(Dialog dialog) {
    if (dialog != null) {
      alertDialogRef = new WeakReference<>(dialog);
    } else {
      alertDialogRef = null;
    }
  }

  @Override
  public void onActivityShow(Activity currentActivity) {
    long now = System.currentTimeMillis();
    scheduleAlert(0);
    // Updates lastAlertTime only when more than 15 minutes (900000 ms) have passed and a network
    // is available.
    if (now - lastAlertTime > 900000 && NetworkUtils.isNetworkAvailable(appContext)) {
      lastAlertTime = now;
    }
    // If the app was away for over 30 seconds since the last dismiss, a pending server schedule is
    // posted again.
    if (now - sessionStartTime > 30000) {
      Logger.debug(TAG, "reset sessionStartTime");
      rescheduleIfPending();
    }
  }

  @Override
  public void onActivityDismiss(Activity previousActivity) {
    // Stops queued alerts from firing while no activity is in front; onActivityShow schedules them
    // again.
    handler.removeCallbacks(checkAlertRunnable);
    sessionStartTime = System.currentTimeMillis();
  }

  @Override
  public void onGuideShow() {
    lastAlertTime = 0;
    alertQueue.clear();
    handler.removeCallbacks(openUrlRunnable);
  }

  @Override
  public void handleMessage(Message msg) {
    // Each branch needs AppData.getInstance(), so nothing is handled before it exists.
    if (AppData.getInstance() == null || msg == null) {
      return;
    }
    if (msg.what == MSG_QUERY_ALERT_COUNT) {
      // Passing false makes handleAlertList return at once, so this message does not change the
      // queue.
      handleAlertList(false, null);
    } else if (msg.what == MSG_UPDATE_ALERT) {
      // The cast is unchecked, so a wrong element type only fails while handleAlertList iterates;
      // that exception is caught here and the message is dropped.
      try {
        @SuppressWarnings("unchecked") List<AlertModel> alerts = (List<AlertModel>) msg.obj;
        handleAlertList(true, alerts);
      } catch (Exception e) {
        return;
      }
    } else if (msg.what == 10) {
      if (!(msg.obj instanceof QueryFeedbackObject)) {
        return;
      }
      QueryFeedbackObject object = (QueryFeedbackObject) msg.obj;
      if (object.mItems == null || object.mItems.size() <= 0) {
        return;
      }
      int len = object.mItems.size();
      boolean hasNew = false;
      for (int i = 0; i < len; i++) {
        if (object.mItems.get(i).newFlag == 1) {
          hasNew = true;
          break;
        }
      }
      if (!hasNew) {
        return;
      }
      showFeedbackPrompt();
    } else if (msg.what == MSG_GET_ALERT_SCHEDULE && msg.obj instanceof AlertSchedule) {
      this.alertConfig = (AlertSchedule) msg.obj;
      alertPending = true;
      rescheduleAlert();
    }
  }

  /**
   * Keeps up to 21 valid items: i counts only added items and the loop breaks once i passes 20,
   * for example after the 21st valid item. An all-invalid list leaves the current queue and timer
   * untouched.
   */
  private void handleAlertList(boolean hasAlert, List<AlertModel> alerts) {
    if (!hasAlert) {
      return;
    }
    if (alerts == null || alerts.size() <= 0) {
      return;
    }
    int i = 0;
    List<AlertModel> compatibleList = new ArrayList<>();
    for (AlertModel item : alerts) {
      //discard invalid
      if (item != null && item.isValid()) {
        compatibleList.add(item);
      } else {
        continue;
      }
      i++;
      if (i > 20) {
        break;
      }
    }
    Logger.verbose(TAG, "alert count " + compatibleList.size());
    if (compatibleList.size() <= 0) {
      return;
    }
    Collections.sort(compatibleList, priorityComparator);
    // Replaces the whole queue and cancels the old timer before adding the new items, so the
    // previous batch is not merged with this one.
    alertQueue.clear();
    handler.removeCallbacks(checkAlertRunnable);
    alertQueue.addAll(compatibleList);

    // Without a live top activity the queue is still stored; onActivityShow will schedule it
    // later.
    if (AppData.getInstance().topActivityRef == null) {
      return;
    }
    Activity act = AppData.getInstance().topActivityRef.get();
    if (act == null) {
      return;
    }

    scheduleAlert(0);
  }

  /**
   * Picks the timer delay for the head alert: extraDelay when positive, otherwise 5000 ms. If the
   * head is not yet due by pastTime, the wait until it is due is used when that is longer.
   * Example: extraDelay 0, type 60, pastTime 40 and startPastTime 40 give diff (60-40)*1000 =
   * 20000, which is at least 5000, so the delay is 20000 ms.
   */
  private void scheduleAlert(long extraDelay) {
    if (alertQueue.isEmpty()) {
      return;
    }
    //current alert is first on in the list
    long alertTime = alertQueue.get(0).getType();
    long delay;
    if (alertTime < 0) {
      // A negative type is treated as due at once.
      alertTime = 0;
    }
    if (extraDelay <= 0) {
      delay = 5000L;
    } else {
      delay = extraDelay;
    }
    if (AppData.getInstance().pastTime < alertTime) {
      long diff = (alertTime - AppData.getInstance().startPastTime) * 1000;
      if (diff >= delay) {
        delay = diff;
      }
    }
    // Removing first keeps a single pending check, so repeated calls only move the timer.
    handler.removeCallbacks(checkAlertRunnable);
    handler.postDelayed(checkAlertRunnable, delay);
    Logger.debug(TAG, "schedule alert " + alertQueue.size() + " with delay " + delay);
  }

  /**
   * Fires the head alert only when the top activity exists and, for an AbsActivity, is resumed.
   * Otherwise it returns without rescheduling and relies on onActivityShow.
   */
  private void checkAlert() {
    Logger.verbose(TAG, "check alert " + alertQueue.size());
    if (alertQueue.isEmpty()) {
      return;
    }
    if (AppData.getInstance().topActivityRef == null) {
      return;
    }
    Activity act = AppData.getInstance().topActivityRef.get();
    if (act == null) {
      return;
    }
    if (act instanceof AbsActivity && !((AbsActivity) act).isResumed()) {
      return;
    }
    //current alert is first on in the list
    AlertModel alert = alertQueue.get(0);
    long alertTime = alert.getType();
    long currentTime = System.currentTimeMillis();

    // Elapsed seconds since pastTimeStamp, clamped to 1..3600, are added to pastTime. Example:
    // pastTime 100 and a stamp 30 s ago give 130, so an alert of type 120 fires and one of type
    // 200 waits another cycle.
    long diff = (currentTime - AppData.getInstance().pastTimeStamp) / 1000;
    if (diff <= 0) {
      diff = 1;
    }
    if (diff > 3600) {
      diff = 3600;
    }
    long currentPastTime = AppData.getInstance().pastTime + diff;
    Logger.debug(TAG,
        "check past time " + AppData.getInstance().pastTime + " " + diff +
            " " + alertTime);
    // A head with a message that is not dismissible is never fired here; it keeps the timer
    // cycling every 5 s.
    if (StringUtils.isEmpty(alert.getMessage()) || alert.isDismissible()) {
      if (currentPastTime >= alertTime) {
        // The alert is removed before show, so a failed show still drops it; after a shown dialog
        // the next alert waits at least 20 s, while a null dialog leaves no timer pending.
        alertQueue.remove(0);
        Logger.debug(TAG, "fire alert " + alert.getDelayMillis());
        Dialog dialog = alert.show(act, getInflater());
        if (dialog != null) {
          onDialogShow(dialog);
          scheduleAlert(20000);
        }
      } else {
        scheduleAlert(0);
      }
    } else {
      scheduleAlert(0);
    }
  }

  /**
   * Records the new-feedback flag even when no dialog is shown, but not when the feedback screen
   * itself is in front.
   */
  public void showFeedbackPrompt() {
    Activity act = null;
    if (AppData.getInstance().topActivityRef != null) {
      act = AppData.getInstance().topActivityRef.get();
    }
    if (FeedbackServiceLocator.getFeedbackService().isMyFeedbackActivity(act)) {
      return;
    }
    if (act instanceof AbsActivity) {
      AbsActivity currentAct = (AbsActivity) act;
      if (currentAct.isResumed() && canShowFeedbackPrompt((Context)currentAct)) {
        showFeedbackDialog((Context)currentAct);
      }
    }
    AppData.getInstance().setHasNewFeedback(true);
  }

  /**
   * Allows the prompt when the setting is enabled or a positive prompt count is stored; the
   * context argument is not read.
   */
  private boolean canShowFeedbackPrompt(Context context) {
    return AppData.getInstance().isFeedbackPromptEnabled()
        || AppData.getInstance().getFeedbackPromptCount() > 0;
  }

  /**
   * Records the dialog through onDialogShow so shouldIntercept reports it while it is showing.
   */
  void showFeedbackDialog(Context context) {
    if (!canShowAlert()) {
      return;
    }
    DialogInterface.OnClickListener yesClickListener =
        (dialog, which) -> onFeedbackClick(context, dialog, which);
    androidx.appcompat.app.AlertDialog.Builder builder = ViewUtils.createAlertBuilder(context);
    builder.setTitle(R.string.info_has_new_feedback).setPositiveButton(R.string.view, yesClickListener)
        .setNegativeButton(R.string.cancel, null);
    onDialogShow(builder.show());
  }

  /**
   * Opens the feedback screen limited to the user's own entries, tagged with the entry source
   * "click_news_alert".
   */
  private void onFeedbackClick(Context context, DialogInterface dialog, int which) {
    Bundle args = new Bundle();
    args.putString("key_appkey", appKey);
    args.putBoolean("my_option_only", true);
    EventParamHelper helper = new EventParamHelper(AlertManager.class.getName());
    helper.putParam("enter_from", "click_news_alert");
    helper.putParam("comment_click_by", "click_other");
    args.putAll(helper.toBundle(null));
    FeedbackServiceLocator.getFeedbackService().openFeedback(context, args);
  }

  public void rescheduleIfPending() {
    if (hasPendingAlert()) {
      rescheduleAlert();
    }
  }

  private boolean hasPendingAlert() {
    return alertPending;
  }

  /**
   * Each visibility change sends register time, active counts and the launch flag to the server on
   * a background task; any failure while building the payload is printed and no fetch starts.
   */
  @Override
  public void onVisibilityChanged(boolean fromLaunch) {
    final AppData appData = AppData.getInstance();
    double registerTime = appData.getRegisterTime();
    long activeCount = appData.getActiveCount();
    long currentVersionActiveCount = appData.getCurrentVersionActiveCount();
    try {
      JSONObject postObject = new JSONObject();
      postObject.put("app_register_time", registerTime);
      postObject.put("app_active_count", activeCount);
      postObject.put("app_current_version_active_count", currentVersionActiveCount);
      postObject.put("is_from_launch", fromLaunch);
      byte[] data = postObject.toString().getBytes("UTF-8");
      new FetchAlertTask(data).start();
    } catch (Throwable throwable) {
      throwable.printStackTrace();
    }
  }

  private final String appKey;

  /**
   * Performs the network call off the main thread and returns the result only by message, so
   * alertConfig is written on the main looper.
   */
  class FetchAlertTask extends AbsApiThread {
    private byte[] payload;

    public FetchAlertTask(byte[] data) {
      this.payload = data;
    }

    @Override
    public void run() {
      String response;
      try {
        // Any failure, such as an absent HttpClient service, a bad response or a missing "delay"
        // or "open_url" key, is logged and no schedule message is sent.
        response = ServiceManager
            .getServiceOrNull(HttpClient.class)
            .getWithQuery(ApiUrls.checkAlertUrl, new String(payload, "UTF-8"));
        JSONObject json = new JSONObject(response);
        json = json.getJSONObject("data").getJSONObject("alert");
        AlertSchedule schedule = new AlertSchedule();
        schedule.delay = json.getInt("delay");
        schedule.openUrl = json.getString("open_url");
        Message msg = handler.obtainMessage();
        msg.what = MSG_GET_ALERT_SCHEDULE;
        msg.obj = schedule;
        handler.sendMessage(msg);
      } catch (Exception e) {
        Logger.verbose(TAG, "", e);
      }
    }
  }

  /**
   * Needs a non-empty openUrl. Re-posting replaces an earlier pending run, so only the latest
   * delay counts.
   */
  private void rescheduleAlert() {
    if (alertConfig == null || StringUtils.isEmpty(alertConfig.openUrl)) {
      return;
    }
    // Skip while the guide is not showing.
    GuideDisplayer displayer = ServiceManager.getServiceOrNull(GuideDisplayer.class);
    if(displayer != null && !displayer.isShowing()) {
      return;
    }
    Logger.debug(TAG, "reschedule alert!!");
    handler.removeCallbacks(openUrlRunnable);
    handler.postDelayed(openUrlRunnable, alertConfig.delay);
  }

  /**
   * Builds the standard dialog: a title with no message is shown as the message. cancel maps to
   * the negative button, button0 to the positive and button1 to the neutral, each added only when
   * its title is non-empty.
   */
  private Dialog createAlertDialog(final Activity act, final AlertSpec spec) {
    androidx.appcompat.app.AlertDialog.Builder alertBuilder = ViewUtils.createDialogBuilder(act);
    if (!StringUtils.isEmpty(spec.title) && StringUtils.isEmpty(spec.message)) {
      alertBuilder.setMessage(spec.title);
    } else {
      alertBuilder.setTitle(spec.title).setMessage(spec.message);
    }
    alertBuilder.setOnDismissListener((DialogInterface.OnDismissListener) (dialog) -> {
      onAlertDismissedSimple(spec, dialog);
    });
    if (!StringUtils.isEmpty(spec.cancelTitle)) {
      alertBuilder.setNegativeButton(spec.cancelTitle, (dialog, which) -> {
        onCancelAction(act, spec, dialog, which);
      });
    }
    if (!StringUtils.isEmpty(spec.button0Title)) {
      alertBuilder.setPositiveButton(spec.button0Title, (dialog, which) -> {
        onButton0Action(act, spec, dialog, which);
      });
    }
    if (!StringUtils.isEmpty(spec.button1Title)) {
      alertBuilder.setNeutralButton(spec.button1Title, (dialog, which) -> {
        onButton1Action(act, spec, dialog, which);
      });
    }
    return alertBuilder.create();
  }

  /**
   * Logs a dismiss only when no button event was recorded for this id, then forgets the dialog so
   * a new URI alert is not blocked.
   */
  private void onAlertDismissedSimple(final AlertSpec spec, DialogInterface dialog) {
    String alertid = TextUtils.isEmpty(spec.id) ? String.valueOf(spec.hashCode()) : spec.id;
    if (dismissedAlerts.get(alertid) == null || dismissedAlerts.get(alertid) == true) {
      recordAlertEvent(spec, "dismiss");
    }
    if (lastAlertDialogRef != null && lastAlertDialogRef.get() != null) {
      lastAlertDialogRef = null;
    }
  }

  private void onCancelAction(final Activity act, final AlertSpec spec,
      DialogInterface dialog, int which) {
    handleAlertAction(act, dialog, spec, spec.cancelAction, spec.cancelId);
  }

  private void onButton0Action(final Activity act, final AlertSpec spec,
      DialogInterface dialog, int which) {
    handleAlertAction(act, dialog, spec, spec.button0Action, spec.button0Id);
  }

  private void onButton1Action(final Activity act, final AlertSpec spec,
      DialogInterface dialog, int which) {
    handleAlertAction(act, dialog, spec, spec.button1Action, spec.button1Id);
  }

  /**
   * Builds the styled dialog for styles the AlertFactory supports. Here spec.title becomes the
   * builder message and spec.message the builder title, the reverse of createAlertDialog.
   */
  private AlertDialog2 createCustomDialog(final Activity act, final AlertSpec spec) {
    AlertBuilder alertBuilder = new AlertBuilder(act);
    if (!StringUtils.isEmpty(spec.title)) {
      alertBuilder.setMessage(spec.title);
    }
    if (!StringUtils.isEmpty(spec.message)) {
      alertBuilder.setTitle(spec.message);
    }
    if (!TextUtils.isEmpty(spec.options)) {
      //init option
      alertBuilder.setOptions(spec.options, new DislikeAdapter.ItemListener() {
        // Exposing an option opens its action and logs the option id as the chosen position.
        @Override
        public void onItemExpose(BaseDislikeOption option, int pos) {
          if (option instanceof AlertOption) {
            onUriOpen(((AlertOption) option).action);
            recordAlertEvent(spec, "" + ((AlertOption) option).id);
          }
        }

        @Override
        public void onItemClick(BaseDislikeOption option, int pos) {
          //do nothing
        }

        @Override
        public void onItemChildClick(BaseDislikeOption option, int parentPos, int pos) {
          //do nothing
        }

        @Override
        public void onItemChildExpose(BaseDislikeOption option, int parentPos, int pos) {
          //do nothing
        }
      });
    }
    alertBuilder.setOnDismissListener((dialog) -> {
      onAlertDismissed(spec, dialog);
    });
    alertBuilder.setIconType(spec.customStyle);
    // button1 takes the negative slot when both its id and title are set; only otherwise is the
    // cancel button used.
    if (!TextUtils.isEmpty(spec.button1Id) && !TextUtils.isEmpty(spec.button1Title)) {
      // Button1 is negative
      if (!StringUtils.isEmpty(spec.button1Title)) {
        alertBuilder.setNegativeButton(spec.button1Title, (dialog, which) -> {
          onButton1Click(act, spec, dialog, which);
        });
      }
    } else if (!StringUtils.isEmpty(spec.cancelTitle)) {
      // cancel is negative
      alertBuilder.setNegativeButton(spec.cancelTitle, (dialog, which) -> {
        onCancelClick(act, spec, dialog, which);
      });
    }

    if (!StringUtils.isEmpty(spec.button0Title)) {
      alertBuilder.setPositiveButton(spec.button0Title, (dialog, which) -> {
        onButton0Click(act, spec, dialog, which);
      });
    }
    if (!StringUtils.isEmpty(spec.neutralTitle)) {
      alertBuilder.setNeutralButton(spec.neutralTitle, (dialog, which) -> {
        dismissDialog(dialog, which);
      });
    }
    // force_display makes the dialog non-cancelable by both arguments, so only a button can close
    // it.
    alertBuilder.setCancelable(!spec.forceDisplay, !spec.forceDisplay);
    return alertBuilder.build();
  }

  /**
   * Logs the cancel id as the outcome only when button1 id, button1 title and cancel id are all
   * set, which matches a layout with button1 on the negative slot; otherwise it logs "dismiss".
   */
  private void onAlertDismissed(final AlertSpec spec, DialogInterface dialog) {
    String alertid;
    if (TextUtils.isEmpty(spec.id)) {
      alertid = String.valueOf(spec.hashCode());
    } else {
      alertid = spec.id;
    }
    if (dismissedAlerts.get(alertid) == null || dismissedAlerts.get(alertid) == true) {
      if (TextUtils.isEmpty(spec.button1Id) || TextUtils.isEmpty(spec.button1Title) ||
          TextUtils.isEmpty(spec.cancelId)) {
        recordAlertEvent(spec, "dismiss");
      } else {
        recordAlertEvent(spec, spec.cancelId);
      }
    }
    if (lastAlertDialogRef != null && lastAlertDialogRef.get() != null) {
      lastAlertDialogRef = null;
    }

    // A gender alert closed without a gender choice tells the user the setting can be changed
    // later.
    if (isGenderAlert(spec) && !genderSwitched) {
      ToastUtils.show(appContext.getResources().getString(R.string.gender_switch_to_setting_toast), Toast.LENGTH_LONG);
    }
  }

  private void onButton1Click(final Activity act, final AlertSpec spec, DialogInterface dialog,
      int which) {
    handleAlertAction(act, dialog, spec, spec.button1Action, spec.button1Id);
  }

  private void onCancelClick(final Activity act, final AlertSpec spec, DialogInterface dialog,
      int which) {
    handleAlertAction(act, dialog, spec, spec.cancelAction, spec.cancelId);
  }

  private void onButton0Click(final Activity act, final AlertSpec spec,
      DialogInterface dialog, int which) {
    handleAlertAction(act, dialog, spec, spec.button0Action, spec.button0Id);
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void handleAlertAction(final Activity act, DialogInterface dialog, final AlertSpec spec,
      String action, String xpos) {
    if (!canShowAlert()) {
      return;
    }
    recordAlertEvent(spec, xpos);
    dialog.dismiss();
    Activity curActivity = AppData.getInstance().getCurrentActivity();
    if ("gp://show_prompt".equals(action)) {
      RatePromptManager rateManager = new RatePromptManager();
      rateManager.show(curActivity);
      action = "gp://";
    } else if ("sslocal://white_list_prompt".equals(action)) {
      WhiteListPrompt whiteList = new WhiteListPrompt();
      whiteList.show(curActivity);
    } else if (action.startsWith("sslocal://gp")) {
      if (shouldOpenGpMarket(act)) {
        try {
          ServiceManager.getService(GuideHelperFactory.class).createContextGuide()
              .show(curActivity);
        } catch (Exception e) {
          ThrowableReporter.reportIgnored(e);
        }
      }
      action = "gp://";
    }
    if (!StringUtils.isEmpty(action)) {
      onUriOpen(action);
    }
  }

  /**
   * Returns false only when the tab service reports position 3; a lookup failure is printed and
   * counts as true.
   */
  private boolean shouldOpenGpMarket(Activity activity) {
    boolean navigateAlways = false;
    try {
      if (ServiceManager.getService(CategoryTabService.class).getTabPosition(activity) == 3) {
        navigateAlways = true;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return !navigateAlways;
  }

  /**
   * Requires a current activity and, for a PageObserver, one that is still alive; other activity
   * types pass.
   */
  private boolean canShowAlert() {
    Activity act = AppData.getInstance().getCurrentActivity();
    if (act == null) {
      return false;
    }
    if (act instanceof PageObserver) {
      return ((PageObserver) act).isAlive();
    } else {
      return true;
    }
  }

  /**
   * Ignored when the URI is empty or the current activity is missing or finishing; local schemes
   * handled by handleAlertScheme are not forwarded to openUrl.
   */
  @Override
  public void onUriOpen(String openUri) {
    if (StringUtils.isEmpty(openUri)) {
      return;
    }
    Activity act = AppData.getInstance().getCurrentActivity();
    if (act == null || act.isFinishing()) {
      return;
    }
    if (handleAlertScheme(openUri, act)) {
      return;
    }
    AdsAppBaseActivity.openUrl(act, openUri);
  }

  /**
   * Handles alert, rate and income hosts under "sslocal" and returns true for them. gender_set is
   * acted on but returns false, so onUriOpen still passes that URI to openUrl.
   */
  private boolean handleAlertScheme(final String openUri, Activity act) {
    if (StringUtils.isEmpty(openUri)) {
      return false;
    }
    Uri uri = Uri.parse(openUri);
    if ("sslocal".equals(uri.getScheme())) {
      if ("alert".equals(uri.getHost())) {
        showAlertFromUri(uri, act);
        return true;
      } else if ("rate".equals(uri.getHost())) {
        showRateDialog(uri);
        return true;
      } else if ("income".equals(uri.getHost())) {
        SchemaRouter.getInstance()
            .openSchema(AppData.getInstance().getCurrentActivity(), openUri,
                new EventParamHelper(AlertManager.class.getName()));
        return true;
      } else if ("gender_set".equals(uri.getHost())) {
        handleGenderSet(openUri);
      }
    }
    return false;
  }

  /**
   * Acts only while a URI alert dialog is referenced. genderSwitched is set before dismiss so the
   * dismiss listener skips its toast; a missing or non-numeric id is reported without changing the
   * setting.
   */
  private void handleGenderSet(String openUri) {
    Uri uri = Uri.parse(openUri);
    try {
      if (lastAlertDialogRef == null) {
        return;
      }
      genderSwitched = true;
      int gender = Integer.parseInt(uri.getQueryParameter("id"));
      Dialog alertDialog = lastAlertDialogRef.get();
      if (alertDialog != null) {
        alertDialog.dismiss();
      }
      // Only a changed gender is saved, after which locales are rebuilt, a toast is shown and a
      // CategoryChangeEvent is posted so listeners reload categories.
      if (AppLocalSettings.getInstance().hasGenderChanged(gender)) {
        AppLocalSettings.getInstance().userGenderId.setValue(Integer.valueOf(gender));
        ServiceManager.getServiceOrNull(LocaleService.class).initLocales(appContext);
        ToastUtils.show(appContext.getResources().getString(R.string.setting_gender_toast,
            ServiceManager.getServiceOrNull(ContextAwareService.class)
                .getContextLabel(appContext)), Toast.LENGTH_LONG);
        org.greenrobot.eventbus.EventBus.getDefault().post(new CategoryChangeEvent());
      }
    } catch (Exception e) {
      ThrowableReporter.reportThrowable(new Exception(e.getMessage()));
    }
  }

  /**
   * Shows the rating fragment only on a resumed AbsActivity, since it needs its fragment manager.
   */
  private void showRateDialog(Uri uri) {
    Activity act = AppData.getInstance().getCurrentActivity();
    if (act == null || !(act instanceof AbsActivity)) {
      return;
    }
    AbsActivity absAct = (AbsActivity) act;
    if (absAct == null || !absAct.isResumed()) {
      return;
    }
    RateDialog.newInstance(uri).show(absAct.getSupportFragmentManager(), "star_rate");
  }

  public void showAlertFromUri(Uri uri, Activity act) {
    AlertSpec spec = parseAlert(uri);
    onAlertShow(spec, act);
  }

  @Override
  public void onAlertShow(AlertSpec spec, Activity currentAct) {
    Logger.debug(TAG, "showAlert() called");
    if (currentAct == null) {
      Logger.debug(TAG, "currentActivity is null, stop show");
      return;
    }
    if (currentAct instanceof AbsActivity && !((AbsActivity) currentAct).isResumed()) {
      Logger.debug(TAG, "No activity is active, stop show");
      return;
    }
    if (spec == null) {
      return;
    }
    alertPending = false;
    // A previous URI alert that is still showing blocks this one; one that is no longer showing is
    // dismissed safely and replaced.
    if (lastAlertDialogRef != null && lastAlertDialogRef.get() != null) {
      Dialog dialog = lastAlertDialogRef.get();
      if (dialog == null || !dialog.isShowing()) {
        ActivityUtils.dismissSafely(dialog);
      } else {
        // Alert dialog blocked by old showing alert dialog.
        return;
      }
    }
    AlertFactory factory = ServiceManager.getServiceOrNull(AlertFactory.class);
    final Dialog alertDialog;
    // The custom dialog is used only when an AlertFactory service exists and supports the style;
    // its result must also be a Dialog, or nothing is shown.
    if (factory != null && factory.isSupported(spec.customStyle)) {
      AlertDialog2 dialog = createCustomDialog(currentAct, spec);
      if (!(dialog instanceof Dialog)) {
        return;
      }
      alertDialog = (Dialog) dialog;
    } else {
      alertDialog = createAlertDialog(currentAct, spec);
    }
    // Stored before show so handleGenderSet and the next onAlertShow can find it.
    lastAlertDialogRef = new WeakReference<>(alertDialog);

    alertDialog.show();

    EventUtils.AlertShowEvent event = new EventUtils.AlertShowEvent();
    event.mAlertId = spec.id;
    event.mType = spec.eventName;
    event.mEnterFrom = spec.enterFrom;
    StatisticSender.send(appContext, event);
    Logger.debug(TAG, "show alert!!");
  }

  private String getUriParam(Uri uri, String key) {
    return StringUtils.getParameterString(uri, key);
  }

  /**
   * Missing or non-numeric values give -1, for example a custom_style of "abc" becomes -1.
   */
  private int getIntUriParam(Uri uri, String key) {
    int value;
    try {
      value = Integer.valueOf(getUriParam(uri, key));
    } catch (Exception e) {
      value = -1;
    }
    return value;
  }

  /**
   * Boolean.valueOf is true only for "true" in any case; anything else, including a missing value,
   * gives false.
   */
  private boolean getBoolUriParam(Uri uri, String key) {
    boolean value;
    try {
      value = Boolean.valueOf(getUriParam(uri, key));
    } catch (Exception e) {
      value = false;
    }
    return value;
  }

  /**
   * Accepts only URIs with host "alert"; each spec field comes from the query parameter of the
   * same meaning, and an absent one stays as getUriParam returns it.
   */
  private AlertSpec parseAlert(Uri uri) {
    if (uri == null || !"alert".equals(uri.getHost())) {
      return null;
    }
    AlertSpec spec = new AlertSpec();

    spec.id = getUriParam(uri, "id");
    spec.title = getUriParam(uri, "title");
    spec.message = getUriParam(uri, "message");

    spec.cancelId = getUriParam(uri, "cancel_id");
    spec.cancelTitle = getUriParam(uri, "cancel_title");
    spec.cancelAction = getUriParam(uri, "cancel_action");

    spec.button0Id = getUriParam(uri, "button0_id");
    spec.button0Action = getUriParam(uri, "button0_action");
    spec.button0Title = getUriParam(uri, "button0_title");

    spec.button1Id = getUriParam(uri, "button1_id");
    spec.button1Action = getUriParam(uri, "button1_action");
    spec.button1Title = getUriParam(uri, "button1_title");

    spec.logExtra = getUriParam(uri, "log_extra");
    spec.customStyle = getIntUriParam(uri, "custom_style");
    spec.eventName = getUriParam(uri, "alert_event_name");
    spec.options = getUriParam(uri, "options");
    spec.forceDisplay = getBoolUriParam(uri, "force_display");

    // A callback is attached to button0 and button1 actions only; the cancel action is left as is.
    String callback = uri.getQueryParameter("callback");
    if (!TextUtils.isEmpty(callback)) {
      if (!TextUtils.isEmpty(spec.button0Action)) {
        spec.button0Action = appendCallback(spec.button0Action, callback);
      }
      if (!TextUtils.isEmpty(spec.button1Action)) {
        spec.button1Action = appendCallback(spec.button1Action, callback);
      }
    }
    return spec;
  }

  private static String appendCallback(String action, String callback) {
    return action + (action.indexOf('?') >= 0 ? "&" : "?") + "callback=" + Uri.encode(callback);
  }

  /**
   * customStyle 10 is the style onAlertDismissed treats as the gender alert.
   */
  private boolean isGenderAlert(final AlertSpec spec) {
    return spec != null && spec.customStyle == 10;
  }

  /**
   * Marks the alert as handled in dismissedAlerts before sending, so the later dismiss callback
   * does not log it again. It sends two click events and a result through a reporter created
   * lazily on first use; any error is printed and not thrown.
   */
  void recordAlertEvent(final AlertSpec spec, String xpos) {
    try {
      String alertid = TextUtils.isEmpty(spec.id) ? String.valueOf(spec.hashCode()) : spec.id;

      dismissedAlerts.put(alertid, false);
      AppEvents.AlertClickEvent clickEvent = new AppEvents.AlertClickEvent();
      clickEvent.mAlertButtonId = xpos;
      clickEvent.mAlertId = spec.id;
      clickEvent.combineJsonObject(spec.logExtra);
      StatisticSender.send(appContext, clickEvent);

      EventUtils.AlertClickEvent alertClickEvent = new EventUtils.AlertClickEvent();
      alertClickEvent.mAlertId = spec.id;
      alertClickEvent.mType = spec.eventName;
      alertClickEvent.choose = xpos;
      alertClickEvent.mEnterFrom = spec.enterFrom;
      StatisticSender.send(appContext, alertClickEvent);

      if (reporter == null) {
        reporter = ServiceManager.getService(ActionSheetFactory.class).createActionSheet(appContext);
      }
      reporter.onStringResult(19, spec.id, xpos, null);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
