/*
 * Shows a tip view over a bottom tab and sends show and dismiss statistics for it, passing every
 * show and hide request through the GuideService. showFor asks the service to show the guide; when
 * it does, canShow slides the tip in and posts a show report to the main thread. The three hide
 * methods each ask the service to hide a visible tip and then send a dismiss event that differs
 * only in its action and its parameters.
 */
package com.ss.android.application.app.guide;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.bytedance.i18n.business.guide.service.GuideHost;
import com.bytedance.i18n.business.guide.service.GuideService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.event.GuideRecord;
import com.ss.android.application.app.mainpage.BottomTabMainActivity;
import com.ss.android.application.app.event.AppEvents.AlertDismissEvent;
import com.ss.android.application.app.event.AppEvents.AlertShowEvent;
import com.ss.android.application.article.feed.view.TabItem;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.network.threadpool.ThreadPools2;
import com.ss.android.topbuzz.feature.contract.FeedItemView;
import com.ss.android.topbuzz.feature.contract.ServiceDelegate;
import com.ss.android.utils.kit.Logger;

public class BottomTabGuide extends BaseGuide {
    /**
     * Supplies the event and source parameters for the reports and the context for the animations.
     */
    BottomTabMainActivity activity;
    private String tabId;
    /**
     * Must be set through setFeedView first, or showFor and every hide method do nothing.
     */
    private TabItem tabFeedView;
    /**
     * Tip view created in the constructor; its visibility decides whether a hide request reaches
     * the service.
     */
    FeedItemView tabTip;

    /**
     * Posted to the main handler from canShow; marks the GuideHost visible and sends an
     * AlertShowEvent with alert id "Refresh Click" plus the activity's event and source
     * parameters.
     */
    class AlertShowReporter implements Runnable {
        AlertShowReporter() {
        }

        @Override
        public void run() {
            ServiceManager.getServiceOrNull(GuideHost.class).setVisible(true);
            AlertShowEvent f = new AlertShowEvent();
            f.mAlertId = "Refresh Click";
            f.combineEvent(BottomTabGuide.this.activity.getEventParams(true));
            f.combineEvent(BottomTabGuide.this.activity.getSourceParam());
            StatisticSender.send(BottomTabGuide.this.activity, f);
        }
    }

    /**
     * Tapping the tip dismisses it with the action "Click Guide".
     */
    class GuideClickListener implements View.OnClickListener {
        GuideClickListener() {
        }

        @Override
        public void onClick(View v) {
            BottomTabGuide.this.dismissWithAction("Click Guide");
        }
    }

    /**
     * Returns false without asking the service when the tip is missing or not visible; otherwise
     * returns the service's answer, which in GuideManager also hides the guide and is always true.
     */
    public boolean hideIfShowing() {
        if (this.tabTip == null || !this.tabTip.isVisible()) {
            return false;
        }
        return ServiceManager.getServiceOrNull(GuideService.class).isShowing(this);
    }

    public void setContainer(ViewGroup container) {
        // Adds the tip view to the given container; the tip exists from the constructor on.
        this.tabTip.addTo(container);
    }

    public void setFeedView(TabItem feedView) {
        this.tabFeedView = feedView;
    }

    /**
     * The tip is created from the activity before the activity field is assigned, and its click
     * listener is wired only here.
     */
    public BottomTabGuide(BottomTabMainActivity activity) {
        super(activity);
        this.tabTip = ServiceDelegate.INSTANCE.createFeedItemView(activity);
        this.activity = activity;
        this.tabTip.setClickListener(new GuideClickListener());
    }

    public void showFor(String tabId) {
        // Only a tip that matches the feed view's view for this tab id is offered; GuideManager
        // may show it now or queue it until an overlapping guide hides.
        if (this.tabTip != null && this.tabFeedView != null && this.tabTip.matches(this.tabFeedView.getView(), tabId)) {
            this.tabId = tabId;
            ServiceManager.getServiceOrNull(GuideService.class).canShow(this);
        }
    }

