/*
 * Builds the settings screen, wires each row to its handler, and saves the choices the user makes.
 * onViewCreated first looks up the shared singletons and services and registers this fragment with
 * the account manager, the cache manager and AppData, then runs each init step, which reads
 * current values into views and hides rows turned off by feature flags or services. Row clicks
 * meet in onClick, which opens dialogs, starts activities or flips switches; dialog callbacks
 * write to the settings stores and send statistics events. Font size and push changes set
 * settingChanged, which onPause flushes through commitPendingSettings, and onDestroy removes the
 * three listeners.
 */
package com.ss.android.application.app.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.bytedance.i18n.business.framework.hook.FrameworkHook;
import com.bytedance.i18n.business.framework.init.service.InitSettings;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriHandlerState;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.framework.legacy.service.appstate.AppStateManager;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleSettingsStore;
import com.bytedance.i18n.business.framework.push.service.PushService;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.core.LegalTextUtils;
import com.ss.android.application.app.core.listener.AppStateListener;
import com.ss.android.application.app.core.util.legal.LegalTextHelper;
import com.ss.android.application.app.mine.router.SettingsRouteTable;
import com.ss.android.application.app.permission.PermissionHelper;
import com.ss.android.application.app.settings.AppLocalSettings;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.event.CategoryRefreshEvent;
import com.ss.android.application.article.data.event.TaggedEvent;
import com.ss.android.application.social.account.business.model.AccountInfo;
import com.ss.android.application.social.account.business.view.AccountRefreshListener;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.event.BuzzEvents;
import com.ss.android.buzz.event.StatisticSendKt;
import com.ss.android.framework.LifecycleListener;
import com.ss.android.framework.Marker;
import com.ss.android.framework.page.BaseFragment;
import com.ss.android.framework.permission.PermissionCallback;
import com.ss.android.framework.setting.AppSettings;
import com.ss.android.framework.statistic.AppLog;
import com.ss.android.framework.statistic.helper.StatisticHelper;
import com.ss.android.framework.statistic.model.ChainedStatisticParams;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.UiVisibilityService;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.toast.ToastUtils;
import com.ss.android.uilib.utils.ViewUtils;
import com.ss.android.utils.GsonProvider;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.app.AppLocaleManager;
import com.ss.android.utils.app.EnglishSettings;
import com.ss.android.utils.app.LocaleHelper;
import com.ss.android.utils.kit.Logger;
import com.ss.android.utils.kit.string.StringUtils;
import com.ss.android.utils.notification.NotificationSettingUtils;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Listens for its own row clicks, cache size updates, app state changes, the clear-cache finish
 * callback from MineActionHandler, and account refreshes. The init steps need the fields set at
 * the top of onViewCreated, so they must run after that block.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, UriHandlerState.UriHandlerListener, AppStateListener, MineActionHandler.ClearCacheListener, AccountRefreshListener {
    // Maps a font size choice index to the stored value; the mapping is its own inverse.
    private static final int[] FONT_SIZE_VALUES = {1, 0, 2, 3};
    /**
     * Text field for the event host; saveEventHost reads it, and setEventHostText fills it from a
     * scanned or passed value.
     */
    private EditText eventHostInput;
    /**
     * Hidden toggle for font debugging; onClick flips it, and FontSizeDialog's reset callback
     * clears it.
     */
    CheckedTextView debugFontCheck;
    /**
     * Auto-play service, looked up once in onViewCreated and again in initAutoMuteSetting if still
     * null; every reader checks it for null first.
     */
    private InitSettings autoPlayConfig;
    private TextView fontSizeText;
    private String detailSource;
    private Context context;
    private AccountDataManager accountSession;
    protected AppData appSettings;
    private MineActionHandler popupHelper;
    private SwitchCompat notifySwitch;
    private TextView cacheSizeText;
    private TextView gifAutoplayText;
    private TextView videoAutoplayText;
    private SwitchCompat autoMuteSwitch;
    private String[] fontSizeChoices;
    /**
     * Index into fontSizeChoices, not the stored value; FONT_SIZE_VALUES converts between the two.
     */
    private int fontSizeIndex = 1;
    /**
     * Set by setFontSize and setPushNotification, and cleared by commitPendingSettings once
     * AppData is saved and synced.
     */
    private boolean settingChanged = false;
    /**
     * Gender id as stored, which is the dialog row index plus one; zero counts as unset and
     * becomes 1 on confirm.
     */
    private int genderType;
    /**
     * Row picked in the language dialog; -1 means no pick yet, and onLanguageConfirmed then does
     * nothing.
     */
    private int selectedLanguageIndex = -1;
    private View genderView;
    private SSTextView genderValue;
    private SSImageView lockscreenBadge;
    private SSImageView languageBadge;
    /**
     * May be null when no LifecycleListener service is registered, so every use checks it first.
     */
    LifecycleListener tipController = ServiceManager.getServiceOrNull(LifecycleListener.class);
    private View tipView;
    private UriHandlerState cacheManager;
    private SwitchCompat instantViewSwitch;
    /**
     * Passes a received URL string to setEventHostAndNotify, which fills and saves the event host.
     */
    private Marker urlHandler = url -> setEventHostAndNotify(url);
    /**
     * Used as the positive button of the clear-cache dialog; it dismisses the dialog and starts
     * the async cache clear through dismissPopup.
     */
    private DialogInterface.OnClickListener eventHostClickListener = (dialog, which) -> onEventHostDialogCancel(dialog, which);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attachToRoot because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.setting_fragment, container, false);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        // The host activity doubles as the Context for dialogs, toasts and stats sends.
        this.context = getActivity();
        this.appSettings = AppData.getInstance();
        this.cacheManager = ServiceManager.getServiceOrNull(UriHandlerState.class);
        this.accountSession = AccountDataManager.getInstance();
        // These three registrations are undone in onDestroy; without that, the singletons would
        // keep calling back into a dead fragment.
        this.accountSession.addListener(this);
        this.cacheManager.addListener(this);
        this.appSettings.addListener(this);
        this.popupHelper = new MineActionHandler(getActivity(), this, this);
        // Seeds genderType from the stored value so that confirming the gender dialog without a
        // pick keeps the current gender.
        this.genderType = AppLocalSettings.getInstance().userGenderId.getValue();
        this.autoPlayConfig = ServiceManager.getServiceOrNull(InitSettings.class);
        if (getActivity() != null) {
            Intent intent = getActivity().getIntent();
            // Reads the extras only when both the intent and its extras exist; otherwise
            // detailSource stays null and stats get no source parameter.
            if (!(intent == null || intent.getExtras() == null)) {
                this.detailSource = intent.getExtras().getString("detail_source", "");
            }
        }
        // The init order matters in one place: initGifAutoplay reads autoPlayConfig and does not
        // fetch it, while initAutoMuteSetting re-fetches it if it is null.
        initCreatorAgreement(root);
        initNotifications(root);
        initGender(root);
        initPrivacy(root);
        initCopyright(root);
        initReleaseInfo(root);
        initClearCache(root);
        initManageAccount(root);
        initPraise(root);
        initLanguage(root);
        initGifAutoplay(root);
        initAutoMuteSetting(root);
        initAutoPlayNext(root);
        initSwitchEnglish(root);
        initFontSize(root);
        initInstantView(root);
        initNotify(root);
        initLockscreen(root);
        initEventHost(root);
        initContestRules(root);
        initBlockManagement(root);
    }

    private void initAutoMuteSetting(View root) {
        View autoMuteLayout = root.findViewById(R.id.auto_mute_play_video_layout);
        FeatureFlagService featureFlagService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        // Hides the row only when the flag service exists and says auto-mute is unsupported; a
        // missing service leaves the row shown.
        if (featureFlagService != null && !featureFlagService.isAutoMuteSupported()) {
            ViewUtils.setVisibility(autoMuteLayout, View.GONE);
            return;
        }
        if (this.autoPlayConfig == null) {
            this.autoPlayConfig = ServiceManager.getServiceOrNull(InitSettings.class);
        }
        autoMuteSwitch = (SwitchCompat) autoMuteLayout.findViewById(R.id.auto_mute_play_video_switch);
        // The switch starts on only when the config exists and says mute; with no config it starts
        // off.
        autoMuteSwitch.setChecked(autoPlayConfig != null && autoPlayConfig.isDefaultSettingMute());
        // Changes from the user or from onClick on the row land here, so both paths log and
        // persist the same way.
        autoMuteSwitch.setOnCheckedChangeListener((view, isShortcut) -> {
            onAutoMuteChanged(view, isShortcut);
        });
        autoMuteLayout.setOnClickListener(this);
        ViewUtils.setVisibility(autoMuteLayout, View.VISIBLE);
    }

    private void onAutoMuteChanged(CompoundButton buttonView, boolean isChecked) {
        // The event is logged even if autoPlayConfig is null and nothing gets persisted.
        trackSettingChange("video_mute", isChecked ? "on" : "off");
        if (autoPlayConfig != null) {
            autoPlayConfig.setDefaultSettingMute(isChecked);
        }
    }

    private void initAutoPlayNext(View root) {
        View autoPlayNextVideoLayout = root.findViewById(R.id.auto_play_next_video_layout);
        InitSettings initSettings = ServiceManager.getServiceOrNull(InitSettings.class);
        // The row is shown only when InitSettings exists and its auto-play-next flag is true;
        // onClick then opens it through the router.
        boolean testA = initSettings != null && initSettings.getAutoPlayNextSetting().getValue();
        if (!testA) {
            ViewUtils.setVisibility(autoPlayNextVideoLayout, View.GONE);
            return;
        }
        autoPlayNextVideoLayout.setOnClickListener(this);
        ViewUtils.setVisibility(autoPlayNextVideoLayout, View.VISIBLE);
    }

    private void initLanguage(View root) {
        ((TextView) root.findViewById(R.id.language_text)).setText(!ServiceManager.getServiceOrNull(FeatureFlagService.class).isSeaVideoVersion() && !ServiceManager.getServiceOrNull(FeatureFlagService.class).isSeaVideoAltVersion() ? R.string.setting_language_and_region : R.string.setting_language_and_region_sea_video_versions);
        this.languageBadge = (SSImageView) root.findViewById(R.id.language_text_badge);
        View languageLayout = root.findViewById(R.id.setting_language);
        languageLayout.setOnClickListener(this);
        TextView languageText = (TextView) root.findViewById(R.id.current_language);
        // Compares the current locale code with each available code, ignoring case; the first
        // match sets the label, and the loop then stops.
        String language = LocaleHelper.localeToCode(AppData.getInstance().getLocale());
        String[] localestr = ServiceManager.getServiceOrNull(LocaleService.class).getAvailableLocales();
        for (String locale : localestr) {
            if (!StringUtils.isEmpty(language) && language.equalsIgnoreCase(locale)) {
                String tmp = ServiceManager.getServiceOrNull(LocaleService.class).getDisplayName(locale);
                // Prefers the service's display name and falls back to the built-in language
                // string resource; when both are empty, the layout's default text stays.
                if (!TextUtils.isEmpty(tmp)) {
                    languageText.setText(tmp);
                } else {
                    int id = LocaleHelper.getLanguageStringRes(locale);
                    if (id > 0) {
                        languageText.setText(id);
                    }
                }
                break;
            }
        }
        // Offers the row only when there is more than one locale to choose from, since a single
        // locale leaves nothing to switch.
        languageLayout.setVisibility((localestr.length > 1) ? View.VISIBLE : View.GONE);
    }

    private void initSwitchEnglish(View root) {
        LinearLayout switchEnglishLayout = (LinearLayout) root.findViewById(R.id.switch_english_layout);
        // The row is always hidden here, yet its switch is still set up and wired.
        switchEnglishLayout.setVisibility(View.GONE);
        SwitchCompat toggleEnglish = (SwitchCompat) root.findViewById(R.id.toggle_button_switch_english);
        toggleEnglish.setChecked(EnglishSettings.getInstance().isEnabled());
        // The switch itself does not take taps; only a tap on the row flips it, through
        // toggleEnglish, so the flag and the locale are applied in one place.
        toggleEnglish.setClickable(false);
        switchEnglishLayout.setOnClickListener((view) -> {
            toggleEnglish(toggleEnglish, view);
        });
    }


    private void toggleEnglish(SwitchCompat toggleEnglish, View view) {
        // Flips the switch first, then stores its new state and reapplies the current locale so
        // the change shows at once.
        toggleEnglish.setChecked(!toggleEnglish.isChecked());
        if (toggleEnglish.isChecked()) {
            EnglishSettings.getInstance().setEnabled(true);
        } else {
            EnglishSettings.getInstance().setEnabled(false);
        }
        AppLocaleManager.getInstance().applyLocale(getContext(), AppData.getInstance().getLocale());
    }

    private void initBlockManagement(View root) {
        // The row's view, kept under its given name; the flag only decides whether it is visible,
        // and the click handler is attached either way.
        View miter = root.findViewById(R.id.block_management_layout);
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isBlockManagementHidden()) {
            ViewUtils.setVisibility(miter, View.GONE);
        } else {
            ViewUtils.setVisibility(miter, View.VISIBLE);
        }
        miter.setOnClickListener(this);
    }

    private void initInstantView(View root) {
        final AppSettings instance = AppSettings.getInstance();
        View instantViewLayout = root.findViewById(R.id.instant_view);
        TextView instantViewText = (TextView) root.findViewById(R.id.instant_view_txt);
        this.instantViewSwitch = (SwitchCompat) root.findViewById(R.id.instant_view_check);
        // The switch starts from the AppSettings default, while row visibility and label come from
        // AppData.
        instantViewSwitch.setChecked(instance.isDefaultInstantView());
        // Tapping the switch or the row (through onClick) both end here, which persists the value
        // and sends a stats event.
        instantViewSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onInstantViewChanged(instance, buttonView, isChecked);
        });
        instantViewLayout.setOnClickListener(this);
        ViewUtils.setVisibility(instantViewLayout, appSettings.isInstantViewEnabled() ? View.VISIBLE : View.GONE);
        String instantViewTextStr = appSettings.getInstantViewText();
        if (!StringUtils.isEmpty(instantViewTextStr)) {
            // A custom label replaces the layout text only when AppData supplies one.
            instantViewText.setText(instantViewTextStr);
        }
    }

    private void onInstantViewChanged(AppSettings instance, CompoundButton buttonView, boolean isChecked) {
        instance.setDefaultInstantView(isChecked);
        // Uses the framework's AppEvents class by full name because this package's AppEvents is
        // already imported.
        com.ss.android.framework.statistic.model.AppEvents.SettingInstantSwitchEvent settingInstantSwitchEvent = new com.ss.android.framework.statistic.model.AppEvents.SettingInstantSwitchEvent();
        combineCommonParams(settingInstantSwitchEvent);
        // The event carries "Yes" or "No", unlike the on/off values of trackSettingChange.
        settingInstantSwitchEvent.mSwitchValue = isChecked ? "Yes" : "No";
        StatisticSender.send(getActivity(), settingInstantSwitchEvent);
    }

    private void initFontSize(View root) {
        View fontSizeLayout = root.findViewById(R.id.setting_font_size);
        this.fontSizeText = (TextView) root.findViewById(R.id.font_size);
        this.debugFontCheck = (CheckedTextView) root.findViewById(R.id.debug_font);
        // The debug toggle stays hidden but keeps its stored state.
        ViewUtils.setVisibility(debugFontCheck, View.GONE);
        debugFontCheck.setText("Font Debug");
        debugFontCheck.setOnClickListener(this);
        // Restores the saved debug state even though the check is hidden, so onClick and the debug
        // dialog see the stored value.
        debugFontCheck.setChecked(FontSizeStore.getInstance().isDebugEnabled());
        fontSizeLayout.setOnClickListener(this);
        this.fontSizeChoices = getResources().getStringArray(R.array.fontsize_choices);
        int appFontSize = appSettings.getFontSize();
        // Out-of-range stored values fall back to 0. For example, stored 0 maps to index 1 and
        // shows fontSizeChoices[1], while stored 3 maps to index 3.
        if (appFontSize < 0 || appFontSize > FONT_SIZE_VALUES.length) {
            appFontSize = 0;
        }
        this.fontSizeIndex = FONT_SIZE_VALUES[appFontSize];
        refreshFontSizeText();
    }

    private void initNotifications(View root) {
        View notificationsLayout = root.findViewById(R.id.notifications);
        notificationsLayout.setOnClickListener(this);
        // Row visibility follows a DisplaySettings flag; the click handler is attached in both
        // cases.
        if (DisplaySettings.getInstance().showNotificationsSettings.getValue()) {
            notificationsLayout.setVisibility(View.VISIBLE);
        } else {
            notificationsLayout.setVisibility(View.GONE);
        }
    }

    private void initNotify(View root) {
        View notifyLayout = root.findViewById(R.id.notify);
        notifySwitch = (SwitchCompat) root.findViewById(R.id.toggle_button_notify);

        // Parses a push timing config as JSON from the string returned by getLegacyUserAgent; when
        // parsing yields null, or enable_settings is false, the row falls back to flipping the
        // switch.
        PushTimingConfig pushTimingConfig = GsonProvider.getInstance().fromJson(AppLog.getInstance(getActivity()).getLegacyUserAgent(), PushTimingConfig.class);
        View.OnClickListener listener;
        if (pushTimingConfig != null && pushTimingConfig.enable_settings) {
            // With enable_settings on, a tap on the row opens the separate notification settings
            // activity and does not touch the switch.
            listener = view -> openNotificationSettings(view);
        } else {
            listener = view -> toggleNotifySwitch(view);
        }
        notifyLayout.setOnClickListener(listener);
        // The initial state comes before the listener is added, so it does not fire
        // setPushNotification.
        notifySwitch.setChecked(ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable());
        notifySwitch.setOnCheckedChangeListener((view, isChecked) -> {
            onNotifyChanged(view, isChecked);
        });
    }

    private void openNotificationSettings(View view) {
        // The activity class comes from TopbuzzServiceProxy, which lets this fragment open it
        // without naming it.
        startActivity(new Intent(getActivity(), TopbuzzServiceProxy.INSTANCE.getNotificationSettingsActivity()));
    }

    private void toggleNotifySwitch(View view) {
        // Flipping the switch fires its change listener, so push state is updated through
        // onNotifyChanged.
        notifySwitch.setChecked(!notifySwitch.isChecked());
    }

    private void onNotifyChanged(CompoundButton buttonView, boolean isChecked) {
        setPushNotification(isChecked);
    }

    private void initGender(View root) {
        genderView = root.findViewById(R.id.gender);
        genderValue = (SSTextView) root.findViewById(R.id.gender_value);
        // The row is only made visible and clickable when the option is on; otherwise it keeps its
        // layout visibility and gets no click handler.
        if (DisplaySettings.getInstance().isGenderOptionShown()) {
            ViewUtils.setVisibility(genderView, View.VISIBLE);
            genderValue.setText(MineActionHandler.getGenderText(context));
            genderView.setOnClickListener(this);
        }
    }

    private void initGifAutoplay(View root) {
        View gifAutoplayLayout = root.findViewById(R.id.gif_autoplay);
        String[] gifAutoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
        this.gifAutoplayText = (TextView) root.findViewById(R.id.current_gif_autoplay_setting);


        // Uses -1 when the config is missing; the range check below then leaves the label at its
        // layout default, just as it does for any stored value outside the choice array.
        int gifSettings = autoPlayConfig != null ? autoPlayConfig.getGifAutoplayPref() : -1;
        if (gifSettings >= 0 && gifSettings < gifAutoplaySettings.length) {
            gifAutoplayText.setText(gifAutoplaySettings[gifSettings]);
        }
        if (autoPlayConfig != null) {
            // Visibility changes only with a config present; without one, the row keeps its layout
            // visibility.
            ViewUtils.setVisibility(gifAutoplayLayout, autoPlayConfig.isGifAutoplaySettingsEnabled() ? View.VISIBLE : View.GONE);
        }
        gifAutoplayLayout.setOnClickListener(this);

        View videoAutoplayLayout = root.findViewById(R.id.video_autoplay_foryou);
        this.videoAutoplayText = (TextView) root.findViewById(R.id.current_video_autoplay_foryou_setting);
        videoAutoplayLayout.setOnClickListener(this);
        // Both rows use the same gif_autoplay_choices array, so index 0, 1 and 2 mean the same
        // choice on each row.
        String[] autoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
        int setting = autoPlayConfig != null ? autoPlayConfig.getVideoAutoplayUserPref() : -1;
        if (setting >= 0 && setting < autoplaySettings.length) {
            videoAutoplayText.setText(autoplaySettings[setting]);
        }
    }

    private void initClearCache(View root) {
        root.findViewById(R.id.clear).setOnClickListener(this);
        // The size text is filled later by onUpdate through updateCacheSize.
        this.cacheSizeText = (TextView) root.findViewById(R.id.cache_size);
    }

    private void initManageAccount(View root) {
        View manager = root.findViewById(R.id.manage_account);
        manager.setOnClickListener(this);
        // Always shown, whatever its layout visibility.
        manager.setVisibility(View.VISIBLE);
    }

    private void initPraise(View root) {
        root.findViewById(R.id.praise).setOnClickListener(this);
    }

    private void initCopyright(View root) {
        TextView copyright = (TextView) root.findViewById(R.id.copyright);
        copyright.setText(getString(R.string.app_copyright).replace("PageOne", getString(R.string.app_name)));
        ViewUtils.setVisibility(copyright, View.GONE);
    }

    private void initReleaseInfo(View root) {
        TextView release = (TextView) root.findViewById(R.id.release_info);
        String version = AppConstants.APP_VERSION_NAME;
        if (StringUtils.isEmpty(version)) {
            // Falls back to "1.0" when no version name is set.
            version = "1.0";
        }
        String releaseStr = appSettings.getReleaseBuild();
        // Debug builds add the user id, device id and API version below the release string, one
        // per line.
        if (Logger.isDebug()) {
            releaseStr = releaseStr + "\nuid: " + ServiceManager.getServiceOrNull(AppStateManager.class).getUserId();
            releaseStr = releaseStr + "\ndevice_id: " + ServiceManager.getServiceOrNull(AppStateManager.class).getDeviceId();
            releaseStr = releaseStr + "\napi_version: " + AppConstants.API_VERSION;
        }
        release.setText(releaseStr);
        ((TextView) root.findViewById(R.id.current_version)).setText(version);
    }

    private void initPrivacy(View root) {
        View privacy = root.findViewById(R.id.privacy_safety);
        lockscreenBadge = (SSImageView) root.findViewById(R.id.privacy_safety_badge);
        privacy.setOnClickListener(view -> {
            openPrivacySetting(view);
        });
        TextView textView = (TextView) root.findViewById(R.id.privacy_safety_text);
        // The label text comes from LegalTextHelper, based on the context.
        textView.setText(LegalTextHelper.getPrivacySafetyText(context));
    }

    private void openPrivacySetting(View view) {
        PrivacySettingActivity.start(context);
    }

    private void initCreatorAgreement(View root) {
        View creator = root.findViewById(R.id.creator_agreement);
        creator.setOnClickListener(this);
        FeatureFlagService featureService = ServiceManager.getServiceOrNull(FeatureFlagService.class);
        // Restricted editions hide the creator agreement row; it remains clickable but cannot be
        // seen.
        if (featureService.isRestrictedEdition()) {
            ViewUtils.setVisibility(creator, View.GONE);
        }
    }

    private void initEventHost(View root) {
        View eventHostLayout = root.findViewById(R.id.event_host);
        eventHostInput = (EditText) root.findViewById(R.id.host_input);
        SSImageView hostBarcode = (SSImageView) root.findViewById(R.id.host_barcode);
        // The row is always hidden, though its input field is still kept for saveEventHost and
        // setEventHostText.
        eventHostLayout.setVisibility(View.GONE);
    }

    private void initContestRules(View root) {
        View contestOfficialRulesLayout = root.findViewById(R.id.contest_official_rules);
        // Always hidden; nothing else here touches this row.
        contestOfficialRulesLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a cache count on each resume; sizes come back through the onUpdate callback
        // this fragment registered for.
        this.cacheManager.getCount();
        // Resyncs the switch each time the screen returns, since push can be changed from other
        // screens.
        notifySwitch.setChecked(ServiceManager.getServiceOrNull(PushService.class).isAppPushEnable());
        hidePrivacyBadge();
        // Rechecks the language badge, which the language dialog clears through the settings
        // store.
        refreshLanguageBadge();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Flushing on pause writes font size and push changes even if the fragment is not
        // destroyed afterwards.
        commitPendingSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AppData and the cache manager are null-checked, but accountSession is used directly, so
        // this assumes onViewCreated ran.
        if (this.appSettings != null) {
            this.appSettings.removeListener(this);
        }
        if (this.cacheManager != null) {
            this.cacheManager.removeListener(this);
        }
        this.accountSession.removeListener(this);
    }

    private void initLockscreen(View root) {
        if (root != null) {
            View lockScreenLayout = root.findViewById(R.id.lockscreen_switch);
            // Below Lollipop the row is always hidden; on later versions a FrameworkHook flag
            // decides.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ViewUtils.setVisibility(lockScreenLayout, View.GONE);
            } else if (ServiceManager.getServiceOrNull(FrameworkHook.class).isLockScreenEnabled()) {
                ViewUtils.setVisibility(lockScreenLayout, View.VISIBLE);
                lockScreenLayout.setOnClickListener(this);
            } else {
                ViewUtils.setVisibility(lockScreenLayout, View.GONE);
            }
        }
    }

    private void commitPendingSettings() {
        // Skips saving while delegation is enabled; in that case settingChanged stays set until a
        // later pause.
        if (!isDelegateEnabled()) {
            if (settingChanged) {
                // Clears the flag before saving, so a pause with no new changes does not save
                // again.
                this.settingChanged = false;
                this.appSettings.saveState();
                this.appSettings.syncSettings(getActivity());
            }
        }
    }

    private void setEventHostAndNotify(String eventHost) {
        // Empty or null input is ignored; otherwise it fills the host field and stops the tip
        // controller if there is one.
        if (!TextUtils.isEmpty(eventHost)) {
            setEventHostText(eventHost);
            if (this.tipController != null) {
                this.tipController.onStop();
            }
        }
    }

    private void setEventHostText(String text) {
        try {
            if (text.startsWith("https")) {
                this.eventHostInput.setText(text);
            } else {
                URL url = new URL(text);
                this.eventHostInput.setText(url.getHost() + ":" + url.getPort());
            }
            // Saves right after filling the field, so a scanned value takes effect at once.
            saveEventHost();
        } catch (Exception e) {
        }
    }

    private void onEventHostDialogCancel(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismissPopup();
    }

    private void saveEventHost() {
        if (eventHostInput != null) {
            // Reads the trimmed field text and picks one of four outcomes, each with its own
            // toast.
            String newEventHost = this.eventHostInput.getEditableText().toString().trim();
            if (newEventHost.startsWith("https")) {
                this.appSettings.setEventHost(newEventHost);
                ViewUtils.showToast(getActivity(), R.string.event_host_success);
            } else if (Pattern.compile("^\\s*(.*?):(\\d+)\\s*$").matcher(newEventHost).matches()) {
                this.appSettings.setEventHost("http://" + newEventHost + "/");
                ViewUtils.showToast(getActivity(), R.string.event_host_success);
            } else if (TextUtils.isEmpty(newEventHost)) {
                // An empty field clears the stored host, and the toast says so.
                this.appSettings.setEventHost("");
                ViewUtils.showToast(getActivity(), R.string.event_host_close);
            } else {
                ViewUtils.showToast(getActivity(), R.string.event_host_error);
            }
        }
    }

    private void showClearCacheDialog() {
        if (isViewValid()) {
            // Only the positive button clears the cache; cancel or a back press just closes the
            // dialog.
            AlertDialog.Builder dialog = ViewUtils.createDialogBuilder(this.context);
            dialog.setTitle("");
            dialog.setMessage(R.string.hint_confirm_clear);
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.setPositiveButton(R.string.clear_cache_ture, this.eventHostClickListener);
            dialog.setCancelable(true);
            dialog.show();
            // The click is logged when the dialog opens, whatever the user chooses then.
            trackCacheClear();
        }
    }

    private void setPushNotification(boolean isSetToOn) {
        // The push service is told first; if push is being turned on, the system setting is also
        // checked.
        ServiceManager.getServiceOrNull(PushService.class).notifyPushStatusChanged(isSetToOn);
        if (isSetToOn) {
            checkSystemPushEnabled();
        }
        // Marks the change for commitPendingSettings to persist in onPause.
        this.settingChanged = true;
        AppEvents.NotificationStatusChangeEvent statusEvent = new AppEvents.NotificationStatusChangeEvent();
        combineCommonParams(statusEvent);
        // The status event carries 1 for on and 0 for off, while trackSettingChange sends "on" or
        // "off".
        statusEvent.mNotificaionStatus = isSetToOn ? 1 : 0;
        StatisticSender.send(getActivity(), statusEvent);
        trackSettingChange("push_notification", isSetToOn ? "on" : "off");
    }

    private boolean checkSystemPushEnabled() {
        PushService pushService = ServiceManager.getServiceOrNull(PushService.class);
        // Returns false and does nothing if the service or context is missing, or if system push
        // is already allowed; otherwise it opens the system settings and returns true.
        if (pushService == null || getContext() == null || pushService.isSystemPushEnable(getContext())) {
            return false;
        }
        NotificationSettingUtils.openSettings(getContext());
        return true;
    }

    private void dismissPopup() {
        // Starts the cache clear; MineActionHandler then calls onClearFinished on this fragment.
        this.popupHelper.clearCacheAsync();
    }

    private void showCustomFontDialog(Activity activity) {
        new FontSizeDialog(activity, new FontSizeDialog.FontSizeListener() {
            @Override
            public void onApply(int val, List<Integer> fontValues) {
                // Stores the custom sizes list from the dialog; the val argument is not used.
                FontSizeStore.getInstance().setCustomSizes(fontValues);
            }

            @Override
            public void onReset() {
                // The reset path shows an input-format toast and turns font debug off, both in the
                // check and in the store.
                ToastUtils.show("input format error", Toast.LENGTH_SHORT);
                debugFontCheck.setChecked(false);
                FontSizeStore.getInstance().setDebugEnabled(false);
            }
        }).show();
    }

    private void showFontSizeDialog() {
        if (isViewValid()) {
            // Marks the current index as checked; picking a row both dismisses the dialog and
            // applies the size, so the confirm button only closes it.
            int current = this.fontSizeIndex;
            AlertDialog.Builder builder = ViewUtils.createDialogBuilder(this.context);
            builder.setTitle(R.string.setting_font_size);
            builder.setSingleChoiceItems(R.array.fontsize_choices, current, (dialog, which) -> onFontSizeChosen(dialog, which));
            builder.setCancelable(true);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setPositiveButton(R.string.confirm, null);
            builder.show();
            trackFontSizeClick();
        }
    }

    private void onFontSizeChosen(DialogInterface dialog, int which) {
        // Ignores the choice if the view is gone, so setFontSize never touches views after
        // teardown.
        if (isViewValid()) {
            dialog.dismiss();
            setFontSize(which);
        }
    }

    private void setFontSize(int index) {
        // Ignores out-of-range indexes. For example, index 0 stores value 1, and index 2 stores 2.
        if (index >= 0 && index < FONT_SIZE_VALUES.length) {
            this.settingChanged = true;
            this.fontSizeIndex = index;
            this.appSettings.setFontSize(FONT_SIZE_VALUES[index]);
            refreshFontSizeText();
            // Posts an event on the default EventBus so that other screens can respond to the
            // change.
            EventBus.getDefault().post(new BitFlags(1));
        }
    }

    private void refreshFontSizeText() {
        // Skips the update if the choice array is missing or shorter than the index.
        if (this.fontSizeChoices != null && this.fontSizeChoices.length > this.fontSizeIndex) {
            this.fontSizeText.setText(this.fontSizeChoices[this.fontSizeIndex]);
        }
    }

    private void rateApp() {
        ActivityUtils.openMarket(BaseApplication.getInstance());
        trackPraiseClick();
    }

    private void updateCacheSize(long size) {
        // An inactive cache manager makes the size show as zero, whatever value came in.
        if (!this.cacheManager.isActive()) {
            size = 0;
        }
        String sizeText = " - ";
        // Negative sizes keep the " - " text. Otherwise 1572864 shows as "1.50MB", 2048 as
        // "2.00KB" and 512 as "512B", using 1024-based units in the default locale.
        if (size >= 0) {
            if (size >= 1048576) {
                sizeText = String.format(Locale.getDefault(), "%.2fMB", new Object[]{Float.valueOf(((float) size) / 1048576.0f)});
            } else if (size >= 1024) {
                sizeText = String.format(Locale.getDefault(), "%.2fKB", new Object[]{Float.valueOf(((float) size) / 1024.0f)});
            } else {
                sizeText = String.format(Locale.getDefault(), "%dB", new Object[]{Long.valueOf(size)});
            }
        }
        this.cacheSizeText.setText(sizeText);
    }

    @Override
    public void onUpdate(int cacheType, long cacheSize) {
        // Updates are dropped while delegation is on, or before initClearCache has found the text
        // view.
        if (!isDelegateEnabled() && this.cacheSizeText != null) {
            updateCacheSize(cacheSize);
        }
    }

    @Override
    public void onClearFinished() {
        if (isViewValid()) {
            if (this.appSettings != null) {
                // Records the current time on the cache manager, then requests a fresh count so
                // that onUpdate shows the new size.
                this.cacheManager.setDelay(System.currentTimeMillis());
                this.cacheManager.getCount();
            }
        }
    }

    private void showGifAutoplayDialog() {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
        // This dialog, opened from the video_autoplay_foryou row, reads and writes the video
        // autoplay preference; a missing config gives -1, so no row is checked.
        builder.setSingleChoiceItems(R.array.gif_autoplay_choices, autoPlayConfig != null ? autoPlayConfig.getVideoAutoplayUserPref() : -1, (dialog, which) -> {
            onGifAutoplayChosen(dialog, which);
        });
        builder.show();
        trackGifAutoplayClick();
    }

    private void onGifAutoplayChosen(DialogInterface dialog, int which) {
        // Does nothing besides dismissing when the config is missing or the choice equals the
        // stored value.
        if (!(this.autoPlayConfig == null || which == this.autoPlayConfig.getVideoAutoplayUserPref())) {
            this.autoPlayConfig.setVideoAutoplayUserPref(which);
            // Passes false, which trackAutoPlaySetting logs under "video_auto_play".
            trackAutoPlaySetting(which, false);
            String[] autoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
            // Only the upper bound is checked, because the dialog never passes a negative row.
            if (which < autoplaySettings.length) {
                this.videoAutoplayText.setText(autoplaySettings[which]);
            }
            // With auto-play-next on, choice 2 ("never" in trackAutoPlaySetting) clears default
            // mute; any other choice copies the auto-mute switch state, which is off when the
            // switch was never created.
            if (this.autoPlayConfig.getAutoPlayNextSetting().getValue()) {
                boolean isNever = false;
                boolean isMuted = false;
                if (which == 2) {
                    isNever = true;
                }
                if (this.autoMuteSwitch != null && this.autoMuteSwitch.isChecked()) {
                    isMuted = true;
                }
                if (isNever) {
                    this.autoPlayConfig.setDefaultSettingMute(false);
                } else {
                    this.autoPlayConfig.setDefaultSettingMute(isMuted);
                }
            }
        }
        dialog.dismiss();
    }

    private void trackAutoPlaySetting(int which, boolean isForVideo) {
        String playSetting;
        // Maps row 0 to data_and_wifi and row 1 to wifi; row 2 and anything else map to never.
        switch (which) {
            case 0:
                playSetting = "data_and_wifi";
                break;
            case 1:
                playSetting = "wifi";
                break;
            default:
                playSetting = "never";
                break;
        }
        // True gives "gif_auto_play" and false gives "video_auto_play".
        trackSettingChange(isForVideo ? "gif_auto_play" : "video_auto_play", playSetting);
    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
        int originalGender = AppLocalSettings.getInstance().getUserGenderId();
        // Converts the stored id to a dialog row. For example, 0 and 1 both give row 0 and 3 gives
        // row 2, while 5 gives 4, which is beyond the three rows, so it is reset to 0.
        int current = originalGender == 0 ? 0 : originalGender - 1;
        if (current > 2) {
            current = 0;
        }
        EventUtils.GenderSwitchEvent event = new EventUtils.GenderSwitchEvent();
        // One event object is shared by all three callbacks; a pick fills it in, and then confirm
        // or cancel sends it.
        event.setFrom = "setting";
        builder.setSingleChoiceItems(R.array.gender_array, current, (dialog, which) -> {
            onGenderSelected(event, dialog, which);
        });
        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
            onGenderConfirmed(event, dialog, which);
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            onGenderCancelled(event, originalGender, dialog, which);
        });
        builder.show();
    }

    private void onGenderSelected(EventUtils.GenderSwitchEvent event, DialogInterface dialog, int which) {
        event.mSwitchTo = EventUtils.GenderSwitchEvent.GENDER_NAMES.get(which);
        // Only remembers the pick; nothing is stored until confirm.
        this.genderType = which + 1;
    }

    private void onGenderConfirmed(EventUtils.GenderSwitchEvent event, DialogInterface dialog, int which) {
        StatisticSender.send(context, event);
        // Confirming without a pick when the stored gender was 0 saves 1, which matches the row
        // checked on open.
        if (genderType == 0) {
            genderType = 1;
        }
        AppLocalSettings.getInstance().userGenderId.setValue(Integer.valueOf(genderType));
        ToastUtils.show(context.getResources().getString(R.string.setting_gender_toast, new Object[]{MineActionHandler.getGenderText(context)}), Toast.LENGTH_LONG);
        EventBus.getDefault().post(new CategoryRefreshEvent());
        // Finishes the host activity after posting a category refresh; the label is still updated
        // on the now-finishing screen.
        getActivity().finish();
        genderValue.setText(MineActionHandler.getGenderText(context));
    }

    private void onGenderCancelled(EventUtils.GenderSwitchEvent event, int originalGender, DialogInterface dialog, int which) {
        event.mSwitchTo = "no_switch";
        // Writes the original value back, undoing nothing stored so far, and logs "no_switch".
        AppLocalSettings.getInstance().userGenderId.setValue(Integer.valueOf(originalGender));
        StatisticSender.send(context, event);
    }

    private void trackSettingChange(String settingType, String action) {
        TaggedEvent taggedEvent = new TaggedEvent("setting_change");
        // A LinkedHashMap keeps setting_type before choose in the event parameters.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("setting_type", settingType);
        map.put("choose", action);
        taggedEvent.combineMapV3(map);
        StatisticSender.sendEvent(taggedEvent);
    }

    private void showVideoAutoplayDialog() {
        AlertDialog.Builder builder = ViewUtils.createDialogBuilder(getActivity());
        // This dialog, opened from the gif_autoplay row, reads and writes the gif autoplay
        // preference.
        builder.setSingleChoiceItems(R.array.gif_autoplay_choices, autoPlayConfig != null ? autoPlayConfig.getGifAutoplayPref() : -1, (dialog, which) -> {
            onVideoAutoplayChosen(dialog, which);
        });
        builder.show();
        trackVideoAutoplayClick();
    }

    private void onVideoAutoplayChosen(DialogInterface dialog, int which) {
        // As in onGifAutoplayChosen, it only dismisses when the config is missing or the choice is
        // unchanged.
        if (!(this.autoPlayConfig == null || which == this.autoPlayConfig.getGifAutoplayPref())) {
            this.autoPlayConfig.setGifAutoplayUserPref(which);
            // Passes true, which is logged as "gif_auto_play".
            trackAutoPlaySetting(which, true);
            String[] autoplaySettings = getResources().getStringArray(R.array.gif_autoplay_choices);
            if (which < autoplaySettings.length) {
                this.gifAutoplayText.setText(autoplaySettings[which]);
            }
        }
        dialog.dismiss();
    }

    private void openAccountPage() {
        startActivity(new Intent(getActivity(), SettingsRouteTable.ACCOUNT_ACTIVITY));
    }

    private void showLanguageDialog() {
        String[] languages = ServiceManager.getServiceOrNull(LocaleService.class).getAvailableLocales();
        AlertDialog.Builder dialog = ViewUtils.createDialogBuilder(getActivity());
        String language = LocaleHelper.localeToCode(AppData.getInstance().getLocale());
        // Gets the displayable names for the locale codes from the service; the list may be
        // shorter than the codes, so later matches go by name and not by position.
        List<String> languageNamesList = ServiceManager.getServiceOrNull(LocaleService.class).filterLocales(this.context, languages, true);
        // Needs at least two names; with fewer, no dialog is shown, but the click is still logged
        // below.
        if (!languageNamesList.isEmpty() && languageNamesList.size() > 1) {
            int checkedIndex = 0;
            // Marks row 0 only when the current language's resource string equals the first name;
            // otherwise no row is checked.
            if (TextUtils.isEmpty(language) || !getString(LocaleHelper.getLanguageStringRes(language.toLowerCase())).equalsIgnoreCase(languageNamesList.get(0))) {
                checkedIndex = -1;
            }
            dialog.setSingleChoiceItems(languageNamesList.toArray(new String[languageNamesList.size()]), checkedIndex, (dialog1, which) -> {
                onLanguageSelected(dialog1, which);
            });
            dialog.setTitle(!ServiceManager.getServiceOrNull(FeatureFlagService.class).isSeaVideoVersion() && !ServiceManager.getServiceOrNull(FeatureFlagService.class).isSeaVideoAltVersion() ? R.string.setting_language_and_region : R.string.setting_language_and_region_sea_video_versions);
            dialog.setPositiveButton(R.string.confirm, (dialog12, which) -> {
                onLanguageConfirmed(languages, languageNamesList, language, dialog12, which);
            });
            dialog.setNegativeButton(R.string.cancel, null);
            dialog.show();
            // Opening the dialog marks the language badge as seen, then the badge is refreshed at
            // once.
            ServiceManager.getServiceOrNull(LocaleSettingsStore.class).markBadgeShown();
            refreshLanguageBadge();
        }
        trackLanguageClick();
    }

    private void onLanguageSelected(DialogInterface dialog, int which) {
        this.selectedLanguageIndex = which;
    }

    private void onLanguageConfirmed(String[] languages, List<String> languageNamesList, String currentLanguage, DialogInterface dialog, int which) {
        // Without a pick, or with an out-of-range pick, nothing changes.
        if (languages != null && this.selectedLanguageIndex >= 0) {
            if (languageNamesList.size() > this.selectedLanguageIndex) {
                String languageName = languageNamesList.get(this.selectedLanguageIndex);
                int matchIndex = -1;
                for (int index = 0; index < languages.length; index++) {
                    // Finds the first locale code whose service display name, or built-in string
                    // resource, equals the chosen name, ignoring case.
                    if (!TextUtils.isEmpty(languageName) && (languageName.equalsIgnoreCase(ServiceManager.getServiceOrNull(LocaleService.class).getDisplayName(languages[index])) || (LocaleHelper.getLanguageStringRes(languages[index]) > 0 && languageName.equalsIgnoreCase(getResources().getString(LocaleHelper.getLanguageStringRes(languages[index])))))) {
                        matchIndex = index;
                        break;
                    }
                }
                if (matchIndex >= 0) {
                    String savedLanguage = languages[matchIndex];
                    Locale languageLocale = LocaleHelper.parseLocale(savedLanguage);
                    // Reports the change to the locale service with the old language and the
                    // "setting" source, then applies the new Locale through the locale updater.
                    ServiceManager.getServiceOrNull(LocaleService.class).changeLocale(getContext(), savedLanguage, currentLanguage, "setting");
                    MineServiceHolder.INSTANCE.getLocaleUpdater().applyLocale(getContext(), languageLocale);
                }
                // Dismisses even if no code matched, in which case the locale stays the same.
                dialog.dismiss();
            }
        }
    }

    private void trackLanguageClick() {
        trackPageEvent(new AppEvents.SettingsEditionEntranceEvent());
    }

    private void trackFontSizeClick() {
        trackPageEvent(new AppEvents.SettingsFontSizeEntranceEvent());
    }

    private void trackVideoAutoplayClick() {
        // The gif-named event is sent from the video dialog's tracker, and the video-named event
        // from the gif dialog's tracker below, so the names are swapped relative to the method
        // names.
        trackPageEvent(new AppEvents.SettingsGifAutoplayEntranceEvent());
    }

    private void trackGifAutoplayClick() {
        trackPageEvent(new AppEvents.SettingsVideoAutoplayEntranceEvent());
    }

    private void trackCacheClear() {
        AppEvents.SettingsClearCacheClickEvent cacheEvent = new AppEvents.SettingsClearCacheClickEvent();
        combineCommonParams(cacheEvent);
        // Logs the size as shown on screen, together with the raw value the cache manager returns
        // from getDelay.
        cacheEvent.cacheSize = this.cacheSizeText.getText().toString();
        cacheEvent.realCacheSize = String.valueOf(this.cacheManager.getDelay());
        StatisticSender.send(getActivity(), cacheEvent);
    }

    private void trackPraiseClick() {
        trackPageEvent(new AppEvents.SettingsRateUsEntranceEvent());
    }

    private void trackPageEvent(AppEvents.SettingsBaseEvent event) {
        combineCommonParams(event);
        StatisticSender.send(getActivity(), event);
    }

    private void combineCommonParams(ChainedStatisticParams event) {
        // Each event gets {"View": "Settings"} plus the detail source read from the launch intent.
        event.combineJsonObject(buildViewJson(true));
        event.combineJsonObject(getSourceParam());
    }

    private String getSourceParam() {
        return this.detailSource;
    }

    private JSONObject buildViewJson(boolean isView) {
        JSONObject json = new JSONObject();
        try {
            // The key is "View" when isView is true and "Source" otherwise; the JSONException that
            // put declares cannot occur for these fixed values and is ignored.
            json.put(isView ? "View" : "Source", "Settings");
        } catch (Exception e) {
        }
        return json;
    }

    @Override
    public void onAccountRefresh(boolean isLogin, int isShortcut, AccountInfo AccountInfo) {
        // Restarts the app only when the view is valid, the restart-on-logout flag is on, and the
        // user is now logged out.
        if (isViewValid() && AppConstants.RESTART_ON_LOGOUT && !this.accountSession.isLogin()) {
            StatisticSendKt.send(new BuzzEvents.AccountLogoutSuccess("personal_logout"), this.context);
            Intent intent = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
            // Relaunches the launcher activity as a fresh task, which clears the current activity
            // stack.
            this.context.startActivity(Intent.makeRestartActivityTask(intent.getComponent()));
        }
    }

    @Override
    public void onStateChanged() {
    }

    private void hidePrivacyBadge() {
        ViewUtils.setVisibility(this.lockscreenBadge, View.GONE);
    }

    private void refreshLanguageBadge() {
        // Badge visibility follows the locale store's flag, which showLanguageDialog clears.
        ViewUtils.setVisibility(this.languageBadge, ServiceManager.getServiceOrNull(LocaleSettingsStore.class).shouldShowBadge() ? View.VISIBLE : View.GONE);
    }

    boolean handleBackPress() {
        // Returns true when it consumed the back press by stopping the visible tip, and false so
        // the caller handles it otherwise.
        if (tipView == null || tipView.getVisibility() != View.VISIBLE || tipController == null) {
            return false;
        }
        tipController.onStop();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; rows with their own lambdas, such as privacy
        // and notify, never reach here.
        int id = v.getId();
        if (id == R.id.creator_agreement) {
            Intent intent = com.bytedance.router.h.a(getActivity(), "//browser_activity").b();
            // Opens the agreement page in the in-app browser with locale parameters added to its
            // URL.
            intent.setData(Uri.parse(LegalTextUtils.appendLocaleParams("https://www.company.example/earnings/ugc/agreement")));
            intent.putExtra("title", getString(R.string.user_agreement));
            startActivity(intent);
        } else if (id == R.id.notifications) {
            startActivity(new Intent(getActivity(), MineServiceHolder.INSTANCE.getSettingsActivity()));
            EventUtils.NotifySettingsEnterEvent statisticEvent = new EventUtils.NotifySettingsEnterEvent();
            // Builds the event parameters from the fragment's paramHelper.
            statisticEvent.combineMapV3(StatisticHelper.toParamsMap(this.paramHelper, null));
            StatisticSender.send(this.context, statisticEvent);
        } else if (id == R.id.gender) {
            showGenderDialog();
        } else if (id == R.id.clear) {
            showClearCacheDialog();
        } else if (id == R.id.manage_account) {
            Intent intent = com.bytedance.router.h.a(getActivity(), "//buzz/account").b();
            // The route can yield null, in which case nothing starts and no event is sent.
            if (intent != null) {
                startActivity(intent);
                EventUtils.EnterEditPageEvent event = new EventUtils.EnterEditPageEvent();
                StatisticSender.send(getContext(), event);
            }
        } else if (id == R.id.praise) {
            rateApp();
        } else if (id == R.id.setting_language) {
            // Restricted editions open the account page in place of the language dialog, but still
            // log the language click.
            if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isRestrictedEdition()) {
                openAccountPage();
                trackLanguageClick();
            } else {
                showLanguageDialog();
            }
        } else if (id == R.id.block_management_layout) {
            com.bytedance.router.h.a(context, "//topbuzz/user_block_list").a();
        } else if (id == R.id.gif_autoplay) {
            showVideoAutoplayDialog();
        } else if (id == R.id.auto_play_next_video_layout) {
            com.bytedance.router.h.a(context, "//feed_auto_play_next_video_config").a();
        } else if (id == R.id.auto_mute_play_video_layout) {
            // Flipping the switch goes through its listener, so the change is logged and persisted
            // as if it were tapped.
            autoMuteSwitch.setChecked(!autoMuteSwitch.isChecked());
        } else if (id == R.id.video_autoplay_foryou) {
            showGifAutoplayDialog();
        } else if (id == R.id.debug_font) {
            // The check is toggled and stored, and the custom-size dialog opens only when the
            // toggle ends up checked.
            debugFontCheck.toggle();
            FontSizeStore.getInstance().setDebugEnabled(debugFontCheck.isChecked());
            if (debugFontCheck.isChecked()) {
                showCustomFontDialog(getActivity());
            }
        } else if (id == R.id.setting_font_size) {
            showFontSizeDialog();
        } else if (id == R.id.instant_view) {
            instantViewSwitch.setChecked(!instantViewSwitch.isChecked());
        } else if (id == R.id.lockscreen_switch) {
            ServiceManager.getServiceOrNull(UiVisibilityService.class).openLockScreenSettings(getActivity());
        } else if (id == R.id.host_barcode) {
            // Asks for the permission set 3; once granted, the tip controller is started if there
            // is one, and a denial does nothing.
            PermissionHelper.requestPermissions(getActivity(), new PermissionCallback() {
                @Override
                public void onGranted() {
                    if (SettingFragment.this.tipController != null) {
                        SettingFragment.this.tipController.onStart();
                    }
                }

                @Override
                public void onDenied(List<String> list) {
                }
            }, new int[]{3});
        } else if (id == R.id.host_ok) {
            saveEventHost();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 700 and 9527 resync the notify switch with system push state; any other
        // code returns without doing that.
        switch (requestCode) {
            case 700:
                break;
            case 9527:
                // For 9527, result 111 also finishes the host activity before the resync.
                if (resultCode == 111) {
                    getActivity().finish();
                }
                break;
            default:
                return;
        }
        notifySwitch.setChecked(ServiceManager.getServiceOrNull(PushService.class).isSystemPushEnable(getContext()));
    }
}
