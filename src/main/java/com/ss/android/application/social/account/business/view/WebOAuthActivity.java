/*
 * Shows an OAuth page in a WebView and returns the callback URL to the calling activity. initViews
 * reads the start URL from the launching intent and uses its "platform" query parameter to set the
 * title and find the matching platform. It then configures the WebView and hands the load to
 * SocialAccountManager. OAuthWebViewClient sends each navigation through handleCallbackUrl, which
 * intercepts a URL starting with "snssdk", sets RESULT_OK and finishes. ProgressChromeClient,
 * updateProgress and scheduleHideProgress share one Handler and one hide task to fade the progress
 * bar in and out.
 */
package com.ss.android.application.social.account.business.view;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.application.social.account.manager.SocialAccountManager;
import com.ss.android.coremodel.CoreModelItem;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;

/**
 * Activity to handle OAuth.
 */
public class WebOAuthActivity extends BaseAccountActivity {

    WebView webView;
    ProgressBar progressBar;
    Handler handler;
    Runnable hideProgressTask;
    View bottomBar;
    CheckBox recommendCheckBox;
    private TextView recommendView;

    /**
     * Platform-list entry whose name equals the URL's "platform" parameter. It stays null when the
     * parameter is missing or nothing matches, which turns off both recommendation steps.
     */
    CoreModelItem platform = null;
    boolean recommendEnabled = false;

    @Override
    protected void initViews() {
        super.initViews();

        handler = new Handler();
        hideProgressTask = new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        };
        String url = getIntent().getDataString();
        // Only URLs starting with "http" are loaded, which includes "https". A missing or other
        // URL finishes the activity without calling setResult.
        if (url == null || !url.startsWith("http")) {
            finish();
            return;
        }
        titleText.setText(R.string.ss_authorize_title);
        String platformName = null;
        // A parse failure or an unknown platform name leaves the default authorize title in place.
        try {
            Uri uri  = Uri.parse(url);
            platformName = uri.getQueryParameter("platform");
            if (platformName != null) {
                CoreModelItem item = CoreModelItem.fromName(platformName);
                if (item != null) {
                    titleText.setText(item.label);
                }
            }
        } catch (Exception e) {
            // Do nothing.
        }
        if (platformName != null) {
            for (CoreModelItem item : SocialAccountManager.getInstance().getPlatforms()) {
                if (item.name.equals(platformName)) {
                    this.platform = item;
                    break;
                }
            }
        }
        recommendView = (TextView) findViewById(R.id.ss_recommend_auth);
        recommendEnabled = getResources().getBoolean(R.bool.enable_recommend_upon_auth);
        bottomBar = findViewById(R.id.ss_bottom_bar);
        recommendCheckBox = (CheckBox) findViewById(R.id.ss_checkbox);
        // The bottom bar is shown with the box pre-checked only when the resource flag is on, a
        // platform matched and its recommendShown is false.
        if (recommendEnabled && platform != null && !this.platform.recommendShown) {
            bottomBar.setVisibility(View.VISIBLE);
            recommendView.setText(R.string.ss_recommend_upon_auth_other);
            recommendCheckBox.setChecked(true);
        }
        progressBar = (ProgressBar) findViewById(R.id.ss_htmlprogessbar);

        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            // Nothing.
        }

        webView = (WebView) findViewById(R.id.ss_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(false);
        settings.setBuiltInZoomControls(true);
        webView.setWebViewClient(new OAuthWebViewClient());
        webView.setWebChromeClient(new ProgressChromeClient());
        SocialAccountManager.getInstance().loadUrl(url, this.webView);
        Logger.debug("Spipe_Auth", "url: " + url);
    }

    class OAuthWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return handleCallbackUrl(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            scheduleHideProgress();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, and the progress bar is not scheduled to
            // hide here.
            handler.cancel();
        }
    }

    /**
     * Returns true, so the WebView does not load the URL itself, only for URLs starting with
     * "snssdk" (case-sensitive). Such a URL ends the activity with RESULT_OK, the full URL in the
     * "callback" extra, and "platform" when one matched.
     */
    boolean handleCallbackUrl(String url) {
        // The callback url carries the session key, so only the part before query and fragment is logged.
        Logger.debug("WebOAuthActivity", "loading url: " + url.split("[?#]", 2)[0]);
        if (!url.startsWith("snssdk")) {
            return false;
        }
        if (recommendEnabled) {
            try {
                Uri uri = Uri.parse(url);
                String sessionKey = uri.getQueryParameter("session_key");
                // notifyCoreModel runs only when the callback has a non-empty session_key and the
                // box is still checked. Any exception is ignored so the result is still returned.
                if (!StringUtils.isEmpty(sessionKey) && platform != null && !platform.recommendShown && recommendCheckBox.isChecked()) {
                    SocialAccountManager.getInstance().notifyCoreModel(this, platform);
                }
            } catch (Exception e) {
                // Do nothing.
            }
        }

        Intent data = new Intent();
        data.putExtra("callback", url);
        if (platform != null) {
            data.putExtra("platform", platform.name);
        }
        setResult(RESULT_OK, data);
        finish();
        return true;
    }

    class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            // Reaching 100 only schedules the hide 500 ms later, so progress reported in between
            // cancels it.
            if (newProgress >= 100) {
                scheduleHideProgress();
            }
        }
    }

    void updateProgress(int progress) {
        progressBar.setProgress(progress);
        // Cancels a pending hide. For example, after 100 schedules a hide, a report of 10 within
        // 500 ms keeps the bar shown.
        handler.removeCallbacks(hideProgressTask);
        // The fade-in plays only on the change from hidden to visible, not on every progress step.
        if (progressBar.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation fadeInAni = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        progressBar.startAnimation(fadeInAni);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {

        // Returns early when the bar is already hidden, so repeated hides do not replay the
        // fade-out.
        if (progressBar.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
        progressBar.startAnimation(animation);
        progressBar.setVisibility(View.GONE);
    }

    public void scheduleHideProgress() {
        // Each call drops any pending hide and posts a new one 500 ms out, so only the last call
        // in a burst takes effect.
        if (hideProgressTask != null) {
            handler.removeCallbacks(hideProgressTask);
            handler.postDelayed(hideProgressTask, 500);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocialAccountManager.getInstance().bindWebView(this, webView);
    }

    @Override
    protected void onDestroy() {
        SocialAccountManager.getInstance().injectScript(webView);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ss_auth_activity;
    }
}
