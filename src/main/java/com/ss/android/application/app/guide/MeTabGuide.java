/*
 * Shows a notification bubble above the bottom tab, with an icon and text chosen by the event
 * type. onStepDetail fills the views built by getContainer and, when the anchor's position
 * updates, offers the guide to the guide manager. canShow records the show count and the show
 * event. A click on the bubble hides it, opens the notification tab and sends click statistics,
 * and onProgress dismisses the guide with its progress value.
 */
package com.ss.android.application.app.guide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.guide.service.GuideManager;
import com.bytedance.i18n.business.guide.service.TimedGuideListener;
import com.bytedance.i18n.business.topbuzzBase.service.TopbuzzServiceProxy;
import com.bytedance.i18n.business.video.facade.service.common.VideoCommonService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AccountDataManager;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.article.mynews.br.R;
import com.ss.android.buzz.BzViewUtilsKt;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.SSTextView;
import com.ss.android.uilib.utils.ViewUtils;

import java.text.DecimalFormat;

public class MeTabGuide extends ViewGuide implements TimedGuideListener {
    private SSImageView icon;
    SSTextView titleText;
    private int tipType;
    /**
     * Returned by getPosition to place the bubble.
     */
    private BaseGuide.GuidePosition position = BaseGuide.GuidePosition.BottomTabTip;
    private DecimalFormat formatter = new DecimalFormat();

    public MeTabGuide(Context context, View anchor, ViewGroup parent) {
        super(context, anchor, parent);

        // Keeps at most one fraction digit, so 3.14 formats as 3.1.
        this.formatter.setMaximumFractionDigits(1);
    }

    @Override
    protected ViewGroup getContainer() {
        // Inflated without a parent. titleText and icon are kept here, and onStepDetail reads
        // them, so it relies on this method having run.
        final LinearLayout otherContainer = (LinearLayout) LayoutInflater
                .from(this.context).inflate(R.layout.me_tab_tip, null);
        this.titleText = (SSTextView) otherContainer.findViewById(R.id.text);
        this.icon = (SSImageView) otherContainer.findViewById(R.id.icon);

        otherContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut();
                EventUtils.NotifyBubbleClickEvent event1 = new EventUtils.NotifyBubbleClickEvent();
                // Either branch opens the notification tab: through the router with
                // tab=Notification, or by selecting tab index 3 in the category tab service.
                if (AppConstants.useBuzzMainRoute) {
                    com.bytedance.router.h
                            .a(context, "//topbuzz/buzz/main")
                            .a("tab", "Notification")
                            .a();
                } else {
                    TopbuzzServiceProxy.INSTANCE
                            .getCategoryTabService()
                            .selectTab(BzViewUtilsKt.getActivity(context), 3);
                }
                StatisticSender.sendEvent(context, event1);
                AppEvents.NotifyEntranceClickEvent event2 = new AppEvents.NotifyEntranceClickEvent();
                event2.mEnterBy = "bubble";
                event2.mLoginStatus = AccountDataManager.getInstance().isLogin() ? 1 : 0;
                // The badge count sent is the bubble's current title text.
                event2.mNotifyEntranceBadgeCount = titleText.getText().toString();
                StatisticSender.sendEvent(context, event2);
                StatisticSender.sendEvent(context, event2.buildEntranceEvent(null));
            }
        });

        return otherContainer;
    }

    /**
     * The bubble's progress is how it ends: it is dismissed with it (the base class ends it with 3 when its duration
     * is up).
     */
    @Override
    public void onProgress(int progress) {
        dismiss(progress);
    }

    @Override
    public void onStepDetail(int type, String text) {
        refreshView();
        VectorDrawableCompat drawable = null;
        // Only types 41, 45 and 32 get an icon. Any other type returns here, leaving tipType, text
        // and icon unchanged and the guide not offered.
        switch (type) {
            case 41://corresponding to user like
                drawable = VectorDrawableCompat
                        .create(this.context.getResources(),
                                R.drawable.vector_metab_tip_like, null);
                this.icon.setTranslationY(ViewUtils.dpToPx(context, -3)); // Align icons
                break;
            case 45:
                drawable = VectorDrawableCompat
                        .create(this.context.getResources(),
                                R.drawable.vector_metab_tip_at, null);
                this.icon.setTranslationY(ViewUtils.dpToPx(context, -3));
                break;
            case 32: //corresponding to someone commented my article
                drawable = VectorDrawableCompat
                        .create(this.context.getResources(),
                                R.drawable.vector_metab_tip_comment, null);
                this.icon.setTranslationY(ViewUtils.dpToPx(context, -3));
                break;
            default:
                return;
        }

        this.tipType = type;
        this.titleText.setText(text);
        this.icon.setImageDrawable(drawable);
        // The guide is offered to the manager only when updatePosition returns true.
        if (updatePosition(anchor)) {
            ServiceManager.getServiceOrNull(GuideManager.class)
                    .canShow(this);
        }
    }

    @Override
    protected boolean canShow() {
        // The show count and the show event are recorded only when the base class shows the guide,
        // and false is returned otherwise.
        if (super.canShow()) {
            // Counts one show on the displayer; in GuideManager2 this increments the count that
            // isShowing compares with the max guide count.
            ServiceManager.getServiceOrNull(GuideDisplayer.class).dismiss();
            EventUtils.NotifyBubbleShowEvent event1 = new EventUtils.NotifyBubbleShowEvent();
            // alert_type is set only for tip type 43; other types send the event without it.
            if (this.tipType == 43) {
                event1.alert_type = "income_float";
            }
            StatisticSender.sendEvent(context, event1);
            return true;
        }
        return false;
    }

    @Override
    protected BaseGuide.GuidePosition getPosition() {
        return this.position;
    }

    @Override
    public boolean canQueue() {
        // Queueing is allowed only while the video utils report not available.
        return !ServiceManager.getServiceOrNull(VideoCommonService.class)
                .getVideoUtils().isAvailable();
    }
}
