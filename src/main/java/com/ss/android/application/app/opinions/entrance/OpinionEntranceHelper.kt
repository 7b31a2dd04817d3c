/*
 * Places, shows, hides and wires a floating post button on feed pages, and reports publish clicks.
 * reportPageViewWithExtras checks the feature flags and the page list from settings. It then
 * builds an image view sized and offset in pixels, hands it to bindFabWithExtras for the icon and
 * click handling, and attaches it to the root layout after a short delay. Each attached button is
 * stored under the page and key joined into one string, and setPageBoolean and setPageInt expect
 * that same joined string. All state lives in this singleton and is shared by every page, so a
 * margin set for one page changes the offset used for the next button created.
 */
package com.ss.android.application.app.opinions.entrance

import android.animation.Animator
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.opinions.service.OpinionEventReporter
import com.bytedance.i18n.business.search.service.SearchServiceLocator
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.opinions.ugc.nearby.tagpicker.TagChooserDialog
import com.ss.android.application.article.nearby.model.NearbyPostEntranceItem
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.application.article.opinion.event.PublishClickEvent
import com.ss.android.application.article.opinion.event.PublishEvent
import com.ss.android.application.article.opinion.ugc.NearbyTypeExtras
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.getActivity4
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.topbuzz.feature.contract.NearbyServiceProxy
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.dpToPx
import androidx.fragment.app.FragmentActivity

object OpinionEntranceHelper : OpinionEventReporter {

    /**
     * Holds the last marginBottom passed to setPageInt. It stays Int.MAX_VALUE until the first
     * call, so before then the search-bar check in reportPageViewWithExtras always passes.
     */
    private var bottomOffset = Int.MAX_VALUE

    /**
     * Button side and right margin in pixels, computed from the first context seen and reused
     * after that; zero means not yet computed.
     */
    private var cachedFabSize = 0

    private var fabMargin = 0

    /**
     * Attached buttons keyed by page followed by key; an entry is added only once the delayed
     * attach runs.
     */
    private val pageKeyToFab = HashMap<String, View>()

    /**
     * Bottom margin each button had before setPageInt first shifted it, so later offsets replace
     * each other instead of piling up.
     */
    private val baseBottomMargins = HashMap<String, Int>()

    /**
     * 此处将不同Tab的Fab隐藏状态分开维护，以page + key作为key。
     */
    private val forceHideFlags = HashMap<String, Boolean>()

    /**
     * The icon URL is read from settings on first use and then kept, so later settings changes do
     * not reach it.
     */
    private val iconUrlLazy = lazy {
        val opinionSettings = OpinionSettingsRepository.getSettingHolder()
            .value as OpinionSettings
        opinionSettings.editorEntries?.icon
    }

    private val iconUrl by iconUrlLazy

    override fun reportPageView(
        rootView: ViewGroup,
        page: String,
        key: String,
        eventParamHelper: EventParamHelper
    ) {
        this.reportPageViewWithExtras(rootView, page, key, eventParamHelper, null, null)
    }

    override fun reportPageViewWithExtras(
        rootView: ViewGroup,
        page: String,
        key: String,
        eventParamHelper: EventParamHelper,
        extra1: String?,
        extra2: String?
    ) {
        // Nothing is shown unless at least one of the two features is on.
        if (!ServiceManager.getService(FeatureFlagService::class.java)
                .isUgcEnabled() && !ServiceManager.getService(FeatureFlagService::class.java)
                .isOpinionEnabled()
        ) {
            return
        }
        // A page and key that already have an attached button get no second one.
        if (pageKeyToFab.containsKey(page + key)) {
            return
        }
        val settings = OpinionSettingsRepository.getSettingHolder().value as OpinionSettings
        val editorEntries = settings.editorEntries
        // Only an explicit absence from the page list stops here. When the entries or their list
        // are null the comparison is not false, so a button is still built, and bindFabWithExtras
        // then hides it.
        if (editorEntries?.entities?.contains(page) == false) {
            return
        }
        val context = rootView.context
        if (cachedFabSize == 0) {
            cachedFabSize = 56.dpToPx(context).toInt()
            fabMargin = 16.dpToPx(context).toInt()
        }
        var topOffset = 0
        // With the search entry on, and the last setPageInt margin not equal to minus 48 dp in
        // pixels, 48 dp of extra space is added; only padded pages use it.
        if (SearchServiceLocator.getSearchEntry().isEnabled() && bottomOffset != -48.dpToPx(
                BaseApplication.getInst()
            ).toInt()
        ) {
            topOffset = 48
        }
        val needPadding = when (page) {
            "channel_headline", "nearby_post", "channel_football" -> true
            else -> false
        }
        // Example: a padded page with the extra space gives (48 + 16) dp = 64 dp of bottom margin;
        // every other case gives 16 dp.
        val offset = (if (needPadding) (topOffset + 16).dpToPx(context) else 16.dpToPx(
            context
        )).toInt()
        val fab = SSImageView(context)
        // The extras go in swapped here and are swapped back for the listener, so the caller's
        // extra1 ends up as fileId1 and extra2 as fileId2 when publishing.
        bindFabWithExtras(fab, page, extra2, extra1, eventParamHelper)
        // Only RelativeLayout and CoordinatorLayout roots get layout params set here.
        if (rootView is RelativeLayout) {
            val fabLayoutParams =
                RelativeLayout.LayoutParams(cachedFabSize, cachedFabSize).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    setMargins(0, 0, fabMargin, offset)
                }
            fab.layoutParams = fabLayoutParams
        } else if (rootView is CoordinatorLayout) {
            val fabLayoutParams =
                CoordinatorLayout.LayoutParams(cachedFabSize, cachedFabSize).apply {
                    gravity = Gravity.BOTTOM or Gravity.END
                    setMargins(0, 0, fabMargin, offset)
                }
            fab.layoutParams = fabLayoutParams
        }

