package com.ss.android.framework.page.slideback;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import com.ss.android.framework.page.BaseActivity;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;

/**
 * A page that the user closes by sliding it to the right (see {@link SlideBackHelper}). It builds
 * itself in steps that subclasses override: before the content view {@link #onInitWindow},
 * {@link #onCreateHook} and {@link #initState}; once the content view is set {@link #initData};
 * after the title bar is bound {@link #initContentView}, {@link #initView},
 * {@link #onContentViewCreated}, {@link #initFragment}, {@link #initPage}, {@link #setupPage} and
 * {@link #onPageReady}. While the page slides it hears {@link #onSlideStateChanged},
 * {@link #onSlideProgress} and {@link #onSlidePageChanged}; a slide that carries it out runs
 * {@link #onSlideBackFinish}, then {@link #onSlideFinish}, then {@link #finishBySlide}.
 */
public class AbsSlideBackActivity extends BaseActivity implements SlideBackLayout.SlideBackListener {

    /** The page's event params under the names that subclasses read them by. */
    protected EventParamHelper eventParamHelper;
    protected EventParamHelper mEventParamHelper;
    protected SlideBackHelper mSlideBackHelper;
    /** The title bar's views (see {@link BaseActivity#initViews}) under their other names. */
    protected View mTitleBar;
    protected View mBackBtn;
    protected View backView;
    protected TextView mTitleView;
    protected ImageView titleRightIcon;
    /** The page's root view (R.id.root_view of the layout). */
    protected View contentView;
    /** Sets the status bar's colour for the page. */
    protected ImmersedStatusBarHelper statusBarHelper;

    private SlideBackLayout.SlideBackListener slideBackListener;
    private boolean contentReady;
    private boolean slideable = true;
    private int slideState = ViewDragHelper.STATE_IDLE;
    private float slideRatio;
    private int futurePage;
    private View slidingContent;

    /** Reports the slide's progress: the slide layout redraws on each move of the content. */
    private final ViewTreeObserver.OnDrawListener slideDrawListener = new ViewTreeObserver.OnDrawListener() {
        @Override
        public void onDraw() {
            View content = slidingContent;
            if (content == null || content.getWidth() <= 0) {
                return;
            }
            float ratio = Math.max(0f, Math.min(1f, content.getLeft() / (float) content.getWidth()));
            if (ratio == slideRatio) {
                return;
            }
            slideRatio = ratio;
            onSlideProgress(ratio);
            // Past half the width a released page slides out, so the page beneath comes next.
            int page = ratio > 0.5f ? 1 : 0;
            if (page != futurePage) {
                futurePage = page;
                onSlidePageChanged(page);
            }
            if (ratio == 0f && slideState != ViewDragHelper.STATE_IDLE) {
                onSlideStateChanged(ViewDragHelper.STATE_IDLE);
            }
        }
    };

    @Override
    protected void setupFeatures() {
        // The first step that BaseActivity.onCreate runs after the event params exist.
        eventParamHelper = paramHelper;
        mEventParamHelper = paramHelper;
        mSlideBackHelper = slideBackHelper;
        statusBarHelper = new ImmersedStatusBarHelper(this, createSlideBackHelper());
        super.setupFeatures();
        onInitWindow();
        onCreateHook();
        initState();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        watchSlidingContent();
        if (!contentReady && slideBackHelper != null) {
            contentReady = true;
            initData();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        bindTitleBarNames();
        initContentView();
        initView();
        onContentViewCreated();
        initFragment();
        initPage();
        setupPage();
        onPageReady();
    }

    /** The page's status bar settings; a page with a status bar of its own overrides this. */
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig createSlideBackHelper() {
        return new ImmersedStatusBarHelper.Builder();
    }

    /** Each step's default has nothing to build; a subclass overrides the steps that it needs. */
    protected void onInitWindow() {
    }

    protected void onCreateHook() {
    }

    protected void initState() {
    }

    protected void initData() {
    }

    protected void initContentView() {
    }

    protected void initView() {
    }

    protected void onContentViewCreated() {
    }

    protected void initFragment() {
    }

    protected void initPage() {
    }

    protected void setupPage() {
    }

    protected void onPageReady() {
    }

    /** Binds the title bar, for pages that set their content after onCreate. */
    protected void initActionBar() {
        if (titleView == null) {
            super.initViews();
            bindTitleBarNames();
        }
    }

    private void bindTitleBarNames() {
        mTitleBar = titleBar;
        mBackBtn = backButton;
        backView = backButton;
        mTitleView = titleView;
        titleRightIcon = topMoreIcon;
        contentView = rootView;
    }

    private void watchSlidingContent() {
        View decorChild = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        if (decorChild instanceof SlideBackLayout && ((SlideBackLayout) decorChild).getChildCount() > 0) {
            View content = ((SlideBackLayout) decorChild).getChildAt(0);
            if (content != slidingContent) {
                slidingContent = content;
                decorChild.getViewTreeObserver().removeOnDrawListener(slideDrawListener);
                decorChild.getViewTreeObserver().addOnDrawListener(slideDrawListener);
            }
        }
    }

    // --- slide-back switches ---

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (slideBackHelper != null) {
            slideBackHelper.setSlideable(slideable);
        }
    }

