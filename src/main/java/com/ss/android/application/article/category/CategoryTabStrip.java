/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. populateTabs builds or reuses
 * one tab view per adapter page inside tabContainer and tags each view with a TabViewHolder. The
 * inner PageChangeListener stores selectedPosition and positionOffset on every scroll, recolors
 * tabs on selection and recenters the strip. draw rescales tab text from those two fields, and
 * dispatchDraw paints the sliding indicator beneath the tabs. onFinishInflate must find the
 * container, then setViewPager must get an adapter that also implements TabItemProvider, before
 * populateTabs runs.
 */
package com.ss.android.application.article.category;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ScrollerCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.launch.ViewPreloader;
import com.ss.android.application.app.core.launch.ViewStatsReporter;
import com.ss.android.application.article.category.view.CategoryTabItemView;
import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.indicator.IndicatorInterpolator;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.kit.Logger;

public class CategoryTabStrip extends HorizontalScrollView {
  /**
   * Registered on the pager by setViewPager; it forwards every callback to userPageListener after
   * its own work.
   */
  private final PageChangeListener pageChangeListener;
  protected LinearLayout tabContainer;
  protected int tabCount;
  /**
   * Left page of the current scroll, together with the fraction from 0 to 1 toward the next page;
   * both are read by updateScaling and drawIndicator.
   */
  protected int selectedPosition;
  protected float positionOffset;

  /**
   * Tab that onPageSelected last colored as selected, so the next selection can color it back as
   * unselected.
   */
  int lastSelectedPosition;

  private int interpolatorType;
  protected ColorPalette colorPalette;
  private boolean hasIndicatorGradient;
  protected final RectF indicatorRect;
  /**
   * edgeAnimating is true while the right-and-back scroll runs; edgeAnimationDone makes
   * startEdgeAnimation a no-op once a full round has finished.
   */
  private boolean edgeAnimating;
  private boolean edgeAnimationDone;
  private final int edgeAnimationDuration;
  /**
   * Unselected text is drawn at baseScale and the selected text at baseScale plus scaleDelta,
   * which is 1.0. With scaling on, that is 0.8 and 1.0; with scaling off, both are 1.0.
   */
  private float scaleDelta;
  private float baseScale;
  public ViewPager.OnPageChangeListener userPageListener;
  /**
   * Smoothly recenters on the pager's current item; onPageSelected posts it 200 ms later, and
   * populateTabs and resetScroll drop it if still pending.
   */
  Runnable scrollToSelectedRunnable;
  ViewPager viewPager;
  OnTabClickListener tabClickListener;

  private Paint fillPaint;
  protected final Paint indicatorPaint;
  protected int indicatorHeight;
  /** 近似 rgba */
  private int indicatorAlpha;
  /** indicator 框的圆角 */
  protected float indicatorRadius;
  private int selectedTextColor;
  private int unselectedTextColor;
  private int indicatorPaddingLeft;
  private int indicatorPaddingRight;
  private IndicatorInterpolator indicatorInterpolator;

  private ScrollerCompat scroller;

  private Context context;
  /**
   * Set only in populateTabs, and only when checkMultipleTabs is true; otherwise it stays false
   * and drawIndicator never draws.
   */
  private boolean hasMultipleTabs;
  private boolean checkMultipleTabs;

  public CategoryTabStrip(Context context) {
    this(context, null);
  }

  public CategoryTabStrip(Context context, AttributeSet attibuteset) {
    this(context, attibuteset, 0);
  }