        // The map is filled only when this runs, so two calls made before it runs each create a
        // button; the second check keeps only the first one attached and stored.
        rootView.postDelayed({
            if (!pageKeyToFab.containsKey(page + key)) {
                rootView.removeView(fab)
                rootView.addView(fab)
                pageKeyToFab[page + key] = fab
            }
        }, 10)

        // A hide flag recorded earlier for this page and key keeps the new button gone.
        val force = forceHideFlags[page + key] ?: false
        if (force) {
            ViewUtils.setVisibility(fab, View.GONE)
        }
    }

    /**
     * Drops only the map entry and leaves the view in its parent, so the next report call for this
     * page and key builds and attaches a new button.
     */
    override fun setPageString(page: String, key: String) {
        pageKeyToFab.remove(page + key)
    }

    /**
     * pageKey is the page and key already joined. With no attached button the call returns before
     * recording the flag.
     */
    override fun setPageBoolean(pageKey: String, forceHide: Boolean) {
        val fab = pageKeyToFab[pageKey] ?: return
        forceHideFlags[pageKey] = forceHide
        if (forceHide) {
            // Cancelling fires the listener's cancel callback, so the tag is reset after it; a
            // later animateFab(view, true) then is not skipped.
            fab.animate().cancel()
            fab.setTag(R.id.is_opinion_entry_animating, false)
            ViewUtils.setVisibility(fab, View.GONE)
        } else {
            this.animateFab(fab, !forceHide)
        }
    }

    /**
     * Shifts the bottom margin by marginBottom from the first recorded base. Example: a base of 48
     * px with 100 gives 148; a later 50 gives 98, not 198. A zero base is read again on each call.
     */
    override fun setPageInt(pageKey: String, marginBottom: Int) {
        val fab = pageKeyToFab[pageKey]
        if (fab is SSImageView) {
            val fabLayout = fab.layoutParams as? ViewGroup.MarginLayoutParams
            if (fabLayout != null) {
                // Stored once for all pages, this value feeds the search-bar check for buttons
                // created afterwards.
                bottomOffset = marginBottom
                var base = baseBottomMargins[pageKey]
                if (base == null || base == 0) {
                    base = fabLayout.bottomMargin
                    baseBottomMargins[pageKey] = base
                }
                fabLayout.bottomMargin = base + marginBottom
                fab.layoutParams = fabLayout
            }
        }
    }

    /**
     * Makes the view visible as the grow-in starts and records the target state when the animation
     * ends or is cancelled.
     */
    private class ShowFabAnimationListener(
        private val view: View,
        private val visible: Boolean
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            view.setTag(R.id.is_opinion_entry_animating, visible)
        }

        override fun onAnimationCancel(animator: Animator) {
            view.setTag(R.id.is_opinion_entry_animating, visible)
        }

        override fun onAnimationStart(animator: Animator) {
            ViewUtils.setVisibility(view, View.VISIBLE)
        }

    }

    /**
     * Sets the view gone only when the shrink finishes; a cancelled shrink leaves its visibility
     * as it was.
     */
    private class HideFabAnimationListener(
        private val view: View,
        private val visible: Boolean
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            view.setTag(R.id.is_opinion_entry_animating, visible)
            ViewUtils.setVisibility(view, View.GONE)
        }

        override fun onAnimationCancel(animator: Animator) {
            view.setTag(R.id.is_opinion_entry_animating, visible)
        }

        override fun onAnimationStart(animator: Animator) {

        }

    }

    /**
     * The animating tag holds the last requested state, not whether an animation is running. A
     * request equal to it is ignored, and a fresh view has no tag, so its first call always
     * animates. Both directions run alpha and scale together for 200 ms.
     */
    fun animateFab(view: View?, visible: Boolean) {
        view ?: return
        if (view.getTag(R.id.is_opinion_entry_animating) == visible) {
            return
        }
        view.setTag(R.id.is_opinion_entry_animating, visible)
        if (visible) {
            view.animate().alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(200)
                .setListener(ShowFabAnimationListener(view, visible))
                .start()
        } else {
            view.animate().alpha(0f)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .setListener(HideFabAnimationListener(view, visible))
                .start()
        }
    }

    /**
     * @param fab 发帖的浮动按钮
     * @param page 用于判断是否显示
     * @param eventParamHelper 埋点
     */
    override fun bindFab(fab: SSImageView, page: String, eventParamHelper: EventParamHelper) {
        bindFabWithExtras(fab, page, null, null, eventParamHelper)
    }

    override fun bindFabWithExtras(
        fab: SSImageView,
        page: String,
        extra1: String?,
        extra2: String?,
        eventParamHelper: EventParamHelper
    ) {
        val settings = OpinionSettingsRepository.getSettingHolder().value as OpinionSettings
        val editorEntries = settings.editorEntries
        // A missing list, or a page not in it, hides the button and skips the icon and click
        // setup.
        if (editorEntries == null || editorEntries.entities == null) {
            ViewUtils.setViewVisibility(fab, View.GONE)
            return
        }

        if (editorEntries.entities?.contains(page) != true) {
            ViewUtils.setViewVisibility(fab, View.GONE)
            return
        }

        ViewUtils.setViewVisibility(fab, View.VISIBLE)

        // Elevation is set only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fab.elevation = 8.dpToPx(BaseApplication.getInst())
        }

        // Without an icon URL, the bundled write icon is shown on the entrance background.
        // Otherwise the remote image fills the button, with the write icon as its placeholder.
        if (TextUtils.isEmpty(iconUrl)) {
            fab.scaleType = ImageView.ScaleType.CENTER
            fab.setBackgroundResource(R.drawable.entrance_bg)
            fab.setImageResource(R.drawable.vector_ic_write)
        } else {
            fab.scaleType = ImageView.ScaleType.FIT_XY
            fab.setBackgroundResource(0)
            fab.resize(cachedFabSize.dpToPx(BaseApplication.getInst()).toInt(),
                cachedFabSize.dpToPx(BaseApplication.getInst())
                    .toInt()).placeholder(R.drawable.vector_ic_write).load(iconUrl)
        }

        fab.setOnClickListener(
            FabClickListener(
                page,
                eventParamHelper,
                extra2,
                extra1
            )
        )
    }

    /**
     * Opens the publish page for the bound page and reports a publish click; the nearby page goes
     * through a tag chooser first.
     */
    class FabClickListener(
        private val pageName: String,
        private val eventParamHelper: EventParamHelper,
        private val extra2: String?,
        private val extra1: String?
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The view must belong to a FragmentActivity, or this cast throws.
            val activity = v.getActivity4() as FragmentActivity

            // Shared publish call: extra2 becomes fileId1, extra1 becomes fileId2, and sync
            // platforms is fixed at 0.
            val openOpinionPostPageWithExtraParam = { extra: NearbyTypeExtras? ->
                OpinionNavigator.opinionService
                    ?.publishUgc(
                        page = pageName,
                        eventParamHelper = eventParamHelper,
                        context = activity,
                        fileId1 = extra2,
                        fileId2 = extra1,
                        syncPlatforms = 0,
                        nearbyExtras = extra
                    )
            }

            if (pageName == "nearby_post") {
                NearbyServiceProxy.requestNearby(activity, null) {
                    // A null result or an empty tag list is treated as a network failure.
                    if (it?.postTags.isNullOrEmpty()) {
                        ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
                    } else {
                        val dialogManager = activity.supportFragmentManager
                        // A chooser already present under this tag is reused, so repeated taps do
                        // not stack dialogs. It is shown only if not yet added, and its listener
                        // is replaced on each tap.
                        val dialog = dialogManager
                            ?.findFragmentByTag("PostEntryDialogFragment") as? TagChooserDialog ?: TagChooserDialog()
                        if (!dialog.isAdded) {
                            dialog.show(dialogManager, "PostEntryDialogFragment")
                        }
                        dialog.itemSelectedListener = { postEntranceItem: NearbyPostEntranceItem ->
                            val extra =
                                NearbyTypeExtras().apply {
                                    // A missing type becomes -1, both in the extras and for the
                                    // category label.
                                    nearbyTypeId = postEntranceItem.type ?: -1
                                    nearbyTypeName = postEntranceItem.tagName
                                }
                            openOpinionPostPageWithExtraParam(extra)

                            val publishClickEvent = PublishClickEvent().apply {
                                setClickBy(pageName)
                                setPublishContent(PublishEvent.getCategoryLabel(postEntranceItem.type ?: -1))
                            }
                            StatisticSender.sendOpinionSdkEvent(BaseApplication.getInst(), publishClickEvent)
                        }
                    }
                }
            } else {
                openOpinionPostPageWithExtraParam(null)
            }

            // This generic click event is sent on every tap, so picking a nearby tag produces a
            // second event that carries the category.
            val publishClickEvent = PublishClickEvent()
            publishClickEvent.setClickBy(pageName)
            StatisticSender.sendOpinionSdkEvent(BaseApplication.getInst(), publishClickEvent)
        }
    }

    /**
     * Only the two listed page values map to "football"; every other value, null included, gives
     * null.
     */
    override fun getPageParam(page: String?): String? {
        return if (page == "180" || page == "545") {
            "football"
        } else {
            null
        }
    }
}
