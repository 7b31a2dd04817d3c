/*
 * Holds UGC guide state as typed preferences in the "ugc_guide_model" store: click and show flags,
 * active-count limits, guide configs and dashboard strings. update writes whichever configs are
 * non-null in one bulk edit. Migration version 1 copies legacy values from the "app_setting"
 * SharedPreferences. isShown decides whether the Me-tab tip appears from the stored config, the
 * click flag and the app's active count, and it may rewrite meTipsMaxActiveCount as a side effect.
 */
package com.ss.android.application.ugc.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.guide.service.UgcGuide;
import com.bytedance.i18n.business.promptconfig.PromptConfig;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.UgcFeedGuideConfig;
import com.ss.android.application.app.core.UgcMeTabGuideConfig;
import com.ss.android.framework.prefs.PrefStore;

/**
 * Model for storing ugc guide state values.
 */
public class UgcGuideModel extends PrefStore implements UgcGuide {
    /**
     * Highest active count at which the Me tip still shows; isShown overwrites any stored value of
     * 6 or less.
     */
    public IntPref meTipsMaxActiveCount;
    public IntPref feedRedDotMaxActiveCount;
    public BooleanPref didShowFeedUgcTips;
    public BooleanPref firstEnterUgcVideo;
    public BooleanPref didClickFeedUgcTips;
    public BooleanPref didClickFeedUgcRedDot;
    public BooleanPref didClickMeTips;
    /**
     * Both of these Gson prefs default to a fresh config object, so getValue has a value before
     * any update; ugcTabTipsGuide below defaults to null instead.
     */
    GsonPref<UgcFeedGuideConfig> feedUgcTipsGuide;
    GsonPref<UgcMeTabGuideConfig> meTabUgcTipsGuide;
    private IntPref bottomTabGuideShown;
    public BooleanPref showUgcTab;
    public GsonPref<PromptConfig> ugcTabTipsGuide;
    public StringPref myDashboardBanners;
    public StringPref myDashboardEarning;
    public BooleanPref myDashboardHasInviteFriends;

    public UgcGuideModel() {
        bottomTabGuideShown = new IntPref("bottom_tab_guide_shown", 0);
        feedRedDotMaxActiveCount = new IntPref("show_video_feed_ugc_red_dot_max_active_count", 6);
        meTipsMaxActiveCount = new IntPref("show_video_me_ugc_tips_max_active_count", 6);
        firstEnterUgcVideo = new BooleanPref("first_enter_ugc_video", true);
        didShowFeedUgcTips = new BooleanPref("did_show_video_feed_ugc_tips", false);
        didClickFeedUgcTips = new BooleanPref("did_click_video_feed_ugc_tips", false);
        didClickFeedUgcRedDot = new BooleanPref("did_click_video_feed_ugc_red_dot", false);
        didClickMeTips = new BooleanPref("did_click_video_feed_me_tips", false);
        // The Lazy's create returns an anonymous TypeToken subclass, the Gson idiom that keeps the
        // generic type available at runtime for deserializing.
        feedUgcTipsGuide = new GsonPref<>("feed_ugc_tips_guide", new UgcFeedGuideConfig(), new Lazy() {
            @Override
            protected Object create() {
                return typeToken();
            }

            protected TypeToken<UgcFeedGuideConfig> typeToken() {
                return new TypeToken<UgcFeedGuideConfig>() {};
            }
        });
        meTabUgcTipsGuide = new GsonPref<>("me_tab_ugc_tips_guide", new UgcMeTabGuideConfig(), new Lazy() {
            @Override
            protected Object create() {
                return typeToken();
            }

            protected TypeToken<UgcMeTabGuideConfig> typeToken() {
                return new TypeToken<UgcMeTabGuideConfig>() {};
            }
        });
        showUgcTab = new BooleanPref("show_ugc_tab", false);
        ugcTabTipsGuide = new GsonPref<>("ugc_tab_tips_guide", null, new Lazy() {
            @Override
            protected Object create() {
                return typeToken();
            }

            protected TypeToken<PromptConfig> typeToken() {
                return new TypeToken<PromptConfig>() {};
            }
        });
        // Dashboard values default to empty or false and are touched by neither update nor
        // migration.
        myDashboardBanners = new StringPref("my_dashboard_banners", "");
        myDashboardEarning = new StringPref("my_dashboard_my_earning", "");
        myDashboardHasInviteFriends = new
                BooleanPref("my_dashboard_has_invite_friends", false);
    }

    /**
     * The preference handed out through UgcGuide is the Me-tip click flag, the same one isShown
     * checks.
     */
    @Override public PrefStore.BooleanPref getPreference() {
        return didClickMeTips;
    }

    @Override protected String getPrefName() {
        return "ugc_guide_model";
    }

    /**
     * Only version 1 imports legacy values, and the store declares 1 as its migration version
     * below.
     */
    @Override protected void onMigrate(int version) {
        if (version == 1) {
            loadFromSharedPreferences();
        }
    }