  public CategoryTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    pageChangeListener = new PageChangeListener();
    selectedPosition = 0;
    positionOffset = 0.0f;
    lastSelectedPosition = 0;
    interpolatorType = 0;
    colorPalette = new ColorPalette();
    hasIndicatorGradient = false;
    indicatorRect = new RectF();
    edgeAnimating = false;
    edgeAnimationDone = false;
    edgeAnimationDuration = 1500;
    // The feature flags are read once here, so later flag changes do not affect an existing strip.
    scaleDelta = shouldScaleTabs() ? 0.2F : 0.0F;
    baseScale = 1.0F - scaleDelta;
    scrollToSelectedRunnable =
        new Runnable() {
          public void run() {
            updateScrollPosition(viewPager.getCurrentItem(), 0.0F, true);
          }
        };
    this.context = context;
    // Screen density, used only to turn the 2 dp default indicator height into pixels.
    float f = getResources().getDisplayMetrics().density;
    scroller = ScrollerCompat.create(getContext());
    // Stretches the tab container to the strip width when the tabs together are narrower.
    setFillViewport(true);
    // Clears the ViewGroup default of skipping its own drawing.
    setWillNotDraw(false);
    setPadding(
        getPaddingLeft(),
        getPaddingTop(),
        getPaddingRight(),
        getPaddingBottom());
    getResources().getDisplayMetrics();
    fillPaint = new Paint();
    fillPaint.setAntiAlias(true);
    fillPaint.setStyle(android.graphics.Paint.Style.FILL);
    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorInterpolator = IndicatorInterpolator.create(interpolatorType);
    TypedArray typedarray =
        context.obtainStyledAttributes(
            attrs, com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip);
    indicatorHeight =
        typedarray.getDimensionPixelSize(
            com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorHeight, (int) (2.0F * f));
    hasIndicatorGradient = typedarray.getBoolean(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorGradient, false);
    // The flag service is queried only when the gradient attribute is true. A pair of equal colors
    // makes the LinearGradient in drawIndicatorRect a flat fill.
    if (!hasIndicatorGradient
        || ServiceManager.getServiceOrNull(FeatureFlagService.class).isIndicatorGradientDisabled()) {
      int i = ContextCompat.getColor(getContext(), R.color.category_tab_strip_indicator);
      colorPalette.addColorPair(i, i);
    } else {
      colorPalette.initColors();
    }
    // Read with getColor, with a default of 255, which is fully opaque when passed to
    // Paint.setAlpha.
    indicatorAlpha = typedarray.getColor(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorAlpha, 255);
    indicatorRadius = typedarray.getDimension(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorRadius, 0.0F * f);
    indicatorPaddingLeft = typedarray.getDimensionPixelSize(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorPaddingLeft, 0);
    indicatorPaddingRight = typedarray.getDimensionPixelSize(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsIndicatorPaddingRight, 0);
    selectedTextColor =
        typedarray.getColor(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsSelectedTextColor, ContextCompat.getColor(getContext(), R.color.category_tab_strip_text_color));
    unselectedTextColor =
        typedarray.getColor(
            com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsUnselectedTextColor, ContextCompat.getColor(getContext(), R.color.category_tab_strip_unselected_text_color));
    // Defaults to true, so hasMultipleTabs is computed unless the layout turns the check off.
    checkMultipleTabs = typedarray.getBoolean(com.ss.android.article.pagenewark.business.R.styleable.CategoryTabStrip_ctsCheckMultipleTabs, true);
    typedarray.recycle();
  }

  protected void onFinishInflate() {
    super.onFinishInflate();
    // Every method that touches tabContainer depends on this lookup having already run.
    tabContainer = (LinearLayout) findViewById(R.id.category_strip_container);
  }

  /**
   * Types 1 and 2 give the container 38 dp of end padding, and type 3 gives it 90 dp. Any other
   * value reapplies the current right padding.
   */
  public void setScenario(int type) {
    int paddingEnd;
    switch (type) {
      case 1:
        paddingEnd = (int) ViewUtils.dpToPx(context, 38);
        break;
      case 2:
        paddingEnd = (int) ViewUtils.dpToPx(context, 38);
        break;
      case 3:
        paddingEnd = (int) ViewUtils.dpToPx(context, 90);
        break;
      default:
        paddingEnd = tabContainer.getPaddingRight();
    }
    tabContainer.setPadding(
        tabContainer.getPaddingLeft(),
        tabContainer.getPaddingTop(),
        paddingEnd,
        tabContainer.getPaddingBottom());
  }

  /**
   * Walks the tabs left to right and stops at the first one whose right edge passes getWidth()
   * minus the left padding. For example, with right edges 100, 200, 280 and 390 and a width of
   * 300, index 3 overflows and the result is 2. The result is never below 1, even when the first
   * tab overflows or the container is empty.
   */
  public int getLastFullVisibleChildPosition() {
    int lastPosition = -1 + tabContainer.getChildCount();
    for (int i = 0; i < tabContainer.getChildCount(); i++) {
      View tabView = tabContainer.getChildAt(i);
      int tabLayoutRight = tabView.getRight();
      if (tabLayoutRight > getWidth() - getPaddingLeft()) {
        lastPosition = i - 1;
        break;
      }
    }
    return Math.max(1, lastPosition);
  }

  /**
   * Out-of-range indexes are ignored. The boolean only picks the selected (true) or unselected
   * text color, and nothing is scrolled.
   */
  public void selectTab(int index, boolean scrollPosition) {
    if (index >= 0 && index < tabContainer.getChildCount()) {
      View tabView = tabContainer.getChildAt(index);
      setTabSelected(tabView, index, scrollPosition);
    }
  }

  public void setOnTabClickListener(OnTabClickListener listener) {
    tabClickListener = listener;
  }

  /**
   * The single-listener setter replaces any listener already on the pager, so other observers go
   * through setOnPageChangeListener on this strip.
   */
  public void setViewPager(ViewPager pager) {
    viewPager = pager;
    if (pager.getAdapter() == null) {
      throw new IllegalStateException("ViewPager does not have adapter instance.");
    } else {
      pager.setOnPageChangeListener(pageChangeListener);
      return;
    }
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
    userPageListener = listener;
  }

  /**
   * Rebinds every tab, keeping selectedPosition as the scroll target, without smooth scrolling.
   */
  public void refresh() {
    populateTabs(selectedPosition, false);
  }

  public void rebuildTabs() {
    refresh();
  }

  /** Shows the tip state of the item again (a cleared contentTipNew hides its tip). */
  public void refreshTab(CategoryItem categoryItem) {
    setTabTip(categoryItem);
  }

  /** Whether the tab at position shows its content tip. */
  public boolean isTipShown(int position) {
    View view = getTabView(position);
    if (view == null || !(view.getTag() instanceof TabViewHolder)) {
      return false;
    }
    TextView tipView = ((TabViewHolder) view.getTag()).tipView;
    return tipView != null && tipView.getVisibility() == View.VISIBLE;
  }

  /** Drops a pending recenter and brings the selected tab back to the middle at once. */
  public void resetScroll() {
    removeCallbacks(scrollToSelectedRunnable);
    updateScrollPosition(selectedPosition, 0.0F, false);
  }

  /**
   * Binds tab i to adapter page i, reusing an existing child where present, then removes surplus
   * children. For example, with 8 old tabs and 5 pages, views 5 to 7 are removed. All tabs are
   * then set unselected, and the selected one is colored after the next layout. The second
   * argument chooses smooth scrolling.
   */
  public void populateTabs(int selectedTabPosition, boolean selectedPositionFloat) {
    removeCallbacks(scrollToSelectedRunnable);
    tabCount = viewPager.getAdapter().getCount();
    if (checkMultipleTabs) {
      hasMultipleTabs = hasMultipleTabs();
    }
    final PagerAdapter adapter = viewPager.getAdapter();
    for (int i = 0; i < tabCount; i++) {
      CharSequence pageTitle = adapter.getPageTitle(i);
      // Throws ClassCastException unless the adapter implements TabItemProvider.
      CategoryItem item = ((TabItemProvider) adapter).getCategoryItem(i);
      addTab(i, pageTitle, item);
    }

    int oldCount = tabContainer.getChildCount();
    if (oldCount > tabCount) {
      tabContainer.removeViews(tabCount, oldCount - tabCount);
    }
    updateTextColors();
    final int tabPosition = selectedTabPosition;
    final boolean positionOffset = selectedPositionFloat;
    // Tab positions are only known after layout, so selection and scrolling wait for it. The
    // listener removes itself so that it runs only once. It selects the pager's current item but
    // scrolls to the position passed in.
    getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
              public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                  getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                  getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                selectedPosition = viewPager.getCurrentItem();
                selectTab(selectedPosition, true);
                updateScrollPosition(tabPosition, 0.0F, positionOffset);
              }
            });
  }

  /**
   * Protected so that subclasses can use their own rule for when the indicator appears.
   */
  protected boolean hasMultipleTabs() {
    return tabCount > 1;
  }

  /**
   * Scrolls one strip width to the right over 1500 ms. It does nothing before layout (width 0),
   * while already running, or after a round has finished.
   */
  public void startEdgeAnimation() {
    if (edgeAnimationDone) {
      return;
    }

    int width = getWidth();
    if (width > 0 && !edgeAnimating) {
      edgeAnimating = true;
      scroller.startScroll(0, 0, width, 0, edgeAnimationDuration);
      invalidate();
    }
  }

  /**
   * While scroller.computeScrollOffset() is true, scroller.getCurrX() is applied as scrollX through a posted runnable.
   * After that, if still scrolled right, the return leg starts; once it reaches 0 the animation is
   * done.
   */
  public void computeScroll() {
    super.computeScroll();

    int scrollX;
    if (scroller != null && edgeAnimating) {
      if (scroller.computeScrollOffset()) {
        int x = scroller.getCurrX();
        final int tempScrollX = x;
        // The scroll position is applied from a posted runnable, so each step lands on a later
        // frame than the offset was computed in.
        post(
            new Runnable() {
              public void run() {
                scrollTo(tempScrollX, 0);
                invalidate();
              }
            });
      } else {
        scrollX = getScrollX();
        if (scrollX > 0) {
          // The return leg always starts from getWidth(), even if the current scrollX differs.
          scroller.startScroll(getWidth(), 0, -getWidth(), 0, edgeAnimationDuration);
          invalidate();
        } else {
          edgeAnimating = false;
          edgeAnimationDone = true;
        }
      }
    }
  }

  /**
   * Any touch cancels a running edge animation with a smooth scroll back to 0. edgeAnimationDone
   * stays false, so the animation may be started again later.
   */
  public boolean onTouchEvent(MotionEvent event) {
    if (edgeAnimating) {
      edgeAnimating = false;
      smoothScrollTo(0, 0);
    }

    return super.onTouchEvent(event);
  }

  public void draw(Canvas canvas) {
    super.draw(canvas);
    // Runs on every draw, so the text scale follows the latest positionOffset frame by frame.
    updateScaling();
    int canvasScrollX = canvas.save();
    canvas.translate(getScrollX(), 0.0F);
    canvas.restoreToCount(canvasScrollX);
  }

  /**
   * With scaleDelta 0.2 and offset 0.25, the selected tab gets 0.8 + 0.2 × 0.75 = 0.95, the next
   * tab 0.85, and all others 0.8. NaN scales are skipped.
   */
  protected void updateScaling() {
    for (int index = 0; index < tabContainer.getChildCount(); index++) {
      float textScaling = baseScale;
      if (index == selectedPosition) {
        textScaling += scaleDelta * (1.0F - positionOffset);
      } else if (index == selectedPosition + 1) {
        textScaling += scaleDelta * positionOffset;
      }

      View view = tabContainer.getChildAt(index);
      TextView tabTextView = getTabTextView(view);
      if (tabTextView != null && !Float.isNaN(textScaling)) {
        tabTextView.setScaleX(textScaling);
        tabTextView.setScaleY(textScaling);
      }
    }
  }

  /**
   * Edges come from the selected tab minus the indicator paddings, shifted by ViewCompat.getPaddingStart(this). While
   * scrolling, each edge moves toward the next tab by its interpolator factor. For example, a left
   * edge at 100 with the next tab starting at 200 and factor 0.5 gives 150.
   */
  private void drawIndicator(Canvas canvas) {
    // Skipped when the strip has one tab or none, or when the multiple-tab check is disabled.
    if (!hasMultipleTabs || tabContainer.getChildCount() <= 0) {
      return;
    }

    View tabView = tabContainer.getChildAt(selectedPosition);
    int indicatorLeft = getTabStart(tabView, false) + indicatorPaddingLeft;
    int indicatorRight = getTabEnd(tabView, false) - indicatorPaddingRight;
    int indicatorStart = indicatorLeft;
    int indicatorEnd = indicatorRight;
    int paddingStart = ViewCompat.getPaddingStart(this);
    indicatorStart += paddingStart;
    indicatorEnd += paddingStart;

    boolean isRTL = ViewUtils.isRtl(this);
    int indicatorLeftX = isRTL ? indicatorEnd : indicatorStart;
    int indicatorRightX = isRTL ? indicatorStart : indicatorEnd;
    float indicatorHeight = this.indicatorHeight;
    // The edges slide only mid-scroll and only if there is a next tab; on the last tab the
    // indicator stays on that tab.
    if (positionOffset > 0.0F && selectedPosition < tabContainer.getChildCount() - 1) {
      float factorStart = indicatorInterpolator.getStartFactor(positionOffset);
      float factorEnd = indicatorInterpolator.getEndFactor(positionOffset);

      View nextTabView = tabContainer.getChildAt(selectedPosition + 1);
      int nextStart =
          getTabStart(nextTabView, false) + indicatorPaddingLeft + paddingStart;
      int nextEnd =
          getTabEnd(nextTabView, false) - indicatorPaddingRight + paddingStart;

      // 在 RTL 下，右边缘跟随下一个 tab 的起点，左边缘跟随其终点
      if (isRTL) {
        indicatorRightX += (nextStart - indicatorRightX) * factorStart;
        indicatorLeftX += (nextEnd - indicatorLeftX) * factorEnd;
      } else {
        indicatorLeftX += (nextStart - indicatorLeftX) * factorStart;
        indicatorRightX += (nextEnd - indicatorRightX) * factorEnd;
      }
    }

    // The first color of the pair starts the gradient and the second ends it, both chosen by the
    // left page.
    int indicatorColorTemp = colorPalette.getColorPair(selectedPosition).first;
    int indicatorColorTemp1 = colorPalette.getColorPair(selectedPosition).second;

    drawIndicatorRect(canvas, indicatorLeftX, indicatorRightX, getHeight(), indicatorHeight, indicatorAlpha,
        indicatorColorTemp, indicatorColorTemp1, positionOffset);
  }

  /**
   * The indicator is drawn before the children, so tab views paint over it.
   */
  protected void dispatchDraw(Canvas canvas) {
    drawIndicator(canvas);
    super.dispatchDraw(canvas);
  }

  /**
   * Returns early when the indicatorHeight field is 0 or less, whatever the passed height. For
   * example, with a height of 100, an indicatorHeight of 4 and a passed value of 4, the top is 100
   * − 2 − 2 = 96, so the bar is 4 px tall. The shader is rebuilt on every call, from the given
   * left and right x.
   */
  protected void drawIndicatorRect(Canvas canvas, int indicatorLeftX, int indicatorRightX, int height, float dividerHeight, int alpha,
      int indicatorColorTemp, int indicatorColorTemp1, float positionOffset) {
    // 下划线的位置
    if (indicatorHeight <= 0) {
      return;
    }
    float yOffset = height - indicatorHeight / 2.0F - dividerHeight / 2;
    indicatorPaint.setAlpha(alpha);
    indicatorRect.set(indicatorLeftX, yOffset, indicatorRightX, height);
    Shader mPipeGradientShader = new LinearGradient(indicatorLeftX, yOffset, indicatorRightX, height, indicatorColorTemp, indicatorColorTemp1,
        Shader.TileMode.CLAMP);
    indicatorPaint.setShader(mPipeGradientShader);
    if (indicatorRadius > 0) {
      canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
    } else {
      canvas.drawRect(indicatorRect, indicatorPaint);
    }
  }

  /**
   * Returns null for a null view or for a tag that is not a TabViewHolder.
   */
  protected TextView getTabTextView(View tabView) {
    if (tabView == null) {
      return null;
    }

    TabViewHolder holder = null;
    if (tabView.getTag() instanceof TabViewHolder) {
      holder = (TabViewHolder) tabView.getTag();
    }

    if (holder == null) {
      return null;
    } else {
      return holder.textView;
    }
  }

  /**
   * The tag is cast directly, so a tag of another type throws. The color changes only when the
   * holder has an item.
   */
  protected void setTabSelected(View view, int postion, boolean flag) {
    TabViewHolder tabViewHolder = (TabViewHolder) view.getTag();

    if (tabViewHolder != null && tabViewHolder.item != null) {
      if (flag) {
        tabViewHolder.textView.setTextColor(selectedTextColor);
      } else {
        tabViewHolder.textView.setTextColor(unselectedTextColor);
      }
    }
  }

  /**
   * Compares items with CategoryItem.equals and updates only the first tab that matches; an
   * unknown item changes nothing.
   */
  public void setTabTip(CategoryItem categoryItem) {
    if (categoryItem == null) {
      return;
    }
    int count = tabContainer.getChildCount();
    for (int i = 0; i < count; ++i) {
      View view = tabContainer.getChildAt(i);
      TabViewHolder holder = null;
      if (view != null && view.getTag() != null
          && view.getTag() instanceof TabViewHolder) {
        holder = (TabViewHolder) view.getTag();
      }
      if (holder != null && categoryItem.equals(holder.item)) {
        ViewUtils.setVisibility(
            holder.tipView, TextUtils.isEmpty(categoryItem.contentTipNew) ? View.GONE : View.VISIBLE);
        return;
      }
    }
  }

  /**
   * Returns true only when a visible dot was hidden. An out-of-range position gets a null child
   * from getChildAt and returns false.
   */
  public boolean hideTabDot(int position) {
    View view = tabContainer.getChildAt(position);
    TabViewHolder holder = null;
    if (view != null && view.getTag() != null && view.getTag() instanceof TabViewHolder) {
      holder = (TabViewHolder) view.getTag();
    }
    if (holder != null && holder.item != null && holder.dotView.getVisibility() == View.VISIBLE) {
      ViewUtils.setVisibility(holder.dotView, View.GONE);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Colors the first tabCount tabs as unselected; callers select the current tab afterwards.
   */
  public void updateTextColors() {
    for (int i = 0; i < tabCount; i++) {
      View view = tabContainer.getChildAt(i);
      setTabSelected(view, i, false);
    }
  }

  /**
   * Leading edge in parent coordinates: left in LTR, right in RTL. With the flag it moves inward
   * by ViewCompat.getPaddingStart(view); getTabEnd does the same with ViewCompat.getPaddingEnd(view). A null view gives 0.
   */
  public static int getTabStart(View view, boolean includeIndicatorPadding) {
    if (view == null) {
      return 0;
    }
    if (ViewUtils.isRtl(view)) {
      return includeIndicatorPadding ? view.getRight() - ViewCompat.getPaddingStart(view) : view.getRight();
    } else {
      return includeIndicatorPadding ? view.getLeft() + ViewCompat.getPaddingStart(view) : view.getLeft();
    }
  }

  public static int getTabEnd(View view, boolean includeIndicatorPadding) {
    if (view == null) {
      return 0;
    }
    if (ViewUtils.isRtl(view)) {
      return includeIndicatorPadding ? view.getLeft() + ViewCompat.getPaddingEnd(view) : view.getLeft();
    } else {
      return includeIndicatorPadding ? view.getRight() - ViewCompat.getPaddingEnd(view) : view.getRight();
    }
  }

  private int getScrollRange() {
    return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight() - tabContainer.getPaddingRight())) : 0;
  }

  /**
   * Reuses the child already at position. Otherwise it takes the first preloaded view with no
   * parent and nulls its slot so it is not handed out twice, and failing that creates a new
   * CategoryTabItemView. Only views not already in the container are added, at index position.
   * categoryItem is dereferenced, so the adapter must return non-null items.
   */
  private void addTab(final int position, CharSequence pageTitle, CategoryItem categoryItem) {
    View convertView = tabContainer.getChildAt(position);
    boolean cachedViewInvaild = convertView != null;
    if (convertView == null) {
      // 优先复用预加载且尚未挂载的 tab view
      for (int i = 0; i < ViewPreloader.categoryTabViews.length; i++) {
        if (ViewPreloader.categoryTabViews[i] != null && ViewPreloader.categoryTabViews[i].getParent() == null) {
          convertView = ViewPreloader.categoryTabViews[i];
          Log.e("devtester", "new sCategoryTabItemViews 中缓存");
          ViewStatsReporter.INSTANCE.reportView("CategoryTabItemView",true,position);
          ViewPreloader.categoryTabViews[i] = null;
          break;
        }
      }

      // 反馈 CategoryTabItemView 是否复用
      if(convertView == null){
        ViewStatsReporter.INSTANCE.reportView("CategoryTabItemView",false,position);
        convertView = new CategoryTabItemView(getContext());
      }
    }
    ViewUtils.setVisibility(convertView,VISIBLE);
    // A fresh holder replaces the old tag on every bind, so a reused view picks up the new item.
    final TabViewHolder holder = new TabViewHolder();
    holder.textView = (TextView) convertView
            .findViewById(R.id.category_text);
    holder.dotView = (ImageView) convertView.findViewById(R.id.category_dot);

    holder.tipView = (TextView) convertView.findViewById(R.id.category_new_tip);

    if (!TextUtils.isEmpty(categoryItem.contentTipNew)) {
      if (holder.tipView != null) {
        holder.tipView.setText(categoryItem.contentTipNew);
      }

      ViewUtils.updateVisibility(holder.tipView, View.VISIBLE);
    } else {
      ViewUtils.updateVisibility(holder.tipView, View.GONE);
    }

    holder.item = categoryItem;
    convertView.setTag(holder);
    TextView textView = holder.textView;
    textView.setText(pageTitle);
    textView.setGravity(Gravity.CENTER);
    textView.setSingleLine();
    // Resets to the unselected scale; updateScaling raises the selected tab on the next draw.
    textView.setScaleX(baseScale);
    textView.setScaleY(baseScale);
    convertView.setFocusable(true);
    // The tip is hidden on any tap. Tapping the tab of the pager's current page reports a
    // reselection, and any other tab reports a selection. position is captured at bind time, and
    // rebinding replaces this listener.
    convertView.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(View view) {
        ViewUtils.updateVisibility(holder.tipView, View.GONE);
        if (tabClickListener != null && viewPager.getCurrentItem() == position) {
          tabClickListener.onTabReselected(position);
        } else if (tabClickListener != null) {
          tabClickListener.onTabSelected(position);
        }
      }
    });
    if (!cachedViewInvaild) {
      if (position == 0) {
        tabContainer.addView(convertView, position, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      } else {
        tabContainer.addView(convertView, position, new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
      }
    }
  }

  public void scrollToTab(int position, float positionOffset, boolean smoothScroll) {
    updateScrollPosition(position, positionOffset, smoothScroll);
  }

  void updateScrollPosition(int selectedPosition, float positionOffset) {
    updateScrollPosition(selectedPosition, positionOffset, false);
  }

  /**
   * Scrolls so that the midpoint of the two left edges, each shifted by the offset share of its
   * own width, sits at the strip center. For example, with the selected tab at left 100 and width
   * 80, the next tab at left 180 and width 120, an offset of 0.5 and a width of 300, the two
   * starts are 140 and 240, so the scroll target is 190 − 150 = 40.
   */
  public void updateScrollPosition(int selectedPosition, float positionOffset, boolean smoothScroll) {
    if (tabCount == 0) {
      return;
    }
    // Both indexes are clamped to the last child; an empty container makes them −1, and the method
    // returns.
    selectedPosition = Math.min(tabContainer.getChildCount() - 1, selectedPosition);
    int nextSelectPosition = Math.min(tabContainer.getChildCount() - 1, selectedPosition + 1);
    if(selectedPosition <0 || nextSelectPosition <0){
      return;
    }
    View selectedTab = tabContainer.getChildAt(selectedPosition);
    View nextTab = tabContainer.getChildAt(nextSelectPosition);
    int selectedStart = selectedTab.getLeft() + (int) (selectedTab.getWidth() * positionOffset);
    int nextStart = nextTab.getLeft() + (int) (nextTab.getWidth() * positionOffset);

    if (smoothScroll) {
      smoothScrollTo((selectedStart + nextStart) / 2 - getWidth() / 2, 0);
    }
    else {
      scrollTo((selectedStart + nextStart) / 2 - getWidth() / 2, 0);
    }
  }

  /**
   * Assumes the state came from onSaveInstanceState; only selectedPosition is restored, and a
   * layout is requested.
   */
  public void onRestoreInstanceState(Parcelable parcelable) {
    SavedState savedState = (SavedState) parcelable;
    super.onRestoreInstanceState(savedState.getSuperState());
    selectedPosition = savedState.selectedPosition;
    requestLayout();
  }

  public Parcelable onSaveInstanceState() {
    Parcelable parcelable = super.onSaveInstanceState();
    SavedState savedState = new SavedState(parcelable);
    savedState.selectedPosition = selectedPosition;
    return savedState;
  }

  /**
   * Scaling is on only when all three flags are off; the flag service is assumed to be registered.
   */
  private boolean shouldScaleTabs() {
    return !ServiceManager.getServiceOrNull(FeatureFlagService.class).isTabScaleDisabled() &&
           !ServiceManager.getServiceOrNull(FeatureFlagService.class).isTabTextScaleDisabled() &&
           !ServiceManager.getServiceOrNull(FeatureFlagService.class).isTabZoomDisabled();
  }


  /**
   * Stored as each tab view's tag and read back for text color, tip, dot and item matching.
   */
  public static class TabViewHolder {
    public TextView textView;
    public ImageView dotView;
    public TextView tipView;
    public CategoryItem item;
  }

  public View getTabView(int position) {
    return tabContainer == null ? null : tabContainer.getChildAt(position);
  }

  private class PageChangeListener implements ViewPager.OnPageChangeListener {

    public void onPageScrollStateChanged(int state) {
      // When the pager settles, the strip jumps without animation to center the current item.
      if (state == ViewPager.SCROLL_STATE_IDLE) {
        updateScrollPosition(viewPager.getCurrentItem(), 0.0F);
      }
      if (userPageListener != null) {
        userPageListener.onPageScrollStateChanged(state);
      }
    }

    /**
     * Stores the position and offset, then always redraws. The strip follows the scroll only away
     * from page 0 and only when both offsets are nonzero.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      Logger.debug("CategoryTabStrip", String.format("onPageScrolled position %d, positionOffset %f, positionOffsetPixels %d",
          position, positionOffset, positionOffsetPixels));
      selectedPosition = position;
      CategoryTabStrip.this.positionOffset = positionOffset;
      if (position != 0 && positionOffset != 0.0F && positionOffsetPixels != 0) {
        updateScrollPosition(position, positionOffset);
      }
      invalidate();
      if (userPageListener != null) {
        userPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }
    }

    /**
     * Uncolors the previous tab, colors the new one, and recenters 200 ms later.
     * lastSelectedPosition is updated only after the user listener has run.
     */
    public void onPageSelected(int position) {
      selectTab(lastSelectedPosition, false);
      selectTab(position, true);
      postDelayed(scrollToSelectedRunnable, 200L);
      if (userPageListener != null) {
        userPageListener.onPageSelected(position);
      }
      lastSelectedPosition = position;
    }
  }

  /**
   * Parcels only selectedPosition, after the superclass state; the read order in the parcel
   * constructor must match writeToParcel.
   */
  static class SavedState extends View.BaseSavedState {

    public static final android.os.Parcelable.Creator<SavedState>
        CREATOR = new android.os.Parcelable.Creator() {
      public SavedState createFromParcel(Parcel inParcel) {
        return new SavedState(inParcel);
      }

      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };
    int selectedPosition;

    private SavedState(Parcel inParcel) {
      super(inParcel);
      selectedPosition = inParcel.readInt();
    }

    public SavedState(Parcelable savedState) {
      super(savedState);
    }

    public void writeToParcel(Parcel value, int parcelableFlags) {
      super.writeToParcel(value, parcelableFlags);
      value.writeInt(selectedPosition);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The elapsed time is logged only when debug logging is enabled.
    long ot = System.currentTimeMillis();
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    if (Logger.isDebugEnabled()) {
      Logger.debug("CategoryTabStrip", "onMeasure: " + (System.currentTimeMillis() - ot));
    }
  }

  @Override
  public void onLayout(
      boolean changed, int left, int top, int right, int bottom) {
    long ot = System.currentTimeMillis();
    super.onLayout(changed, left, top, right, bottom);
    if (Logger.isDebugEnabled()) {
      Logger.debug("CategoryTabStrip", "onLayout: " + (System.currentTimeMillis() - ot));
    }
  }

  /**
   * onTabReselected fires for a tap on the tab of the pager's current page, and onTabSelected
   * fires for a tap on any other tab.
   */
  public interface OnTabClickListener {

    void onTabSelected(int position);

    void onTabReselected(int position);
  }

  /**
   * Must be implemented by the pager adapter; populateTabs asks it for one item per page.
   */
  public interface TabItemProvider {
    CategoryItem getCategoryItem(int position);
  }
}
