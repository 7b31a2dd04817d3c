/*
 * Shows a web page inside a BrowserFragment. initViews reads the launching Intent's extras,
 * finishes at once when the URL is not valid, and otherwise copies the chosen options into the
 * fragment's argument Bundle, adds the fragment and keeps only a weak reference to it. Back
 * navigation, the overflow menu's open-externally, copy-link and refresh items, and JS event
 * dispatch all reach the WebView through that reference and do nothing once the fragment or its
 * view is gone. Ad data parsed from the Intent is exposed through getAdModel and handed to the ad
 * strategy in onDestroy. Finishing returns any close_action extra in the result, and when this
 * activity is the task root it also starts the app's launch intent.
 */
package com.ss.android.application.app.browser;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.topbuzzBase.service.InhouseAdTracker;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.ad.hybrid.AdModelProvider;
import com.ss.android.application.article.ad.model.ad.AdSlotState;
import com.ss.android.application.article.ad.model.ad.AdSource;
import com.ss.android.application.article.ad.model.ad.VideoNativeAd;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.application.article.share.channel.ShareCallback;
import com.ss.android.application.article.share.channel.ShareIntentLauncher;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzJsonEventHandler;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.clipboard.ClipboardUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class BrowserActivity extends AbsSlideBackActivity implements BrowserFragment.OnCanGoBackListener, AdModelProvider, ArticleDetailHost, BzJsonEventHandler {
    /**
     * Holds the "title" extra, or "" when it is missing or empty; SingleTaskBrowserActivity reads
     * it after onCreate.
     */
    protected String title = "";
    /**
     * Raw JSON text from the "ext_json" extra, merged into the source params the first time
     * getSourceParam runs.
     */
    protected String extJson;
    protected SSImageView moreTitleView;
    /**
     * Every reader checks both the reference and its referent for null before using the fragment.
     */
    protected WeakReference<BrowserFragment> browserFragment;
    AppData appCore;
    private AdSource adInfo;
    private AdSlotState adModel;
    private View closeAllView;
    /**
     * Defaults to true; when the Intent sets prevent_back_event to false, back closes the page
     * instead of stepping back through WebView history.
     */
    private boolean preventBackEvent = true;
    private AppEvents.AppViewInfoEvent statisticParam;
    private AppEvents.AppSourceInfoEvent sourceParam;
    /**
     * Shared by the more button, both back views and the close-all view, and dispatches on the
     * tapped view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.top_more_title) {
                // Any failure while building or showing the popup is swallowed, so the tap then
                // just does nothing.
                try {
                    PopupMenu popupMenu = new PopupMenu(BrowserActivity.this, moreTitleView);
                    popupMenu.inflate(R.menu.browser_more);
                    popupMenu.setOnMenuItemClickListener(menuItemListener);
                    popupMenu.show();
                } catch (Throwable throwable) {
                }
                return;
            } else if (id == R.id.back || id == R.id.back_transparent) {
                onBackPressed();
                return;
            } else if (id == R.id.close_all_webpage) {
                closeAllPages();
                return;
            }
        }
    };
    /**
     * Acts on the WebView's current URL and always reports the item as handled, even when no
     * WebView is available.
     */
    PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenu.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            WebView webView = getWebView();
            if (webView == null) {
                return true;
            }

            int id = item.getItemId();
            String url = webView.getUrl();
            if (id == R.id.openwithbrowser) {
                openInExternalBrowser(url);
            } else if (id == R.id.copylink) {
                shareLink(url);
            } else if (id == R.id.refresh) {
                refreshWebView();
            }
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads bundle_only_portrait from the Intent and locks the screen to portrait only when it
        // is true.
        setPortraitIfNeeded();

        // Outside the simple browser UI the status bar starts white; a status_bar_color extra can
        // override it later in initViews.
        if (!AppConstants.SIMPLE_BROWSER_UI) {
            setStatusBarColor(getResources().getColor(R.color.white));
        }
        statusBarHelper.setup();
    }

    private void setPortraitIfNeeded() {
        if (this.getIntent() == null) {
            return;
        }
        boolean isOnlyPortrait = getIntent().getBooleanExtra("bundle_only_portrait", false);
        if (isOnlyPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Subclasses override this to supply their own fragment; the result receives the argument
     * Bundle built in initViews.
     */
    protected BrowserFragment createBrowserFragment() {
        return new DefaultBrowserFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.browser_activity;
    }

    /**
     * Extras are read and ad data loaded before super.initViews(); the inherited titleView and
     * backView are used only after that call.
     */
    @Override
    protected void initViews() {
        moreTitleView = (SSImageView) findViewById(R.id.top_more_title);
        View transparentBackView = this.findViewById(R.id.back_transparent);
        transparentBackView.setOnClickListener(clickListener);
        boolean hideMoreButton = false;
        boolean hideNavBar = false;
        boolean showWhiteBackBtn = false;
        boolean userWebviewTitle = false;
        boolean forceBackToHomeEnabled = false;
        boolean overrideAcceptLanguage = false;
        boolean noHwAcceleration = false;
        String url = null;
        String webviewTrackKey = null;
        String referer = null;
        String newsActionPageName = null;
        String adId = "";
        boolean needCommonParam = false;
        String statusBarColor;

        appCore = AppData.getInstance();

        Intent intent = getIntent();
        if (intent != null) {
            // With use_param set, only the "url" extra counts; otherwise the Intent's data URI
            // wins and "url" is the fallback, so a deep link carrying a data URI ignores any "url"
            // extra.
            if (intent.getBooleanExtra("use_param", false)) {
                url = intent.getStringExtra("url");
            } else {
                url = intent.getDataString();
                if (url == null) {
                    url = intent.getStringExtra("url");
                }
            }
            if (intent.getBooleanExtra("BUNDLE_DISABLE_SLIDE_BACK", false)) {
                setSlideBackEnabled(false);
            }

            referer = intent.getStringExtra("referer");
            userWebviewTitle = intent.getBooleanExtra("bundle_user_webview_title", false);
            noHwAcceleration = intent.getBooleanExtra("bundle_no_hw_acceleration", false);
            webviewTrackKey = intent.getStringExtra("webview_track_key");
            hideMoreButton = intent.getBooleanExtra("hide_more_button", false);
            hideNavBar = intent.getBooleanExtra("hide_navigation_bar", false);
            showWhiteBackBtn = intent.getBooleanExtra("show_white_back_btn", false);
            forceBackToHomeEnabled = intent.getBooleanExtra("allows_custom_fragment", false);
            overrideAcceptLanguage = intent.getBooleanExtra("override_accrpt_language", false);
            needCommonParam = intent.getBooleanExtra("need_common_params", false);
            extJson = intent.getStringExtra("ext_json");
            statusBarColor = intent.getStringExtra("status_bar_color");
            newsActionPageName = intent.getStringExtra("page_name");
            preventBackEvent = intent.getBooleanExtra("prevent_back_event", true);
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // on text it cannot parse.
            if (!TextUtils.isEmpty(statusBarColor)) {
                setStatusBarColor(android.graphics.Color.parseColor(statusBarColor));
            }
            adId = intent.getStringExtra("extra_ad_key");
            // Fills adModel and adInfo from this Intent before the fragment is built, so the
            // deep-link tracking below can see adInfo.
            loadAdData();
        }

        super.initViews();

        String step = null;
        if (intent != null) {
            step = intent.getStringExtra("title");
        }

        // A null or empty title becomes "", so title is never null after this point.
        if (StringUtils.isEmpty(step)) {
            step = "";
        }
        title = step;
        titleView.setText(step);

        if (hideMoreButton) {
            ViewUtils.setVisibility(moreTitleView, View.INVISIBLE);
        }
        if (hideNavBar) {
            hideTopBar();
        }

        moreTitleView.setOnClickListener(clickListener);
        // A URL that fails the check, including a null URL when there is no Intent, finishes the
        // activity before any fragment is added; finish() still sends the result and may start the
        // launch intent.
        boolean urlAdShow = ActivityUtils.isValidUrl(url);
        if (!urlAdShow) {
            finish();
            return;
        }
        ViewUtils.setVisibility(transparentBackView, showWhiteBackBtn ? View.VISIBLE : View.GONE);
        // Optional string extras are copied only when non-empty, and bundle_load_no_cache only
        // when the Intent has that extra, in which case its value is kept even when false.
        Bundle args = new Bundle();
        args.putString("bundle_url", url);
        args.putBoolean("bundle_user_webview_title", userWebviewTitle);
        args.putBoolean("allows_custom_fragment", forceBackToHomeEnabled);
        args.putBoolean("override_accrpt_language", overrideAcceptLanguage);
        if (!StringUtils.isEmpty(webviewTrackKey)) {
            args.putString("webview_track_key", webviewTrackKey);
        }
        if (!StringUtils.isEmpty(referer)) {
            args.putString("referer", referer);
        }
        if (noHwAcceleration) {
            args.putBoolean("bundle_no_hw_acceleration", true);
        }
        if (intent != null && intent.hasExtra("bundle_load_no_cache")) {
            args.putBoolean("bundle_load_no_cache", intent.getBooleanExtra("bundle_load_no_cache", false));
        }
        if (!StringUtils.isEmpty(newsActionPageName)) {
            args.putString("page_name", newsActionPageName);
        }
        if (!StringUtils.isEmpty(adId)) {
            args.putString("extra_ad_key", adId);
        }
        // Deep-link tracking runs only for VideoNativeAd ad data, with the same URL the fragment
        // is about to load.
        if (adInfo instanceof VideoNativeAd) {
            ServiceManager.getServiceOrNull(InhouseAdTracker.class).trackAdDeepLink(adInfo, url);
        }

        // The top shadow is hidden exactly when the navigation bar is hidden.
        args.putBoolean("bundle_hide_top_shadow", hideNavBar);
        args.putBoolean("need_common_params", needCommonParam);
        BrowserFragment fragment = createBrowserFragment();
        // The weak reference is set before the transaction commits, so getWebView can see the
        // fragment early but returns null until its view is valid.
        browserFragment = new WeakReference<>(fragment);
        fragment.setArguments(args);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.browser_fragment, fragment, "brow_fr");
        fragmentTransaction.commit();
        backView.setOnClickListener(clickListener);

        closeAllView = findViewById(R.id.close_all_webpage);
        closeAllView.setOnClickListener(clickListener);
    }

    /**
     * Calls the inherited back handling directly, skipping the WebView history check in
     * onBackPressed, so the whole page closes even when it has history.
     */
    protected void closeAllPages() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        addCloseAction(intent);
        setResult(RESULT_OK, intent);
        super.finish();

        Intent targetIntent = null;
        if (this.isTaskRoot()) {
            targetIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME);
        }
        if (targetIntent != null) {
            targetIntent.putExtra("quick_launch", true);
            addCloseAction(targetIntent);
            StatisticHelper.putSourceParam(targetIntent, this);
            startActivity(targetIntent);
        }
    }

    @Override
    public void finishBySlide() {
        Intent intent = new Intent();
        addCloseAction(intent);
        setResult(RESULT_OK, intent);
        super.finishBySlide();
    }

    /**
     * Copies close_action from the launching Intent only when it is non-empty; a null target or
     * missing launching Intent leaves the target untouched.
     */
    void addCloseAction(Intent intent) {
        if (intent == null || this.getIntent() == null) {
            return;
        }
        String closeAction = this.getIntent().getStringExtra("close_action");
        if (!TextUtils.isEmpty(closeAction)) {
            intent.putExtra("close_action", closeAction);
        }
    }

    @Override
    public void onBackPressed() {
        WebView mWebView = getWebView();
        // Goes back in WebView history only when a WebView exists, it has history, and
        // preventBackEvent is true; any failed condition closes the activity through the inherited
        // handler.
        if (mWebView != null && mWebView.canGoBack() && preventBackEvent) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public StatisticParams getSourceParam() {
        if (sourceParam == null) {
            sourceParam = new AppEvents.AppSourceInfoEvent();
            sourceParam.combineJsonObject(extJson);
        }

        return sourceParam;
    }

    protected void showTopBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public StatisticParams getEventParams(boolean create) {
        if (statisticParam == null) {
            statisticParam = new AppEvents.AppViewInfoEvent();
            statisticParam.mView = "Browser";
        }
        return statisticParam;
    }

    protected void hideTopBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCanGoBackChanged(boolean canGoBack) {
        // The close-all view is shown only while the page can go back; in the simple browser UI it
        // is left as it is.
        if (!AppConstants.SIMPLE_BROWSER_UI)
            ViewUtils.setVisibility(closeAllView, canGoBack ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() and passes the ad slot parsed at startup to the ad
        // strategy.
        BuzzAdProvider.INSTANCE.getAdStrategy().openAd(this, adModel);
    }

    /**
     * Returns true only when the parsed ad slot has a non-empty title; adInfo is the slot's
     * target.
     */
    public boolean loadAdData() {
        adModel = BuzzAdProvider.INSTANCE.getAdStrategy().parseIntent(this, getIntent());
        adInfo = adModel.target;
        return !TextUtils.isEmpty(adModel.title);
    }

    @Override
    public AdSource getAdModel() {
        return adInfo;
    }

    @Override
    public boolean matches(String eventType, JSONObject param) {
        WeakReference<BrowserFragment> fragment = this.browserFragment;
        BrowserFragment webViewFragment = fragment != null ? fragment.get() : null;
        if (webViewFragment == null) {
            return false;
        }
        return webViewFragment.dispatchJsEvent(eventType, param);
    }

    private void refreshWebView() {
        WeakReference<BrowserFragment> fragment = this.browserFragment;
        BrowserFragment webViewFragment = fragment != null ? fragment.get() : null;
        // Refreshes only while the fragment still exists and its view is valid.
        if (webViewFragment == null || !webViewFragment.isViewValid()) {
            return;
        }
        webViewFragment.refresh();
    }

    void openInExternalBrowser(String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // Failures such as no app able to handle ACTION_VIEW for the URL are caught and only
        // printed.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void shareLink(final String url) {
        if (StringUtils.isEmpty(url)) {
            return;
        }
        try {
            // Both outcomes end in a clipboard copy: an error copies the link the launcher passes
            // back, completion copies the original URL.
            ShareCallback callback = new ShareCallback() {
                @Override
                public void onError(String link) {
                    copyToClipboard(link);
                }

                @Override
                public void onComplete() {
                    copyToClipboard(url);
                }
            };
            ServiceManager.getService(ShareIntentLauncher.class).launch(this, url, callback, false);
        } catch (Exception e) {
        }
    }

    void copyToClipboard(final String url) {
        // Share callbacks may arrive off the main thread, so the copy and toast are posted to the
        // main looper unless already on it.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            doCopyToClipboard(url);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    doCopyToClipboard(url);
                }
            });
        }
    }

    void doCopyToClipboard(String url) {
        // Copies with an empty clip label, then confirms with the "copied" toast.
        ClipboardUtils.copyText(this, "", url);
        showToast(R.string.copied);
    }

    void showToast(int resId) {
        ViewUtils.showToast(this, resId);
    }

    protected WebView getWebView() {
        WeakReference<BrowserFragment> fragment = this.browserFragment;
        // Returns null when the fragment was collected or its view is no longer valid; callers
        // must handle null.
        BrowserFragment webViewFragment = fragment != null ? fragment.get() : null;
        if (webViewFragment != null && webViewFragment.isViewValid()) {
            return webViewFragment.webView;
        }
        return null;
    }
}