    @Override protected int getMigrationVersion() {
        return 1;
    }

    @Override public void update(
            final UgcFeedGuideConfig ugcFeedGuideConfig, final UgcMeTabGuideConfig ugcMeTabGuideConfig, final Boolean showUgcTab, final PromptConfig ugcTabTipsGuide) {
        // Debug builds log both guide configs before and after the write.
        if (AppConstants.DEBUG) {
            Log.d("UgcGuideModel",
                    "Before FromAppSetting mUgcFeedGuideSetting = " + this.feedUgcTipsGuide.getValue().toString() + "\nmUgcMetabGuideSetting = " + this.meTabUgcTipsGuide.getValue().toString());
        }
        // A null argument leaves its stored value unchanged, and all non-null ones go through one
        // BulkEditor in a single bulk edit.
        bulk(new BulkEditAction() {
            @Override public void run(BulkEditor bulkEditor) {
                if (ugcFeedGuideConfig != null) {
                    feedUgcTipsGuide.setValueInBulk(ugcFeedGuideConfig, bulkEditor);
                }
                if (ugcMeTabGuideConfig != null) {
                    meTabUgcTipsGuide.setValueInBulk(ugcMeTabGuideConfig, bulkEditor);
                }
                if (showUgcTab != null) {
                    // UgcGuideModel.this is needed because the showUgcTab and ugcTabTipsGuide
                    // parameters shadow the fields of the same names.
                    UgcGuideModel.this.showUgcTab.setValueInBulk(showUgcTab, bulkEditor);
                }
                if (ugcTabTipsGuide != null) {
                    UgcGuideModel.this.ugcTabTipsGuide.setValueInBulk(ugcTabTipsGuide, bulkEditor);
                }
            }
        });
        if (AppConstants.DEBUG) {
            Log.d("UgcGuideModel",
                    "After FromAppSetting  mUgcFeedGuideSetting = " + this.feedUgcTipsGuide.getValue().toString() + "   mUgcMetabGuideSetting = " + this.meTabUgcTipsGuide.getValue().toString());
        }
    }

    private void loadFromSharedPreferences() {
        bulk(new BulkEditAction() {
            @Override public void run(final BulkEditor bulkEditor) {
                // mContext comes from PrefStore. Keys and defaults match the constructor, so a
                // legacy key that is absent gets the same default a fresh install would.
                SharedPreferences sharedPreferences = mContext.getSharedPreferences("app_setting", Context.MODE_PRIVATE);
                // Only these seven simple values are copied; the Gson configs, showUgcTab and
                // dashboard values keep their defaults.
                meTipsMaxActiveCount.setValueInBulk(
                        sharedPreferences.getInt("show_video_me_ugc_tips_max_active_count", 6), bulkEditor);
                feedRedDotMaxActiveCount.setValueInBulk(
                        sharedPreferences.getInt("show_video_feed_ugc_red_dot_max_active_count", 6), bulkEditor);
                firstEnterUgcVideo.setValueInBulk(
                        sharedPreferences.getBoolean("first_enter_ugc_video", true), bulkEditor);
                didShowFeedUgcTips.setValueInBulk(
                        sharedPreferences.getBoolean("did_show_video_feed_ugc_tips", false), bulkEditor);
                didClickFeedUgcTips.setValueInBulk(
                        sharedPreferences.getBoolean("did_click_video_feed_ugc_tips", false), bulkEditor);
                didClickFeedUgcRedDot.setValueInBulk(
                        sharedPreferences.getBoolean("did_click_video_feed_ugc_red_dot", false), bulkEditor);
                didClickMeTips.setValueInBulk(
                        sharedPreferences.getBoolean("did_click_video_feed_me_tips", false), bulkEditor);
            }
        });
    }

    @Override public UgcMeTabGuideConfig getState() {
        return meTabUgcTipsGuide.getValue();
    }

    @Override public boolean isShown() {
        UgcMeTabGuideConfig state = getState();
        if (state == null) {
            return false;
        }
        // All three must hold: the tip was never clicked, the config enables it, and the active
        // count has reached the config's trigger.
        if (!didClickMeTips.getValue() && state.mUgcMeTabGuideEnable && AppData.getInstance().getActiveCount() >= state.mShowUgcTipTimesTrigger)
        {
            // While the stored max is 6 or less, it is reset to the current active count plus 3,
            // narrowed to int. Example: with the default 6 and trigger 2, an active count of 4
            // sets the max to 7 and returns true. At count 5 the max stays 7 and 5 <= 7 is true;
            // at count 8, 8 <= 7 is false. If the count plus 3 is still 6 or less, as with count
            // 3, the max is reset again on the next call.
            if (meTipsMaxActiveCount.getValue() <= 6) {
                meTipsMaxActiveCount.setValue((int) (AppData.getInstance().getActiveCount() + 3));
            }
            return AppData.getInstance().getActiveCount() <= meTipsMaxActiveCount.getValue();
        }
        return false;
    }

}