    public boolean isSlideable() {
        return slideable;
    }

    public void setSlideBackEnabled(boolean enabled) {
        setSlideable(enabled);
    }

    public void setSlideEnabled(boolean enabled) {
        setSlideable(enabled);
    }

    public void setSwipeEnabled(boolean enabled) {
        setSlideable(enabled);
    }

    public void disableSlideBack() {
        setSlideable(false);
    }

    /** The listener decides what a slide that carried the page out does (see {@link #onSlideBack}). */
    public void setSlideBackListener(SlideBackLayout.SlideBackListener listener) {
        slideBackListener = listener;
    }

    // --- slide events ---

    @Override
    public void onSlideBackBegin() {
        super.onSlideBackBegin();
        onSlideStateChanged(ViewDragHelper.STATE_DRAGGING);
    }

    /** The drag state, one of ViewDragHelper's STATE_ values. */
    public void onSlideStateChanged(int state) {
        slideState = state;
    }

    public int getSlideState() {
        return slideState;
    }

    /** How far the page has slid, from 0 (in place) to 1 (out). */
    public void onSlideProgress(float slideRatio) {
        this.slideRatio = slideRatio;
    }

    /** 1 while a release would close the page (the page beneath comes next), else 0. */
    public void onSlidePageChanged(int futurePage) {
        this.futurePage = futurePage;
    }

    /**
     * The slide carried the page out. A set listener decides; otherwise the page closes through
     * {@link #onSlideBackFinish} and reports true once it is finishing.
     */
    @Override
    public boolean onSlideBack() {
        if (slideBackListener != null && slideBackListener != this) {
            return slideBackListener.onSlideBack();
        }
        onSlideBackFinish();
        return isFinishing();
    }

    public void onSlideBackFinish() {
        onSlideFinish();
    }

    public void onSlideFinish() {
        finishBySlide();
    }

    /** The page has already slid away, so it closes without the back transition. */
    public void finishBySlide() {
        transitionType = 1;
        finish();
    }

    /** Fades the window background that shows behind the sliding content (1 opaque, 0 clear). */
    public void setSlideBackgroundAlpha(float alpha) {
        Drawable background = getWindow().getDecorView().getBackground();
        if (background != null) {
            background.mutate().setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }

    // --- page helpers ---

    public void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    /** Lays the page out under a see-through status bar, or back below it. */
    @SuppressWarnings("deprecation")
    public void setImmersiveEnabled(boolean enabled) {
        View decor = getWindow().getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (enabled) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    public void setPageBackgroundColor(int color) {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setBackgroundColor(color);
        }
    }

    /** The fragment carries this page's event params. */
    public void registerFragment(Fragment fragment) {
        if (fragment instanceof AbsFragment) {
            injectEventParams((AbsFragment) fragment);
        }
    }

    public boolean isViewValid() {
        return isAlive() && !isFinishing();
    }

    public boolean isViewDestroyed() {
        return !isAlive();
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getHostActivity() {
        return this;
    }

    public Activity getCurrentActivity() {
        return this;
    }

    /** Closes the page however deep its own history goes. */
    public void closeAllPage() {
        finish();
    }

    public void onBackButtonClick() {
        onBackClicked();
    }

    public void onBackButtonClicked() {
        onBackClicked();
    }

    public void onBackBtnClick() {
        onBackClicked();
    }

    @Override
    protected void onDestroy() {
        View decorChild = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
        if (decorChild != null) {
            decorChild.getViewTreeObserver().removeOnDrawListener(slideDrawListener);
        }
        super.onDestroy();
    }
}
