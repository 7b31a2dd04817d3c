/*
 * Finds the VideoFullscreenController reachable from an activity by checking which provider
 * interfaces the activity implements, then walking down through the fragment, nested fragment,
 * tab, source or model it exposes. The when branches are tested top to bottom, so an activity that
 * implements several of these interfaces only takes the first matching branch. Every path ends in
 * either a controller or null, and any Exception thrown along the way is reported and turned into
 * null.
 */
package com.ss.android.application.app.videoresolve

import com.bytedance.i18n.business.mainpage.service.MainPageFragmentProvider
import com.bytedance.i18n.business.mainpage.service.MainPageTab
import com.bytedance.i18n.business.mainpage.service.MainPageTabProvider
import com.bytedance.i18n.business.mainpage.service.NestedFragmentProvider
import com.bytedance.i18n.business.mainpage.service.ProfileTabProvider
import com.bytedance.i18n.business.mainpage.service.SubFragmentProvider
import com.bytedance.i18n.business.opinions.service.OpinionsFragmentFactory
import com.bytedance.i18n.business.opinions.service.OpinionsModuleProvider
import com.ss.android.application.article.detail.NewDetailActivity
import com.ss.android.application.article.detail.newdetail.GifDetailFragment
import com.ss.android.application.article.detail.newdetail.VideoDetailFragment
import com.ss.android.application.article.video.control.ControllerProvider
import com.ss.android.application.article.video.control.VideoFullscreenController
import com.ss.android.topbuzz.feature.contract.ContentSourceHolder
import com.ss.android.topbuzz.feature.contract.ModelSource
import com.ss.android.topbuzz.feature.contract.ResourceSource
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.utils.ErrorReporter

object VideoControllerResolver {
    /**
     * For example, a NewDetailActivity whose fragment is neither a VideoDetailFragment nor a
     * GifDetailFragment yields null. So does any chain where nothing at the end implements
     * ControllerProvider.
     */
    fun resolveController(activity: AbsActivity): VideoFullscreenController? {
        return try {
            // ControllerProvider is checked before every other interface, so an activity that
            // supplies a controller itself never has its fragments inspected.
            when (activity) {
                is ControllerProvider -> activity.getController()
                is MainPageFragmentProvider -> {
                    // The main page fragment is searched at most two levels deep. The search goes
                    // through the fragment itself, a NestedFragmentProvider's inner fragment, a
                    // SubFragmentProvider's fragment, or, for a MainPageTab, the child fragment
                    // found under the profile tab tag.
                    activity.getFragment().let { fragment ->
                        when (fragment) {
                            is ControllerProvider -> fragment.getController()
                            is NestedFragmentProvider -> {
                                // The nested fragment gets the same checks one level lower. If it
                                // is a SubFragmentProvider, only that provider's fragment is cast
                                // to ControllerProvider, with no further descent.
                                fragment.fragment.let { subFragment ->
                                    when (subFragment) {
                                        is ControllerProvider -> subFragment.getController()
                                        is SubFragmentProvider -> {
                                            (subFragment.fragment as? ControllerProvider)
                                                    ?.getController()
                                        }
                                        else -> null
                                    }
                                }
                            }
                            is SubFragmentProvider -> (fragment.fragment as? ControllerProvider)?.getController()
                            is MainPageTab -> {
                                (fragment.childFragmentManager.findFragmentByTag(
                                    "bottom_tab_me_profile_fragment_tag")
                                        as? ProfileTabProvider)
                                        ?.fragment
                                        ?.let { it as? ControllerProvider }
                                        ?.getController()
                            }
                            else -> null
                        }
                    }
                }
                is NewDetailActivity -> {
                    // Detail pages are matched by concrete fragment type rather than by
                    // ControllerProvider: a video detail fragment exposes videoController and a
                    // GIF detail fragment exposes videoPlayer.
                    activity.fragment.let { fragment ->
                        when (fragment) {
                            is VideoDetailFragment -> fragment.videoController
                            is GifDetailFragment -> fragment.videoPlayer
                            else -> null
                        }
                    }
                }
                is ContentSourceHolder -> {
                    // This branch, and the branches for created fragments, models and resource
                    // sources, follow one pattern. The exposed object may be null, and it only
                    // yields a controller if it implements ControllerProvider.
                    activity.getContentSource()?.let { it as? ControllerProvider }?.getController()
                }
                is OpinionsFragmentFactory -> {
                    activity.createFragment()?.let { it as? ControllerProvider }?.getController()
                }
                is ModelSource -> {
                    activity.model?.let { it as? ControllerProvider }?.getController()
                }
                is MainPageTabProvider -> {
                    (activity.getTabInfo() as? ProfileTabProvider)
                            ?.fragment
                            ?.let { it as? ControllerProvider }
                            ?.getController()
                }
                is OpinionsModuleProvider -> {
                    // The fragment here is type-tested without a null check; a null fragment falls
                    // through to the else branch and gives null.
                    activity.getFragmentProvider().getFragment().let { fragment ->
                        when (fragment) {
                            is ControllerProvider -> fragment.getController()
                            else -> null
                        }
                    }
                }
                is ResourceSource -> {
                    activity.getResourceSource()?.let { it as? ControllerProvider }?.getController()
                }
                else -> null
            }
        } catch (e: Exception) {
            // The error is logged through ErrorReporter instead of propagating, so callers only
            // ever see a null controller on failure.
            ErrorReporter.logError(e)
            null
        }
    }
}
