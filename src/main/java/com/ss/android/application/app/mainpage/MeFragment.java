/*
 * A Me tab page, marked deprecated, that shows a RecyclerView of rows through MeTabAdapter, plus
 * an optional camera button whose guide bubble and click launch the UGC flow. onCreateView builds
 * the views, reads the arguments, binds the adapter and registers this fragment on the EventBus.
 * MeTabCallback, returned by getMainPageCallback, unregisters it on destroy and refreshes the
 * rows. The red-dot state for tab 1 drives the feedback row's badge label. Clicks and bubble shows
 * send statistic events built from lazily cached source and view parameters.
 */
package com.ss.android.application.app.mainpage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.i18n.business.guide.service.UgcGuide;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ss.android.application.app.GuideFactory;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.guide.Guide;
import com.ss.android.application.app.mainpage.reddot.RedDotManager;
import com.ss.android.application.app.mainpage.reddot.RedDotManagerRegistry;
import com.ss.android.application.app.mytab.holder.MeViewHolder;
import com.ss.android.application.app.mytab.holder.TabItem;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.app.settings.DisplaySettings;
import com.ss.android.application.social.SocialStub;
import com.ss.android.application.ugc.UgcLaunchHandler;
import com.ss.android.application.ugc.guide.OnGuideShownListener;
import com.ss.android.application.ugc.guide.UgcBubbleEvent;
import com.ss.android.application.article.detail.ArticleDetailHost;
import com.ss.android.article.mynews.br.R;
import com.ss.android.article.ugc.depend.UgcDependencies;
import com.ss.android.framework.statistic.model.StatisticEvent2;
import com.ss.android.framework.statistic.model.StatisticParams;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.base.SSImageView;
import com.ss.android.uilib.base.page.AbsActivity;
import com.ss.android.uilib.utils.ImageTintHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class MeFragment extends BaseMainPage implements View.OnClickListener, ArticleDetailHost {

    /**
     * Package-visible; null until onCreateView runs, which is why callbacks check it.
     */
    MeTabAdapter adapter;
    private RecyclerView recyclerView;

    private final MeTabCallback mainPageCallback = new MeTabCallback();

    private boolean placeholderVisible;

    /**
     * Set from the "is_from_me_tab" argument; when true, onCreateView calls
     * adapter.removeUnusedItems.
     */
    private boolean fromMeTab = false;

    private FloatingActionButton cameraButton;
    private Guide bubbleGuide;

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_tab_me_fragment, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        cameraButton = view.findViewById(R.id.me_tab_camera);
        final SSImageView bubbleView = view.findViewById(R.id.ugc_video_bubble);
        if (bubbleView != null) {
            bubbleGuide = ServiceManager.getServiceOrNull(GuideFactory.class).createGuide(getActivity(), bubbleView);
        }
        // The camera button is shown and wired only when the upload manager reports at least one
        // supported type and the showMeTabRecordVideo setting is on. Otherwise the bubble is never
        // anchored to it, and showBubble later unregisters the bubble.
        if (!ServiceManager.getServiceOrNull(UgcDependencies.class).getUploadManager().getSupportedTypes().isEmpty() && DisplaySettings.getInstance().showMeTabRecordVideo.getValue()) {
            ImageTintHelper.INSTANCE.setTintedImage(cameraButton, R.drawable.vector_feedback_camera, R.color.black);
            cameraButton.setVisibility(View.VISIBLE);
            cameraButton.setOnClickListener(this);
            if (bubbleGuide != null) {
                bubbleGuide.measureAnchor(cameraButton);
                bubbleGuide.setClickListener(this);
            }
        }
        // Runs before fromMeTab is checked below.
        readArguments();

        view.findViewById(R.id.bottom_tab_placeholder)
                .setVisibility(placeholderVisible ? View.VISIBLE : View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // category_name is stored in paramHelper before the adapter receives it.
        paramHelper.put("category_name", getCategoryName());
        adapter = new MeTabAdapter(getActivity(), paramHelper);
        adapter.setPageCallback(this);
        adapter.setCommonEvent(createEventParam());
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        // Applies the current red-dot state for tab 1 at once, before any observer added by
        // subscribeBadge fires.
        onBadgeResult(RedDotManagerRegistry.getInstance().getState(1));

        if (fromMeTab) {
            adapter.removeUnusedItems();
        }

        // Depends on the camera button's final visibility, so it runs after the setup above.
        showBubble();

        // MeTabCallback.onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void readArguments() {
        if (getArguments() != null) {
            fromMeTab = getArguments().getBoolean("is_from_me_tab", false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // The loop runs over the adapter's item count, but getChildAt returns null past the
            // attached children, so the null check skips positions that have no view.
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != null) {
                    MeViewHolder holder = (MeViewHolder) recyclerView.getChildViewHolder(child);
                    holder.bind();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProfileChangeEvent(SocialStub profileResult) {
        if (adapter != null) {
            // Only the account row is redrawn when a profile event arrives.
            adapter.notifyItemChanged(adapter.indexOfItem(MeTabAdapter.accountItem));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is rebound each time the page resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public MainPageCallback getMainPageCallback() {
        return this.mainPageCallback;
    }

    /**
     * Handed to the host through getMainPageCallback; its onDestroy undoes the EventBus
     * registration made in onCreateView.
     */
    public class MeTabCallback implements MainPageCallback {
        @Override
        public void onDestroy() {
            EventBus.getDefault().unregister(MeFragment.this);
        }

        public final String tag = MeTabCallback.class.getSimpleName();

        @Override
        public void onRefresh() {
            if (adapter != null) {
                adapter.refreshItems();
            }
        }
    }


    @Override
    public void onClick(View view) {
        // Both branches report a UGC entry, post a UgcBubbleEvent aimed at
        // "target_main_page_top_right" and launch the UGC handler. The bubble branch also sends a
        // bubble-click event in both its legacy and v3 form.
        if (view == cameraButton) {
            reportUgcEntry("Me", "me_tab");
            ServiceManager.getServiceOrNull(UgcLaunchHandler.class).onLaunch((AbsActivity) getActivity(), paramHelper);
            dismissBubble();
            EventBus.getDefault().post(new UgcBubbleEvent("Click Me Tab Camera", "target_main_page_top_right"));
        } else if (view == bubbleGuide.getView()) {
            dismissBubble();
            reportUgcEntry("MeTab Bubble", "ugc_me_tab_guide");

            AppEvents.UgcMeTabBubbleClickEvent event = new AppEvents.UgcMeTabBubbleClickEvent();
            event.viewSection = "MeTab Bubble";
            StatisticParams params = getEventParams(true);
            event.combineEvent(getSourceParam(), params);
            StatisticSender.send(getContext(), event);
            StatisticEvent2 v3Event = event.toV3(null);
            StatisticSender.send(getContext(), v3Event);
            EventBus.getDefault().post(new UgcBubbleEvent("Click Me Tab Bubble", "target_main_page_top_right"));
            ServiceManager.getServiceOrNull(UgcLaunchHandler.class).onLaunch((AbsActivity) getActivity(), paramHelper);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideUgcBubbleEvent(UgcBubbleEvent hideUgcBubbleEvent) {
        // Only events whose target is "target_me_tab" dismiss the bubble.
        if ("target_me_tab".equals(hideUgcBubbleEvent.target)) {
            dismissBubble();
        }
    }

    private void dismissBubble() {
        // The guide preference is set to true only when the bubble was actually shown, so a bubble
        // that never appeared is not recorded.
        if (bubbleGuide != null && bubbleGuide.isShown()) {
            bubbleGuide.unregister();
            ServiceManager.getServiceOrNull(UgcGuide.class).getPreference().setValue(true);
        }
    }

    private boolean showBubble() {
        if (bubbleGuide == null) {
            return false;
        }
        // The bubble is registered only when the camera button is visible and the UgcGuide service
        // reports isShown. Otherwise it is unregistered and the method returns false.
        if (cameraButton != null && cameraButton.getVisibility() == View.VISIBLE && ServiceManager.getServiceOrNull(UgcGuide.class).isShown()) {
            bubbleGuide.register(new OnGuideShownListener() {
                @Override
                public void onComplete(boolean manually) {
                    // The show event is sent only when onComplete reports manually as true.
                    if (manually) {
                        AppEvents.UgcMeTabBubbleShowEvent event = new AppEvents.UgcMeTabBubbleShowEvent();
                        event.viewSection = "MeTab Bubble";
                        StatisticParams params = getEventParams(true);
                        event.combineEvent(getSourceParam(), params);
                        StatisticEvent2 v2Event = event.toV3(null);
                        StatisticSender.send(getContext(), v2Event);
                        StatisticSender.send(getContext(), event);
                    }
                }
            });
            return true;
        }
        bubbleGuide.unregister();
        return false;
    }

    private void updateItemLabel(TabItem item, String label) {
        if (item != null) {
            // A null label always updates the row and is stored as ""; a non-null label updates
            // only when it differs. For example, current "3" and new "3" do nothing, while new
            // null sets "" and redraws the row.
            if (label == null || !label.equals(item.label)) {
                item.label = TextUtils.isEmpty(label) ? "" : label;
                adapter.notifyItemChanged(adapter.indexOfItem(item));
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private AppEvents.AppSourceInfoEvent sourceParam;
    private AppEvents.AppViewInfoEvent viewParam;
    private AppEvents.AppSourceInfoEvent altSourceParam;

    @Override
    public StatisticParams getSourceParam() {
        // Built on first use and reused afterwards; source and source tab are both "Me".
        if (sourceParam == null) {
            AppEvents.AppSourceInfoEvent legacyEventJ = new AppEvents.AppSourceInfoEvent();
            legacyEventJ.mSource = "Me";
            legacyEventJ.mSourceTab = "Me";
            sourceParam = legacyEventJ;
        }
        return sourceParam;
    }

    @Override
    public StatisticParams getEventParams(boolean isAlt) {
        // isAlt true returns the view parameters; false returns a separate source object holding
        // the same values as getSourceParam.
        if (isAlt) {
            if (viewParam == null) {
                AppEvents.AppViewInfoEvent legacyEventK = new AppEvents.AppViewInfoEvent();
                legacyEventK.mView = "Me";
                legacyEventK.mViewTab = "Me";
                viewParam = legacyEventK;
            }
            return viewParam;
        } else {
            if (altSourceParam == null) {
                AppEvents.AppSourceInfoEvent legacyEventJ = new AppEvents.AppSourceInfoEvent();
                legacyEventJ.mSource = "Me";
                legacyEventJ.mSourceTab = "Me";
                altSourceParam = legacyEventJ;
            }
            return altSourceParam;
        }
    }

    private StatisticParams createEventParam() {
        // Common event handed to the adapter: a LogPb event combining the source parameters with
        // the view parameters.
        AppEvents.LogPbEvent event = new AppEvents.LogPbEvent();
        StatisticParams params = getEventParams(true);
        event.combineEvent(getSourceParam(), params);
        return event;
    }


    private void reportUgcEntry(String viewSection, String clickBy) {
        AppEvents.UgcEntranceClickEvent event = new AppEvents.UgcEntranceClickEvent();
        event.viewSection = viewSection;
        StatisticParams params = getEventParams(true);
        event.combineEvent(getSourceParam(), params);
        StatisticSender.send(getContext(), event);
        // These keys are added after the legacy event has been sent and before paramHelper is
        // passed to toV3.
        paramHelper.put("ugc_enter_click_by", clickBy);
        paramHelper.put("publish_type", "camera");
        StatisticEvent2 v2Event = event.toV3(paramHelper);
        StatisticSender.send(getContext(), v2Event);
    }

    @Override
    public void refreshData() {
        subscribeBadge();
    }

    private void updateBadgeCount(int count) {
        // Returns early before onCreateView has built the list, since the labelled rows belong to
        // its adapter.
        if (recyclerView == null) {
            return;
        }

        String badge = "";
        // Zero or a negative count gives an empty label, and counts above 99 are capped: 7 becomes
        // "7" and 150 becomes "99+".
        if (count > 0) {
            badge = count > 99 ? "99+" : String.valueOf(count);
        }
        updateItemLabel(MeTabAdapter.feedbackItem, badge);
    }

    public void subscribeBadge() {
        // Observes tab 1 with this fragment as owner, and each new state goes through
        // onBadgeResult.
        RedDotManagerRegistry.getInstance().observe(1, this, state -> onBadgeResult(state));
    }

    private void onBadgeResult(RedDotManager.RedDotState state) {
        if (state == null) {
            return;
        }

        // An empty value counts as zero; any other value is parsed as an int.
        int badgeCount = state.value.equals("") ? 0 : Integer.valueOf(state.value);
        // Once the "scene_feedback_item" scene is marked viewed for this tab, the badge is cleared
        // to 0 whatever the count.
        if (!RedDotManagerRegistry.getInstance().isViewed(BaseApplication.getInstance(), state.tabId,
                "scene_feedback_item")) {
            updateBadgeCount(badgeCount);
        } else {
            updateBadgeCount(0);
        }
    }

    public String getCategoryName() {
        return "me";
    }

    @Override
    public int getCategoryId2() {
        return 3;
    }
}
