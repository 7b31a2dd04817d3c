/*
 * Hosts the web-based help and feedback page in a fragment and coordinates leaving that page.
 * initPage creates the web fragment, gives it a URL from the intent or one built from the locale,
 * and wires the title bar's back view. Back presses and that view both go through submitAndExit,
 * which notifies the page over the JS bridge and finishes after a delay unless markFeedbackSent
 * has run by then. The callback methods open MyFeedbackActivity by reusing this activity's intent,
 * and a has_new_feedback extra makes the first submit call open it once with the "reply" position.
 */
package com.ss.android.application.app.feedback;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.spipe.LogoutListenerRegistry;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.DiggStateHandler;
import com.ss.android.buzz.WebViewDelegate;
import com.ss.android.framework.hybird.JsBridge;
import com.ss.android.framework.page.slideback.AbsSlideBackActivity;
import com.ss.android.uilib.utils.ImageTintHelper;
import com.ss.android.uilib.utils.StatusBarUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.LocaleHelper;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends AbsSlideBackActivity implements FeedbackCallback {
    /**
     * Set from the launching intent in initPage and cleared right after the reply screen opens, so
     * later submit calls don't open it again.
     */
    private boolean hasNewFeedback;
    private Fragment feedbackFragment;
    /**
     * The timer task in submitAndExit reads this on the Timer's own thread, and volatile makes a
     * write from markFeedbackSent visible there.
     */
    volatile boolean feedbackSent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColorOnly(this, ContextCompat.getColor(this, R.color.white));
    }

    @Override
    public void submit() {
        // The feature flag decides between showing the edit icon, which opens MyFeedbackActivity,
        // and hiding the title's right icon.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isFeedbackEditEnabled()) {
            bindEditIcon();
        } else {
            ViewUtils.setVisibility(titleRightIcon, View.GONE);
        }

        if (hasNewFeedback) {
            openFeedbackWithPosition("reply");
            hasNewFeedback = false;
        }
    }

    @Override
    public void reportEvent(String position, String questionId) {
        openMyFeedback(position, questionId);
    }

    /**
     * Once this is set, a pending submitAndExit timer no longer closes the activity. With
     * needFinish false the activity stays open until something else finishes it.
     */
    public void markFeedbackSent(boolean needFinish) {
        feedbackSent = true;
        if (needFinish) {
            finish();
        }
    }

    @Override
    public void cancel() {
        // Only acts for a logged-in user: it logs out through the registry and closes the page.
        // Otherwise the call does nothing.
        if (AccountDataManager.getInstance().isLogin()) {
            ServiceManager.getServiceOrNull(LogoutListenerRegistry.class).logout();
            finish();
        }
    }

    @Override
    protected void initPage() {
        super.initPage();
        // The Helo variant gets the web fragment created with argument 2, and every other build
        // uses 1.
        if (AppConstants.isHelo) {
            feedbackFragment = ServiceManager.getServiceOrNull(WebViewDelegate.class).createFragment(null, 2);
        } else {
            feedbackFragment = ServiceManager.getServiceOrNull(WebViewDelegate.class).createFragment(null, 1);
        }

        String enterPosition = null;
        Intent intent = getIntent();
        if (intent != null) {
            hasNewFeedback = intent.getBooleanExtra("has_new_feedback", false);
            enterPosition = intent.getStringExtra("enter_feedback_position");
        }

        Bundle bundle = new Bundle();
        // An explicit non-empty bundle_url extra wins. Otherwise the FAQ URL from buildFeedbackUrl
        // is passed through NetClientSettings.getHeaderValue, and that return value is what the
        // fragment receives.
        String bundleUrl = getIntent().getStringExtra("bundle_url");
        bundleUrl =
                TextUtils.isEmpty(bundleUrl) ? ServiceManager.getServiceOrNull(
                        NetClientSettings.class).getHeaderValue(buildFeedbackUrl(enterPosition)) : bundleUrl;
        bundle.putString("bundle_url", bundleUrl);
        feedbackFragment.setArguments(bundle);

        // commitAllowingStateLoss lets the replace run even after the state has been saved, but
        // then the transaction may be missing when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, feedbackFragment).commitAllowingStateLoss();
        setTitle(getResources().getString(R.string.title_feedback));
        bindSubmitButton();
    }

    private void bindSubmitButton() {
        // The title bar's back view goes through submitAndExit like the hardware back key, so the
        // web page hears about the exit before the activity closes.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitAndExit();
            }
        });
    }

    void submitAndExit() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", "feedback");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The fragment is cast to DiggStateHandler to reach its JsBridge. With no bridge the
        // BackWillTrigger event is skipped, but the delayed finish below is still scheduled.
        JsBridge jsBridge = ((DiggStateHandler) feedbackFragment).getHeartDrawable();
        if (jsBridge != null) {
            jsBridge.sendEvent("BackWillTrigger", json);
        }

        // Finish after a delay unless the page has already reported that feedback was sent
        final Timer timer = new Timer();
        // Every call creates its own Timer, so two quick back presses schedule two tasks. Each
        // task cancels its timer first, which ends the timer's thread once the task returns.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                if (!feedbackSent) {
                    finish();
                }
            }
        }, 1500);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_activity;
    }


    /**
     * Example: language "pt", country "BR" and enterPosition "reply" give faqUrl + "pt/br/" +
     * faqPath + "?enter_from=reply". An empty or null position leaves out the query part.
     */
    private String buildFeedbackUrl(String enterPosition) {
        Locale locale = AppData.getInstance().getAppLocale();
        String lang;
        if (!AppConstants.isHelo) {
            lang = LocaleHelper.getLanguageCode(locale).toLowerCase();
        } else {
            lang = AppLocaleManager.getLocale().getLanguage().toLowerCase();
        }
        // The country always comes from the AppData locale, while the language source depends on
        // the Helo flag above.
        String countryId = locale.getCountry().toLowerCase();
        StringBuilder urlBuilder =
                new StringBuilder(StreamApiUrls.faqUrl).append(lang).append("/").append(countryId).append(
                        "/").append(AppConstants.faqPath);
        if (!TextUtils.isEmpty(enterPosition)) {
            urlBuilder.append("?enter_from=").append(enterPosition);
        }
        return urlBuilder.toString();
    }

    public void openFeedbackWithPosition(String position) {
        openMyFeedback(position, null);
    }

    /**
     * This changes and reuses this activity's own intent, so extras such as bundle_url and
     * has_new_feedback go along to MyFeedbackActivity. From openFeedbackWithPosition, question_id
     * is stored as null.
     */
    public void openMyFeedback(String position, String questionId) {
        Intent intent = getIntent();
        intent.putExtra("enter_feedback_position", position);
        intent.putExtra("question_id", questionId);
        intent.setClass(this, MyFeedbackActivity.class);
        startActivity(intent);
    }

    /**
     * 绑定feedback编辑icon
     */
    private void bindEditIcon() {
        if (titleRightIcon != null) {
            // Helo uses the vector edit icon with 12 dp padding on every side. Other builds get a
            // tinted icon from ImageTintHelper with a padding value of 15.
            if (AppConstants.isHelo) {
                titleRightIcon.setImageDrawable(
                        VectorDrawableCompat.create(getResources(), R.drawable.vector_ic_edit, null)
                );
                applyEditIconPadding();
            } else {
                ImageTintHelper.instance.setTintedImageWithPadding(titleRightIcon, R.drawable.vector_write_answer,
                        R.color.c1, 15);
            }
            ViewUtils.setVisibility(titleRightIcon, View.VISIBLE);
            titleRightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFeedbackWithPosition("icon_top_right");
                }
            });
        }
    }

    private void applyEditIconPadding() {
        final int paddingDp = 12;
        titleRightIcon.setPadding((int) ViewUtils.dpToPx(this, paddingDp),
                (int) ViewUtils.dpToPx(this, paddingDp),
                (int) ViewUtils.dpToPx(this, paddingDp),
                (int) ViewUtils.dpToPx(this, paddingDp));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key up. Below KitKat the page closes at once; from KitKat on
        // it goes through submitAndExit so the web page is told first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                finish();
            } else {
                submitAndExit();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
