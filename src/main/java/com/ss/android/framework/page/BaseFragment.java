/*
 * Base fragment that keeps the page's event parameters, reapplies the app locale on every resume
 * and decides where back navigation goes. The params in paramHelper get defaults on creation, can
 * be copied into outgoing intents, and feed the profile click tracker. handleBackNavigation either
 * restarts the app's launch screen when this page is the task root, or returns to the task named
 * by the page's request code. It reports whether it consumed the back action.
 */
package com.ss.android.framework.page;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService;
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants;
import com.bytedance.i18n.business.mine.service.MineServiceHolder;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.subscribe.SubscribeSource;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.helper.EventParamHelperProvider;
import com.ss.android.uilib.base.page.AbsFragment;
import com.ss.android.utils.app.ActivityUtils;
import com.ss.android.utils.kit.string.StringUtils;

import java.util.List;

public abstract class BaseFragment extends AbsFragment implements EventParamHelperProvider {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults is_fullscreen to 0 only when the caller has not supplied it.
        if (paramHelper.getParam("is_fullscreen") == null) {
            paramHelper.put("is_fullscreen", 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The locale is reapplied only while the fragment is attached to a context.
        if (getContext() != null) {
            ServiceManager.getServiceOrNull(LocaleService.class).applyLocale(getContext());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without force the first enter_from wins and later calls are ignored; nothing happens when
     * paramHelper is null.
     */
    public void setEnterFrom(String category, boolean force) {
        if (paramHelper != null && (force || !paramHelper.hasParam("enter_from"))) {
            paramHelper.put("enter_from", category);
        }
    }

    /**
     * A null intent is replaced by a new one, so the result is never null, and every page param is
     * copied in as an extra.
     */
    public Intent appendPageExtras(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        if (paramHelper != null) {
            intent.putExtras(paramHelper.toBundle(null));
        }
        return intent;
    }

    /**
     * Returns false when detached or not yet loaded, and resets eventActive on every path past the
     * context check.
     */
    protected boolean handleBackNavigation() {
        if (getContext() == null) {
            return false;
        }
        boolean handled = false;
        if (hasLoaded) {
            // Example: pageStatus 0 with eventActive true gives fromHistory true, which skips the
            // launch intent branch even when this activity is the task root.
            boolean fromHistory = pageStatus == 0 && eventActive;
            Intent intent = null;
            if (getActivity().isTaskRoot() && !fromHistory) {
                intent = ActivityUtils.getLaunchIntent(getContext(),
                        AppConstants.PACKAGE_NAME);
            }
            if (intent != null) {
                addCategoryExtra(intent);
                getActivity().finish();
                startActivity(intent);
                handled = true;
            } else if (fromHistory && requestCode > 0 && !StringUtils.isEmpty(pageName)) {
                Intent startIntent = null;
                try {
                    ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RecentTaskInfo> ar = ActivityUtils.getRecentTasks(am, 2,
                            ActivityManager.RECENT_IGNORE_UNAVAILABLE);
                    // Index 1 is the task behind the current one. The page returns there only when
                    // that task's id equals requestCode, by starting the intent parsed from
                    // pageName as an intent URI.
                    ActivityManager.RecentTaskInfo behindTask = ar != null && ar.size() > 1 ? ar.get(1) : null;
                    if (behindTask != null && behindTask.id == requestCode) {
                        getActivity().finish();
                        startIntent = Intent.parseUri(pageName, Intent.URI_INTENT_SCHEME);
                        startActivity(startIntent);
                        handled = true;
                    }
                } catch (Exception e) {

                }
            }
        }
        eventActive = false;
        return handled;
    }

    /**
     * Needs a non-null source and an attached context. An empty clickBy falls back to
     * detail_page_source, and the value is passed both inside the helper and as a direct argument.
     */
    protected void openProfile(SubscribeSource mSubscribeSource, String clickBy) {
        if (mSubscribeSource != null && getContext() != null) {
            clickBy = StringUtils.isEmpty(clickBy) ? "detail_page_source" : clickBy;
            EventParamHelper helper = new EventParamHelper(paramHelper, "ArticleAbsFragment");
            helper.put("enter_profile_click_by", clickBy);
            MineServiceHolder.INSTANCE.getProfileClickTracker().enterProfile(getContext(), mSubscribeSource.getSourceId(), mSubscribeSource.getIconUrl(), mSubscribeSource.getSourceName(), clickBy, "detail", helper);
        }
    }

    /**
     * Copies the jump_channel_id argument to open_category_name only when it is non-empty; with no
     * arguments the intent is left untouched.
     */
    protected void addCategoryExtra(Intent intent) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String category = bundle.getString("jump_channel_id");
            if (!StringUtils.isEmpty(category)) {
                intent.putExtra("open_category_name", category);
            }
        }
    }
}
