/*
 * Keeps guide and tip settings in the "guide_model" preference store and serves them through
 * GuideHost. Server config arrives through updateState, which writes only the values it is given
 * in one bulk edit. The other methods each read or write a single preference, so a guide can ask
 * whether it should appear and record that it has.
 */
package com.ss.android.application.app.guide;

import com.bytedance.i18n.business.guide.service.GuideHost;
import com.google.gson.reflect.TypeToken;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.LoadMoreConfig;
import com.ss.android.application.social.GuideModifyInfo;
import com.ss.android.framework.prefs.PrefStore;

public class GuideModel extends PrefStore implements GuideHost {
    /**
     * Defaults to true when AppData says the refresh tip should not be shown, so on a fresh
     * install the tip already counts as shown and isDismissed reports true.
     */
    public BooleanPref didShowBottomTabRefreshTip = new BooleanPref(
            "did_show_bottom_tab_refresh_tip", !AppData.getInstance().shouldShowRefreshTip(), true);
    public BooleanPref bottomTabRefreshTipEnable = new BooleanPref(
            "bottom_tab_refresh_tip_enable", false);
    /**
     * Written only by updateState from a LoadMoreConfig; until then the defaults of 3 load-more
     * times and 15.0 duration apply.
     */
    public IntPref bottomTabRefreshTipLoadMoreTimes = new IntPref(
            "bottom_tab_refresh_tip_load_more_times", 3);
    public FloatPref bottomTabRefreshTipDuration = new FloatPref(
            "bottom_tab_refresh_tip_duration", 15.0F);
    public IntPref maxGuideCount = new IntPref("max_guide_count", 1);
    public BooleanPref showUgcMeTabTip = new BooleanPref("show_ugc_me_tab_tip", true);
    public IntPref commentLoginModifyProfileDialog = new IntPref(
            "comment_login_modify_profile_dialog", 0);

    public BooleanPref enableBuzzIntro = new BooleanPref("enable_buzz_intro", false);
    public BooleanPref didShowBuzzIntro = new BooleanPref("did_show_buzz_intro", false);

    public LongPref buzzTabBadgeTs = new LongPref("buzz_tab_badge_ts", 0L);

    public GuideModel() {
        super(false);
    }

    /**
     * Starts true and is cleared by onAttached, so shouldShow stays true only until the topic
     * guide has been attached once.
     */
    private BooleanPref showArticleDetailTopicGuide = new BooleanPref(
            "key_show_article_detail_topic_guide", true);

    /**
     * Stored as JSON through Gson; the anonymous TypeToken subclass keeps the GuideModifyInfo type
     * argument at runtime, and it is supplied through a Lazy.
     */
    public GsonPref<GuideModifyInfo> guideModifyProfileDialog = new GsonPref<>(
            "key_guide_modify_profile_dialog", new GuideModifyInfo(),
            new Lazy() {
                @Override
                protected Object create() {
                    return typeToken();
                }

                protected TypeToken<GuideModifyInfo> typeToken() {
                    return new TypeToken<GuideModifyInfo>() {
                    };
                }
            });

    @Override
    protected String getPrefName() {
        return "guide_model";
    }

    /**
     * Nothing is migrated; this pairs with getMigrationVersion returning 0.
     */
    @Override
    protected void onMigrate(int oldVersion) {

    }

    @Override
    protected int getMigrationVersion() {
        return 0;
    }

    @Override
    public void updateState(
            final LoadMoreConfig config,
            final Integer maxGuideCount,
            final Boolean showUgcTab,
            final Integer commentLoginDialog,
            final Boolean enableBuzzIntro
    ) {
        // All changes go into one bulk edit. A null argument leaves its preference as stored, so a
        // partial config update never resets the others, and a non-null config writes all three
        // refresh-tip values together.
        bulk(new BulkEditAction() {
            @Override
            public void run(BulkEditor editor) {
                if (config != null) {
                    bottomTabRefreshTipEnable.setBooleanValueInBulk(config.enable, editor);
                    bottomTabRefreshTipLoadMoreTimes.setIntValueInBulk(config.loadMoreTimes, editor);
                    bottomTabRefreshTipDuration.setFloatValueInBulk(config.duration, editor);
                }
                if (maxGuideCount != null) {
                    GuideModel.this.maxGuideCount.setIntValueInBulk(maxGuideCount, editor);
                }
                if (showUgcTab != null) {
                    showUgcMeTabTip.setBooleanValueInBulk(showUgcTab, editor);
                }
                if (commentLoginDialog != null) {
                    GuideModel.this.commentLoginModifyProfileDialog.setIntValueInBulk(
                            commentLoginDialog, editor);
                }
                if (enableBuzzIntro != null) {
                    GuideModel.this.enableBuzzIntro.setBooleanValueInBulk(enableBuzzIntro, editor);
                }
            }
        });
    }

    public int getCommentLoginModifyProfileDialog() {
        return commentLoginModifyProfileDialog.getIntValue();
    }

    /**
     * True only when the dialog state is 1 and the stored modify info's userid differs from the
     * logged-in user's id. For example, state 0 gives false, and so does state 1 with user 42
     * stored while user 42 is logged in.
     */
    @Override
    public boolean isAvailable() {
        int dialogState = getCommentLoginModifyProfileDialog();
        if (dialogState == 1) {
            GuideModifyInfo modifyInfo = guideModifyProfileDialog.getValue();
            // 当前已登录用户且用户未修改过个人资料 (id 不相等)，显示引导气泡
            return AccountDataManager.getInstance().isLogin()
                    && !(modifyInfo.userid == AccountDataManager.getInstance().getUserId());
        }
        return false;
    }

    @Override
    public boolean shouldShow() {
        return showArticleDetailTopicGuide.getBooleanValue();
    }

    /**
     * Clears the topic guide flag, so the next shouldShow call returns false and the guide appears
     * once.
     */
    @Override
    public void onAttached() {
        showArticleDetailTopicGuide.setBooleanValue(false);
    }

    @Override
    public boolean isInteractive() {
        return showUgcMeTabTip.getBooleanValue();
    }

    @Override
    public void bindModel(GuideModifyInfo model) {
        guideModifyProfileDialog.setValue(model);
    }

    /**
     * isDismissed and setVisible share didShowBottomTabRefreshTip, so after setVisible(true),
     * isDismissed returns true.
     */
    @Override
    public boolean isDismissed() {
        return didShowBottomTabRefreshTip.getBooleanValue();
    }

    @Override
    public void setVisible(boolean isVisible) {
        didShowBottomTabRefreshTip.setBooleanValue(isVisible);
    }
}
