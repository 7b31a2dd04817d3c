/*
 * Bottom-sheet, full-screen-style dialog that lists languages in a RecyclerView and applies the
 * one the user taps. onCreate inflates the layout once and builds the adapter from the current
 * languages list, which sizes the list to its content through WrapHeightLinearLayoutManager. It
 * also routes dismiss events to a listener stored separately. showDialog shows the dialog if
 * needed and slides the content up, and showAndLog also sends a show event. A tap calls
 * onSelected, which maps the tapped label to a default locale code, applies and records that
 * locale when one matches, and always dismisses.
 */
package com.ss.android.application.app.mine;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.servicecache.ServiceManager;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.mine.service.MineAdapterFactory;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.ss.android.application.app.core.AppData;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.locale.LocaleItem;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.dialog.BaseDialog;
import com.ss.android.utils.app.LocaleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashUpLanguageDialog extends BaseDialog implements LanguageSelectListener {
  private List<LocaleItem> languages = new ArrayList<>();
  private MineAdapterFactory languageService;
  private RecyclerView recyclerView;
  DialogInterface.OnDismissListener dismissListener;
  private String dismissTag = "dimiss";
  private EventParamHelper statisticHelper;
  private StatisticParams statisticEvent;
  private Resources resources;
  /**
   * Holds the most recently started slide animation.
   */
  ObjectAnimator slideAnimator;
  View contentView;

  /**
   * activity is a field inherited from BaseDialog; it is set here because onCreate and onSelected
   * use it for inflation, resources and locale changes.
   */
  public SplashUpLanguageDialog(Activity context, EventParamHelper helper, StatisticParams event) {
    super(context,R.style.full_screen_dialog);
    activity = context;
    resources = context.getResources();
    setOwnerActivity(context);
    statisticHelper = helper;
    statisticEvent = event;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The view is inflated only once, so a second onCreate reuses the same content view.
    if (contentView == null) {
      contentView = LayoutInflater.from(activity).inflate
              (R.layout.language_setting_dialog, null);
    }

    // setLanguages must run before this point: initViews hands the current list to the adapter
    // factory, and onSelected indexes the same field by position.
    initViews(contentView);
    setupListeners();
    setContentView(contentView);
    setCanceledOnTouchOutside(true);
    Window window = this.getWindow();
    if (window != null) {
      window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.BOTTOM);
      //键盘始终隐藏
      window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
    // Registering the wrapper with super lets the override below only store the listener, so a
    // listener set before or after creation is still called on dismiss.
    super.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialog) {
        if (dismissListener != null) {
          dismissListener.onDismiss(dialog);
        }
      }
    });
  }

  @Override
  public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
    dismissListener = listener;
  }

  /**
   * Runs after a post so the view has been laid out and its height is known. If the height is
   * still 0, 2000 px is used so the view still starts or ends off screen. Showing slides
   * translationY from the height to 0 over 250 ms, and hiding slides the other way.
   */
  private void animateSlide(final boolean isShow) {
    if (contentView != null) {
      contentView.post(new Runnable() {
        @Override public void run() {
          int height = contentView.getHeight();
          if (height == 0) {
            height = 2000;
          }
          if (isShow) {
            slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                PropertyValuesHolder.ofFloat("translationY", height, 0));
          } else {
            slideAnimator = ObjectAnimator.ofPropertyValuesHolder(contentView,
                PropertyValuesHolder.ofFloat("translationY", 0, height));
          }
          slideAnimator.setDuration(250);
          slideAnimator.start();
        }
      });
    }
  }

  private void initViews(View contentView) {
    recyclerView = contentView.findViewById(R.id.recycler_list);

    languageService = MineServiceHolder.INSTANCE.createProfileAdapter(activity, languages);
    languageService.setOnArrowClickListener(this);
    recyclerView.setLayoutManager(new WrapHeightLinearLayoutManager(activity, RecyclerView.VERTICAL,false));
    recyclerView.setHasFixedSize(true);
    recyclerView.setAdapter(languageService.createAdapter());
  }

  @Override
  public void onSelected(final LocaleItem item, int language) {
    String preLocale = LocaleHelper.localeToCode(AppData.getInstance().getAppLocale());
    final String[] locales = ServiceManager.getServiceOrNull(LocaleService.class).getDefaultLocales();
    String localeText = languages.get(language).getText();
    int i;
    for (i = 0; i < locales.length; i++) {
      if (TextUtils.isEmpty(localeText)) {
        continue;
      }
      if (localeText.equalsIgnoreCase(
              ServiceManager.getServiceOrNull(LocaleService.class).getLocaleTag(locales[i]))) {
        break;
      }
      int resId = LocaleHelper.getLanguageStringRes(locales[i]);
      // A non-positive id means no display-name resource exists for that locale, so that
      // comparison is skipped.
      if (resId > 0 && localeText.equalsIgnoreCase(activity.getResources().getString(resId))) {
        break;
      }
    }
    if (i < locales.length) {
      String currentLocale = locales[i];
      final Locale locale = LocaleHelper.parseLocale(currentLocale);
      MineServiceHolder.INSTANCE.getLocaleUpdater().applyLocale(activity, locale);
      ServiceManager.getServiceOrNull(LocaleService.class).changeLocale(activity, currentLocale, preLocale, "first_active");
    }
    SplashUpLanguageDialog.this.dismiss();
  }

  public void setLanguages(List<LocaleItem> data) {
    languages = data;
  }

  public void showAndLog() {
    showDialog();
    logShown();
  }

  private void logShown() {
    logEvent();
  }

  private void logEvent() {
    EventUtils.AppactiveChooseLanguageShowEvent event = new EventUtils.AppactiveChooseLanguageShowEvent();
    StatisticSender.send(activity, event);
  }

  public void showDialog() {
    // show runs only if the dialog is not already visible, but the slide-in animation plays on
    // every call.
    if (!isShowing()) {
      show();
    }
    animateSlide(true);
  }

  @Override
  public void dismiss() {
    super.dismiss();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }
  private void setupListeners() {

  }

  /**
   * LinearLayoutManager that measures every item to sum their heights, so the list wraps its
   * content inside a wrap-content dialog window.
   */
  public class WrapHeightLinearLayoutManager extends LinearLayoutManager {
    /**
     * One-slot output buffer reused across measureScrapChild calls.
     */
    private int[] measuredDimension = new int[1];

    public WrapHeightLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
      int itemCount = getItemCount();
      // With no items, the default measurement is used.
      if (itemCount < 1) {
        super.onMeasure(recycler, state, widthSpec, heightSpec);
        return;
      }
      int widthMode = View.MeasureSpec.getMode(widthSpec);
      int heightMode = View.MeasureSpec.getMode(heightSpec);
      int widthSize = View.MeasureSpec.getSize(widthSpec);
      int heightSize = View.MeasureSpec.getSize(heightSpec);
      int height = 0;
      for (int i = 0; i < itemCount; i++) {
        // Both specs are UNSPECIFIED, so each child measures to its own wanted size rather than to
        // the parent's limit.
        measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredDimension);
        height += measuredDimension[0];
      }
      // Width takes the spec size for AT_MOST or EXACTLY, and the minimum width otherwise. Height
      // takes the spec size only for EXACTLY; otherwise it is the sum, e.g. three 48 px rows under
      // AT_MOST give 144.
      setMeasuredDimension(widthMode != View.MeasureSpec.AT_MOST && widthMode != View.MeasureSpec.EXACTLY ? getMinimumWidth() : widthSize,
          heightMode != View.MeasureSpec.EXACTLY ? height : heightSize);
    }

    // 测量指定位置的子项，并把高度（含上下边距）写入 dimension[0]
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
        int[] dimension) {
      View view = recycler.getViewForPosition(position);
      if (view != null) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        view.measure(ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), layoutParams.width),
            ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), layoutParams.height));
        dimension[0] = view.getMeasuredHeight() + layoutParams.bottomMargin + layoutParams.topMargin;
        // The measured view is handed back to the recycler so the later layout pass can reuse it.
        recycler.recycleView(view);
      }
    }
  }
}
