/*
 * Toggles the category-management panel over the home screen and opens the search page, both after
 * the HomeFragment's event parameters arrive on the main thread. toggleCategoryExpand finds the
 * panel fragment by a fixed tag and has three cases: create and show it, show it again if hidden,
 * or hide it. Each case updates the edit icon, pager and container visibility, the search area
 * height and the trending refresh, then sets the panel's arguments and commits. updateToggleIcons
 * holds the shared icon state change, and openSearchPage sends a click event and starts the search
 * activity with the same parameters.
 */
package com.ss.android.application.app.mainpage.category.toggle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService;
import com.bytedance.i18n.business.search.service.SearchServiceLocator;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.application.app.core.AppData;
import com.ss.android.application.app.core.BaseApplication;
import com.ss.android.application.app.mainpage.HomeFragment;
import com.ss.android.application.app.mainpage.statistic.ChannelManageEnterReporter;
import com.ss.android.application.app.mainpage.controller.MainPageController;
import com.ss.android.application.app.search.SearchRouter;
import com.ss.android.application.app.event.AppEvents;
import com.ss.android.application.article.category.CategoryFragment;
import com.ss.android.application.article.category.CategoryItem;
import com.ss.android.application.article.category.CategoryManager;
import com.ss.android.article.mynews.br.R;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.framework.statistic.model.StatisticSender;
import com.ss.android.uilib.utils.ViewUtils;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class CategoryExpandHelper {

    private static long lastToggleTime;

    public static void toggleCategoryExpand(
        final HomeFragment home,
        final CategoryItem currentItem,
        final EventParamHelper eventParamHelper) {

        // The toggle runs only when the event-parameter observable emits, and it runs again for
        // each later emission. Errors and completion are ignored, so a failed lookup means nothing
        // happens.
        home.getEventParams(false).getObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(JSONObject jsonObject) {
                    expandCategory(jsonObject);
                }

                public void expandCategory(JSONObject json) {
                    // The edit icon is reset and the edit badge is hidden and stored as not to be
                    // shown, whichever way the panel is toggled.
                    MainPageController.INSTANCE.resetIcon(home.editIcon);
                    MainPageController.INSTANCE
                            .updateIcon(home.translucentAdapter, home.editIcon.isSelected(), home.getActivity());
                    ViewUtils.setVisibility(home.editBadge, View.GONE);
                    CategoryManager.getInstance(home.getActivity())
                            .setShowEditBadge(false);
                    // One transaction is opened here and committed at the end, so every show, add
                    // or hide below takes effect together.
                    FragmentManager fragmentManager = home.getChildFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    CategoryFragment categoryFragment = (CategoryFragment) fragmentManager
                            .findFragmentByTag("category_expand_container_fragment");
                    // No fragment with the panel tag exists yet, so this is the first expand:
                    // create the panel and add it under that tag so later toggles find it.
                    if (categoryFragment == null) {
                        reportExpandEvent(true, eventParamHelper);
                        categoryFragment = new CategoryFragment();
                        // The edit icon is enabled again only when the panel's animation ends.
                        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                home.editIcon.setEnabled(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                        };

                        updateToggleIcons(home, true);

                        // Trending refresh is cancelled while the panel covers the page; the
                        // collapse branch schedules it again.
                        SearchServiceLocator.INSTANCE.getTrendingService().cancelRefresh();

                        categoryFragment.setAnimationListener(animationListener);
                        transaction.setTransition(4097);
                        transaction
                                .add(R.id.category_fragment_container, categoryFragment, "category_expand_container_fragment");

                        // Expanding sets the search area height to 1 and hides the pager, while
                        // the category container is shown in its place.
                        home.animateSearchHeight(1);
                        ViewUtils.setVisibility(home.viewPager, View.INVISIBLE);
                        ViewUtils.setViewVisibility(home.categoryContainer, View.VISIBLE);
                    } else if (categoryFragment.isHidden()) {
                        reportExpandEvent(true, eventParamHelper);
                        updateToggleIcons(home, true);

                        home.editIcon.setSelected(true);
                        transaction.setTransition(4097);
                        transaction.show(categoryFragment);

                        SearchServiceLocator.INSTANCE.getTrendingService().cancelRefresh();

                        ViewUtils.setVisibility(home.viewPager, View.INVISIBLE);
                        ViewUtils.setViewVisibility(home.categoryContainer, View.VISIBLE);
                        home.animateSearchHeight(1);
                    } else {
                        // Collapsing, in the case where the panel is visible: the search area goes
                        // back to the search_tip_holder_height dimension, and trending refresh is
                        // scheduled with the app's trendingCloseTime.
                        updateToggleIcons(home, false);

                        int tipHolderHeight = (int) BaseApplication.getInstance().getResources()
                                .getDimension(R.dimen.search_tip_holder_height);
                        home.animateSearchHeight(tipHolderHeight);
                        transaction.setTransition(8194);

                        SearchServiceLocator.INSTANCE.getTrendingService().scheduleRefresh(AppData.getInstance().trendingCloseTime.longValue());

                        transaction.hide(categoryFragment);
                        ViewUtils.setVisibility(home.viewPager, View.VISIBLE);
                        ViewUtils.setViewVisibility(home.categoryContainer, View.GONE);

                        // After the pager is visible again, the tab strip scrolls to the pager's
                        // current item.
                        home.categoryTabStrip.scrollToTab(home.viewPager.getCurrentItem(), 0f, true);
                        reportExpandEvent(false, eventParamHelper);
                    }
                    // The arguments are rebuilt on every toggle, including collapse. The source is
                    // the event JSON as a string, or null.
                    Bundle reqParams = new Bundle();
                    reqParams.putBoolean("use_sliding_menu", true);
                    reqParams.putString("bundle_source", json == null ? null : json.toString());
                    reqParams.putParcelable("category_current_item", currentItem);
                    reqParams.putInt("bundle_tab_id", home.getCategoryId2());

                    // Arguments are set on the same fragment in all three branches, just before
                    // the shared transaction commits.
                    categoryFragment.setArguments(reqParams);
                    transaction.commit();
                }
            });
    }

    public static void reportExpandEvent(boolean expand, EventParamHelper eventParamHelper) {
        // Only expands are reported; a collapse sends nothing.
        if (expand) {
            ChannelManageEnterReporter.report(eventParamHelper);
        }
    }

    static void updateToggleIcons(final HomeFragment home, boolean flip) {
        home.editIcon.setSelected(flip);
        home.editBackground.setSelected(flip);

        // The selected state is always updated, but the drawables change only when the feature
        // flag service reports enabled. An expanded panel uses the "_dar" icon and
        // "bg_translucent_second" background, and a collapsed one uses the "_jp" variants.
        if (ServiceManager.getServiceOrNull(FeatureFlagService.class).isEnabled()) {
            home.editIcon.setImageDrawable(VectorDrawableCompat.create(
                    home.getResources(),
                    flip ? R.drawable.vector_titlebar_menu_dar : R.drawable.vector_titlebar_menu_dar_jp,
                    null
            ));
            home.editBackground.setBackground(ContextCompat.getDrawable(
                    home.getActivity(),
                    flip ? R.drawable.bg_translucent_second : R.drawable.bg_translucent_second_jp
            ));
        }
    }

    public static void openSearchPage(final HomeFragment home) {
        // As with the toggle, search opens only after the event parameters arrive on the main
        // thread; errors are ignored and nothing opens.
        home.getEventParams(false).getObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(JSONObject json) {
                    startSearch(json);
                }

                public void startSearch(JSONObject json) {
                    AppEvents.SearchBarClickEvent searchBarClickEvent =
                            new AppEvents.SearchBarClickEvent();
                    // The click event combines the host's source parameters with a second request
                    // for its event parameters, then is sent before the activity starts.
                    searchBarClickEvent.combineEvent(home.getSourceParam(), home.getEventParams(true));
                    StatisticSender.send(home.getActivity(), searchBarClickEvent);

                    Intent searchIntent = new Intent();
                    // The search activity receives the event JSON as search_source and the host's
                    // category id.
                    searchIntent.putExtra("search_source", json.toString());
                    searchIntent.putExtra("category", home.getCategoryId());
                    searchIntent.setClass(home.getActivity(), SearchRouter.activityClass);
                    // The host adds its page extras to the intent before it starts the activity
                    // class given by SearchRouter.
                    home.appendPageExtras(searchIntent);
                    home.startActivity(searchIntent);
                }
            });
    }
}
