/*
 * Base screen that adds a slide-back gesture, a standard title bar and image-loading pause control
 * for its subclasses. onCreate installs the SlideBackHelper, requests window features, sets the
 * content view and binds the title bar views, in that order. Launching another activity checks
 * that activity's declared theme against a set of translucent themes. The resulting flag decides
 * whether onPause pauses this page's image requests, which onResume resumes. Starting a slide-back
 * hides surface and texture views under the content, and onResume shows them again.
 */
package com.ss.android.framework.page;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bytedance.i18n.business.framework.legacy.service.startup.ContextCallbackHolder;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager;
import com.ss.android.framework.imageloader.base.ImageRequestBuilder;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.base.page.slideback.SlideBackHelper;
import com.ss.android.uilib.base.page.slideback.SlideBackLayout;
import com.ss.android.uilib.base.page.slideback.ViewTraversalKt;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class BaseActivity extends ArticleAbsActivity implements SlideBackLayout.SlideListener {
    /**
     * Theme resource ids treated as translucent; canHandleIntent compares a launched activity's
     * manifest theme against each one.
     */
    private static final int[] translucentThemes = {R.style.AppTheme_Slidable, R.style.AppTheme_Transparent,
            R.style.AppTheme_Card, R.style.AppTheme_Card_WithAnim, R.style.Theme_Transparent,
            R.style.TransparentTheme, R.style.Theme_AppCompat_DeviceDefault_Transparent,
            R.style.dislike_dialog_style};

    protected View rootView;

    protected View titleBar;

    protected View backButton;

    protected TextView rightText;

    protected TextView titleView;

    protected ImageView topMoreIcon;

    protected SlideBackHelper slideBackHelper;

    protected ProgressBar rightProgress;

    /**
     * Returning false keeps any options menu panel from opening on this page.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }

    /**
     * Writes only to the title bar's text view, so the title is dropped before initViews runs or
     * when the layout has no title view.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Default slide-back settings: swipe from anywhere on the screen rather than only the edge,
     * with a shadow, no rotation and a translucent window. Subclasses override this to change
     * them, and onCreate reads it once.
     */
    protected SlideBackHelper.Config createSlideBackConfig() {
        return new SlideBackHelper.Config().setSlideEnabled(true).setShadowEnabled(true).setEdgeOnly(false)
                .setRotateEnabled(false).setTranslucent(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intentObject = getIntent();
        // A reboot intent stops setup right after super.onCreate, so no slide-back helper, content
        // view or title bar views are created.
        if (intentObject.getBooleanExtra(IS_REBOOT_KEY, false)) {
            return;
        }

        // The helper is built before any setContentView call because setContentView triggers
        // onContentChanged, which forwards to slideBackHelper.
        SlideBackHelper.Config config = createSlideBackConfig();
        slideBackHelper = new SlideBackHelper(this, config);
        slideBackHelper.install();
        // Window features must be requested before content is set, otherwise the platform rejects
        // the request.
        setupFeatures();
        View customView = getCustomContentView();
        // A custom view that already has a parent cannot be set as content, so that case falls
        // back to the layout id.
        if (customView != null && customView.getParent() == null) {
            setContentView(customView);
            initViews();
        } else {
            setContentView(getLayoutId());
            initViews();
        }

        // The shared context callback receives this activity only after the content is set, and
        // only when supportsTransition() returns true.
        ContextCallbackHolder.ContextCallback contextCallback = ContextCallbackHolder.getCallback();
        if (contextCallback != null && supportsTransition()) {
            contextCallback.onContext(this);
        }
    }

    protected View getCustomContentView() {
        // Override this in child class if need to customize content view;
        return null;
    }

    protected int getLayoutId() {
        return R.layout.fragment_activity;
    }

    /**
     * Any exception from requesting the action-mode overlay feature is swallowed, so activity
     * creation continues without the feature.
     */
    protected void setupFeatures() {
        try {
            supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the title bar children only inside titleBar. A layout without R.id.title_bar leaves
     * all of them null, and a missing back view means no click handler is set.
     */
    protected void initViews() {
        rootView = findViewById(R.id.root_view);
        titleBar = findViewById(R.id.title_bar);
        if (titleBar != null) {
            backButton = titleBar.findViewById(R.id.back);
            rightText = (TextView) titleBar.findViewById(R.id.right_text);
            titleView = (TextView) titleBar.findViewById(R.id.title);
            topMoreIcon = (ImageView) titleBar.findViewById(R.id.top_more_title);
            rightProgress = (ProgressBar) titleBar.findViewById(R.id.right_progress);
        }

        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        slideBackHelper.onContentChanged();
    }

    /**
     * Hook for the title bar back button; subclasses override it to intercept that tap without
     * changing the hardware back key.
     */
    protected void onBackClicked() {
        onBackPressed();
    }

    /**
     * Ignores the view and behaves like the system back action.
     */
    public void onBackPressed(View view) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the surfaces hidden by onSlideBackBegin, then clears the flag so the traversal
        // runs only after a slide has hidden something.
        if (surfaceHidden) {
            ViewTraversalKt.forEachView(findViewById(android.R.id.content), BaseActivity::showSurfaceView);
            surfaceHidden = false;
        }

        ImageRequestBuilder builder = ImageLoaderServiceManager.getLoader().with(this);
        // Resumes the image requests of this page that onPause paused.
        if (builder.isPaused()) {
            builder.resumeRequests();
        }
    }

    /**
     * Returns null as Kotlin's Unit so it fits the function type that forEachView takes.
     */
    private static Unit showSurfaceView(View it) {
        if (it instanceof SurfaceView || it instanceof TextureView)
            it.setVisibility(View.VISIBLE);
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        ImageRequestBuilder builder = ImageLoaderServiceManager.getLoader().with(this);
        // Pauses only when the last launched activity matched a translucent theme, and only if the
        // loader is not already paused.
        if (!builder.isPaused() && transparent) {
            builder.pauseRequests();
        }
    }

    /**
     * Set by canHandleIntent and read by onPause.
     */
    private boolean transparent;

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both startActivityForResult overloads check the target's theme after handing the intent
        // to the system.
        super.startActivityForResult(intent, requestCode);
        canHandleIntent(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
        canHandleIntent(intent);
    }

    /**
     * Intents without an explicit component leave the flag unchanged. A theme match sets it to
     * true and returns. When no theme matches, the flag keeps its earlier value, and an unknown
     * component resets it to false.
     */
    private void canHandleIntent(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            return;
        }
        PackageManager manager = getPackageManager();
        try {
            ActivityInfo info = manager.getActivityInfo(componentName,
                    PackageManager.GET_META_DATA);
            for (int it : translucentThemes) {
                if (it == info.theme) {
                    transparent = true;
                    return;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // activity does not exist
            e.printStackTrace();
            transparent = false;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Each back key release posts an active StateEvent on the default EventBus before the
        // normal key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AbsFragment.StateEvent event1 = new AbsFragment.StateEvent();
            event1.active = true;
            EventBus.getDefault().post(event1);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * True while surface or texture views are hidden by a slide-back gesture.
     */
    private boolean surfaceHidden = false;

    @Override
    public void onSlideBackBegin() {
        // Hides every SurfaceView and TextureView under the content view as the slide starts, and
        // records this so onResume can show them again.
        ViewTraversalKt.forEachView(findViewById(android.R.id.content), (it) -> {
            if (it instanceof SurfaceView || it instanceof TextureView) {
                it.setVisibility(View.GONE);
                surfaceHidden = true;
            }
            return null;
        });
    }
}
