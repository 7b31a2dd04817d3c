/*
 * Shows a five-star rating dialog whose title and two buttons are driven by JSON carried in the
 * query of a "rate" URI, and reports which button closed it. newInstance stores the URI string in
 * the arguments, and onCreate parses one ButtonConfig per STAR_LABEL entry and fills statEvent.
 * onViewCreated binds the views and calls setRating(0). Star taps only change the rating and
 * redraw, while button and close taps set statEvent.alertButtonId and dismiss. onDismiss then
 * records the star count and sends the event, so the last rating and the last button chosen are
 * what get reported.
 */
package com.ss.android.application.app.alert.rate;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.detailcallback.ActionSheetFactory;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.string.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDialog extends DialogFragment implements View.OnClickListener {

  /**
   * Query parameter names indexed by rating: index 0 holds the config shown before any star is
   * picked, and index n holds the config for n stars. buttonConfigs is sized from this array, so
   * it has six slots.
   */
  private static final String STAR_LABEL[] = new String[]{
      "notice", "1star", "2star", "3star", "4star", "5star"
  };
  /**
   * State set passed to ImageView.setImageState to draw a star as checked; passing null instead
   * draws it unchecked.
   */
  private static final int[] CHECKED_STATE = new int[]{android.R.attr.state_checked};
  /**
   * Used by dismiss to re-post calls that arrive off the main thread.
   */
  private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
  /**
   * Current star count, from 0 to 5. It is also the index into buttonConfigs and the value sent as
   * starsCount.
   */
  private int rating;
  private ButtonConfig[] buttonConfigs = new ButtonConfig[STAR_LABEL.length];

  private ImageView[] starViews;
  private TextView titleView;
  private Button confirmButton, cancelButton;
  private View spacerView;

  /**
   * Filled in over the dialog's life and sent in onDismiss. alertButtonId starts as "_DISMISS", so
   * a dismissal with no button tap is reported that way.
   */
  private final AppEvents.RateAlertClickEvent statEvent = new AppEvents.RateAlertClickEvent();

  public static RateDialog newInstance(Uri uri) {
    RateDialog dialog = new RateDialog();
    Bundle args = new Bundle();
    // Every "+" in the URI string becomes "%20", the encoded form of a space, before the string is
    // stored.
    args.putString("ex_uri", uri.toString().replace("+", "%20"));
    dialog.setArguments(args);
    return dialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(STYLE_NO_TITLE, getTheme());
    Bundle args = getArguments();
    // Missing arguments, a missing URI string or a host other than "rate" make the dialog dismiss
    // itself during creation instead of showing.
    if (args == null) {
      dismiss();
      return;
    }
    String uriStr = args.getString("ex_uri", null);
    if (uriStr == null) {
      dismiss();
      return;
    }
    Uri uri = Uri.parse(uriStr);
    if (!uri.getHost().equals("rate")) {
      dismiss();
      return;
    }
    // Each of the six labels must carry valid JSON with at least one text field. A missing,
    // malformed or all-empty parameter makes ButtonConfig throw, and the whole dialog is then
    // dismissed, so a partial set of configs is never shown.
    for (int index = 0; index < STAR_LABEL.length; index++) {
      try {
        buttonConfigs[index] = new ButtonConfig(uri.getQueryParameter(STAR_LABEL[index]));
      } catch (Exception e) {
        dismiss();
        return;
      }
    }

    statEvent.alertButtonId = "_DISMISS";
    // The alert id comes from the "id" query parameter and is passed on in onDismiss; the
    // "log_extra" string is handed to combineJsonObject.
    statEvent.alertId = uri.getQueryParameter("id");
    statEvent.combineJsonObject(StringUtils.getParameterString(uri, "log_extra"));
  }

  @Nullable
  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // The window background becomes a fully transparent color (0), so only the inflated layout's
    // own background shows.
    final Window w = getDialog().getWindow();
    if (w != null) {
      w.setBackgroundDrawable(new ColorDrawable(0));
    }
    return inflater.inflate(R.layout.dialog_star_rate, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    titleView = view.findViewById(R.id.ts_title);
    confirmButton = view.findViewById(R.id.btn_confirm);
    cancelButton = view.findViewById(R.id.btn_cancel);
    spacerView = view.findViewById(R.id.space2);
    cancelButton.setOnClickListener(this);
    confirmButton.setOnClickListener(this);
    view.findViewById(R.id.btn_close).setOnClickListener(this);
    // Index i holds the star for rating i+1. setRating relies on this order when it checks the
    // first rating stars.
    starViews = new ImageView[5];
    starViews[0] = view.findViewById(R.id.img_star_1);
    starViews[1] = view.findViewById(R.id.img_star_2);
    starViews[2] = view.findViewById(R.id.img_star_3);
    starViews[3] = view.findViewById(R.id.img_star_4);
    starViews[4] = view.findViewById(R.id.img_star_5);
    starViews[0].setOnClickListener(this);
    starViews[1].setOnClickListener(this);
    starViews[2].setOnClickListener(this);
    starViews[3].setOnClickListener(this);
    starViews[4].setOnClickListener(this);
    // Starts with no stars picked, which shows the index-0 ("notice") config.
    setRating(0);
  }

  /**
   * Shows the texts of the config for this rating and hides any view whose text is empty. It then
   * redraws the stars, checking every star below the rating.
   */
  public void setRating(int rating) {
    this.rating = rating;
    if (buttonConfigs != null && buttonConfigs.length >= this.rating) {
      final ButtonConfig buttonConfig = buttonConfigs[this.rating];
      boolean space2 = false;
      if (TextUtils.isEmpty(buttonConfig.title)) {
        titleView.setVisibility(View.GONE);
      } else {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(buttonConfig.title);
      }
      if (TextUtils.isEmpty(buttonConfig.cancelTitle)) {
        cancelButton.setVisibility(View.GONE);
        space2 = true;
      } else {
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(buttonConfig.cancelTitle);
      }
      if (TextUtils.isEmpty(buttonConfig.button0Title)) {
        confirmButton.setVisibility(View.GONE);
      } else {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(buttonConfig.button0Title);
        space2 = false;
      }
      // The spacer shows only when both buttons are hidden: an empty cancel title sets space2, and
      // any confirm title clears it again. For example, empty cancel plus "Rate" as confirm gives
      // no spacer.
      spacerView.setVisibility(space2 ? View.VISIBLE : View.GONE);
    }
    // For rating 3, stars at indexes 0 to 2 are drawn checked and those at 3 and 4 unchecked.
    for (int index = 0; index < starViews.length; index++) {
      if (index < this.rating) {
        starViews[index].setImageState(CHECKED_STATE, true);
      } else {
        starViews[index].setImageState(null, true);
      }
    }
  }

  /**
   * Button taps run the current rating's action, record its id and then fall through to dismiss.
   * Star taps only change the rating and return early, so the dialog stays open.
   */
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.btn_cancel) {
      // The action runs and its id is recorded only while a config with an action exists at this
      // rating. Otherwise the tap still dismisses, and the earlier button id is reported.
      if (buttonConfigs.length > this.rating && buttonConfigs[this.rating].cancelAction != null) {
        buttonConfigs[this.rating].cancelAction.run();
        statEvent.alertButtonId = buttonConfigs[this.rating].cancelId;
      }
    } else if (id == R.id.btn_confirm) {
      if (buttonConfigs.length > this.rating
          && buttonConfigs[this.rating].button0Action != null) {
        buttonConfigs[this.rating].button0Action.run();
        statEvent.alertButtonId = buttonConfigs[this.rating].button0Id;
      }
    } else if (id == R.id.btn_close) {
      // The close control runs no action but is reported as "_CLOSE".
      statEvent.alertButtonId = "_CLOSE";
    } else if (id == R.id.img_star_1) {
      setRating(1);
      return;
    } else if (id == R.id.img_star_2) {
      setRating(2);
      return;
    } else if (id == R.id.img_star_3) {
      setRating(3);
      return;
    } else if (id == R.id.img_star_4) {
      setRating(4);
      return;
    } else if (id == R.id.img_star_5) {
      setRating(5);
      return;
    }
    dismiss();
  }

  /**
   * Reports the final state once the dialog goes away. starsCount is the rating at that moment,
   * and the same alert id and button id go to the action sheet's onAlertClick with 19 as its first
   * argument.
   */
  @Override
  public void onDismiss(DialogInterface dialog) {
    // A BadTokenException from the framework dismissal is swallowed, so the event below is still
    // sent.
    try {
      super.onDismiss(dialog);
    } catch (WindowManager.BadTokenException e) {
    }

    statEvent.starsCount = String.valueOf(rating);
    StatisticSender.sendEvent(BaseApplication.getInstance(), statEvent);
    // Any failure in looking up or calling the action sheet service is ignored; the statistic has
    // already been sent by then.
    try {
      ServiceManager
          .getService(ActionSheetFactory.class)
          .createActionSheet(BaseApplication.getInstance())
          .onAlertClick(19, statEvent.alertId,
              statEvent.alertButtonId, null);
    } catch (Exception e) {
    }
  }

  /**
   * On the main thread this dismisses directly; on any other thread it re-posts itself to the main
   * looper. The exception is created at call time, so its stack shows the original caller, and it
   * is logged only if the posted dismiss throws.
   */
  @Override
  public void dismiss() {
    if (Looper.myLooper() == Looper.getMainLooper()) {
      super.dismiss();
    } else {
      final Exception exception = new RuntimeException("Dialog dismiss exception");
      MAIN_HANDLER.post(new Runnable() {
        @Override
        public void run() {
          try {
            RateDialog.this.dismiss();
          } catch (Throwable t) {
            // reports the stack of the original dismiss call
            ErrorReporter.logError(exception);
          }
        }
      });
    }
  }

  /**
   * This override, like onStart and onDestroyView below, swallows a BadTokenException raised by
   * the framework call instead of letting it propagate.
   */
  @Override
  public void dismissAllowingStateLoss() {
    try {
      super.dismissAllowingStateLoss();
    } catch (WindowManager.BadTokenException e) {
    }
  }

  @Override
  public void onStart() {
    try {
      super.onStart();
    } catch (WindowManager.BadTokenException e) {
    }
  }

  @Override
  public void onDestroyView() {
    try {
      super.onDestroyView();
    } catch (WindowManager.BadTokenException e) {

    }
  }

  /**
   * Parsed from one JSON query parameter. It holds the texts for the title and two buttons, the
   * ids used for reporting, and actions that pass their action strings to the app's action
   * handler.
   */
  private static class ButtonConfig {

    final String title;
    final String cancelTitle;
    final Runnable cancelAction;
    final String cancelId;
    final String button0Id;
    final String button0Title;
    final Runnable button0Action;

    /**
     * optString turns an absent key into an empty string, so every field is non-null. Invalid JSON
     * throws JSONException. A config with title, cancel and confirm text all empty is rejected
     * with a RuntimeException, which onCreate handles like bad JSON.
     */
    ButtonConfig(String json) throws JSONException {
      JSONObject jsonObject = new JSONObject(json);
      title = jsonObject.optString("title");
      cancelId = jsonObject.optString("cancel_id");
      cancelTitle = jsonObject.optString("cancel_title");
      final String cancelActionValue = jsonObject.optString("cancel_action");
      button0Id = jsonObject.optString("button0_id");
      button0Title = jsonObject.optString("button0_title");
      final String button0ActionValue = jsonObject.optString("button0_action");
      if (TextUtils.isEmpty(title) && TextUtils.isEmpty(cancelTitle) && TextUtils
          .isEmpty(button0Title)) {
        throw new RuntimeException("not valid data: " + json);
      }
      // Both Runnables are created for every config, even with an empty action string, so
      // onClick's null check passes whenever a config exists. An empty action simply does nothing
      // when run.
      cancelAction = new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(cancelActionValue)) {
            AppData.getInstance().getActionHandler().handleAction(cancelActionValue);
          }
        }
      };
      button0Action = new Runnable() {
        @Override
        public void run() {
          if (!TextUtils.isEmpty(button0ActionValue)) {
            AppData.getInstance().getActionHandler().handleAction(button0ActionValue);
          }
        }
      };
    }
  }
}