    @Override
    protected boolean canShow() {
        // Dismisses whatever the GuideDisplayer is showing before resetting the tip and sliding it
        // in.
        ServiceManager.getServiceOrNull(GuideDisplayer.class).dismiss();
        this.tabTip.reset();
        Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.i18n_slide_in_bottom);
        anim.setStartOffset(0);
        this.tabTip.startAnimation(anim);
        // The show report runs later on the main thread; canShow returns true regardless, so the
        // guide manager always lists this guide as shown.
        ThreadPools2.getMainHandler().post(new AlertShowReporter());
        return true;
    }

    @Override
    protected void fadeOut() {
        // Only a visible tip slides out; a hidden one is left as it is.
        if (this.tabTip != null && this.tabTip.isVisible()) {
            Animation anim = AnimationUtils.loadAnimation(this.activity, R.anim.i18n_slide_out_bottom);
            anim.setStartOffset(0);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    BottomTabGuide.this.tabTip.show();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.tabTip.startAnimation(anim);
        }
    }

    public void hideWithRecord(GuideRecord record) {
        // Without a feed view set, nothing happens and nothing is logged.
        if (this.tabFeedView != null) {
            if (hideIfShowing()) {
                Logger.d("GuideTag", "hideTabTip successfully from " + record.source);
                AlertDismissEvent dismissEvent = new AlertDismissEvent();
                dismissEvent.mDismissAction = "Click Cell";
                dismissEvent.mAlertId = "Refresh Click";
                // Unlike the other two hide methods, the parameters come from the record and the
                // action is "Click Cell".
                dismissEvent.combineEvent(record.showParams);
                dismissEvent.combineEvent(record.hideParams);
                StatisticSender.send(this.activity, dismissEvent);
                return;
            }
            // Reached when the tip is missing or not visible, or the service refuses.
            Logger.d("GuideTag", "hideTabTip failed from " + record.source);
        }
    }

    public void dismissWithAction(String action) {
        if (this.tabFeedView != null) {
            if (hideIfShowing()) {
                Logger.d("GuideTag", "hideTabTip successfully from " + this.tabFeedView.getTag());
                AlertDismissEvent dismissEvent = new AlertDismissEvent();
                dismissEvent.mDismissAction = action;
                dismissEvent.mAlertId = "Refresh Click";
                // Uses the activity's current parameters and the caller's action, such as "Click
                // Guide" from the click listener.
                dismissEvent.combineEvent(this.activity.getEventParams(true));
                dismissEvent.combineEvent(this.activity.getSourceParam());
                StatisticSender.send(this.activity, dismissEvent);
                return;
            }
            Logger.d("GuideTag", "hideTabTip failed from " + this.tabFeedView.getTag());
        }
    }

    public void hideOnUnsubscribe() {
        if (this.tabFeedView != null) {
            if (hideIfShowing()) {
                AlertDismissEvent dismissEvent = new AlertDismissEvent();
                dismissEvent.mDismissAction = "Auto";
                dismissEvent.mAlertId = "Refresh Click";
                dismissEvent.combineEvent(this.activity.getEventParams(true));
                dismissEvent.combineEvent(this.activity.getSourceParam());
                // Sent with the application instance as context instead of the activity, and with
                // the action "Auto".
                StatisticSender.send(BaseApplication.getInstance(), dismissEvent);
                Logger.d("GuideTag", "hideTabTip successfully because of unsubscription");
                return;
            }
            Logger.d("GuideTag", "hideTabTip failed because of unsubscription");
        }
    }

    @Override
    protected GuidePosition getPosition() {
        // Another guide with this same position clashes with this one in GuideManager even when
        // bounds are unknown.
        return GuidePosition.BottomTabTip;
    }

    @Override
    protected Rect getGuideRect() {
        // Null when there is no tip, and GuideManager then checks only the position for clashes.
        Rect itemRect = null;
        if (this.tabTip != null) {
            itemRect = this.tabTip.getBounds();
        }
        Logger.d("GuideTag", "guideRect = " + itemRect + "    guide = " + getClass().getSimpleName());
        return itemRect;
    }
}
