/*
 * Settings page with three legal links and two GDPR toggles. All three links share one click
 * listener that opens the browser route with a locale-tagged URL and a title. The location and
 * personalized-ads switches write each change to their stored settings, and the ads switch also
 * updates SymphonyAdConfig. Each switch gets its listener before setChecked restores the stored
 * value, so a restore that changes the switch runs the listener too. Outside the GDPR region the
 * cookies link, the location section and the ads section are hidden.
 */
package com.ss.android.application.app.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bytedance.ad.symphony.SymphonyAdConfig;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.StreamApiUrls;
import com.bytedance.router.Router;
import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.application.app.core.util.legal.LegalTextHelper;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.article.buzzad.BuzzAdProvider;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.string.StringUtils;

public class PrivacySettingFragment extends AbsFragment {

    /**
     * Shared by both switches. It is set while the ads switch restores its stored value, and ad
     * button events are sent only after it is cleared.
     */
    boolean firstCheck = true;
    private FrameLayout policyLayout;
    /**
     * Dispatches on the clicked view's id; an unknown id returns before any activity starts.
     */
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = Router.build(getContext(), "//browser_activity").buildIntent();
            switch (v.getId()) {
                case R.id.privacy_setting_privacy_policy:
                    // Locale parameters are appended to each legal URL before it is parsed.
                    intent.setData(
                            Uri.parse(LegalTextUtils.appendLocaleParams(StreamApiUrls.privacyUrl)));
                    intent.putExtra("title", getString(R.string.privacy_policy));
                    break;
                case R.id.privacy_setting_cookies:
                    intent.setData(
                            Uri.parse(LegalTextUtils.appendLocaleParams(StreamApiUrls.cookiesUrl)));
                    intent.putExtra("title", getString(R.string.gdpr_legal_text_cookies));
                    break;
                case R.id.privacy_setting_service_terms:
                    intent.setData(Uri
                            .parse(LegalTextUtils.appendLocaleParams(StreamApiUrls.userAgreementUrl)));
                    intent.putExtra("title", getString(R.string.terms_of_service));
                    break;
                default:
                    return;
            }
            startActivity(intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        policyLayout = view.findViewById(R.id.privacy_setting_privacy_policy);
        policyLayout.setOnClickListener(linkClickListener);
        FrameLayout frameLayout = view.findViewById(R.id.privacy_setting_service_terms);
        frameLayout.setOnClickListener(linkClickListener);
        FrameLayout cookies = view.findViewById(R.id.privacy_setting_cookies);
        cookies.setOnClickListener(linkClickListener);
        // The cookies entry takes no space when GDPR is off.
        if (!LegalTextHelper.gdprRegion) {
            ViewUtils.setVisibility(cookies, View.GONE);
        }
        SwitchCompat locationSwitch = view.findViewById(R.id.privacy_setting_location_switch);
        // Registered before the stored value is restored at setChecked. So when the restored value
        // differs from the switch's current state, this runs and writes the same value back.
        locationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppLocalSettings.getInstance().gdprLocationAllowed.setValue(isChecked);
                // Clearing the shared flag here does not affect the ads restore, because the flag
                // is set to true again just before that switch is restored.
                if (firstCheck) {
                    firstCheck = false;
                }
            }
        });
        locationSwitch.setChecked(
            AppLocalSettings.getInstance().gdprLocationAllowed.getValue());

        TextView tipTextView = view.findViewById(R.id.privacy_setting_location_tip);
        tipTextView.setText(replaceAppName(
                getResources().getString(R.string.setting_location_tip_common)));
        if (!LegalTextHelper.gdprRegion) {
            // Hiding the section leaves the switch and its listener in place, so the stored value
            // is still restored.
            ViewUtils.setVisibility(view.findViewById(R.id.privacy_setting_location), View.GONE);
        }

        SwitchCompat adsSwitch = view.findViewById(R.id.privacy_setting_personalized_ads_switch);
        adsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both the tracker setting and the ad SDK flag are written on every change,
                // including the restore.
                BuzzAdProvider.INSTANCE.getAdTracker().getPersonalizedAdsSetting().setValue(isChecked);
                SymphonyAdConfig.setPersonalizedAdsEnabled(isChecked);
                // The event is skipped while firstCheck is set, that is while the stored value is
                // being restored.
                if (!firstCheck) {
                    EventUtils.PersonalizedAdsButtonClickEvent ev = new EventUtils.PersonalizedAdsButtonClickEvent();
                    ev.mButtonClick = isChecked ? "on" : "off";
                    StatisticSender.sendEvent(getContext(), ev);
                }
                if (firstCheck) {
                    firstCheck = false;
                }
            }
        });

        // The flag brackets the restore: set before setChecked and cleared after it. If the stored
        // value already matches the switch, no callback runs but the flag still ends false. For a
        // stored true on an unchecked switch, the callback runs with the flag set, sends no event
        // and clears it; later user toggles send "on" or "off".
        firstCheck = true;
        adsSwitch.setChecked(BuzzAdProvider.INSTANCE.getAdTracker().getPersonalizedAdsSetting().getValue());
        firstCheck = false;

        tipTextView = view.findViewById(R.id.privacy_setting_personalized_ads_tip);
        // The ads tip gets the same app-name substitution as the location tip.
        tipTextView.setText(replaceAppName(
                getResources().getString(R.string.setting_personalized_ads_tips_common)));
        if (!LegalTextHelper.gdprRegion) {
            ViewUtils.setVisibility(view.findViewById(R.id.privacy_setting_ad), View.GONE);
        }
    }

    /**
     * Replaces every {app-name} placeholder with AppConstants.APP_NAME. Null or empty input is
     * returned unchanged.
     */
    private String replaceAppName(String input) {
        if (StringUtils.isEmpty(input)) {
            return input;
        }
        try {
            // The pattern is a regex with escaped braces. On any exception the error is logged and
            // the untouched input is returned.
            return input.replaceAll("\\{app-name\\}", AppConstants.APP_NAME);
        } catch (Exception e) {
            ErrorReporter.logError(e);
            return input;
        }
    }
}
