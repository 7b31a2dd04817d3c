/*
 * Hosts the immersive video feed in one ImmersiveVideoFeedFragment. launch stores a one-item
 * FeedPageState in AppData and navigates to the immersive video route with the request's extras.
 * onCreate then reuses a restored fragment or builds a new one from the intent extras. Back
 * presses, the back button and slide-back all reach the fragments first; leaving then ends in
 * finishToHome or in the base slide-back handling.
 */
package com.ss.android.application.article.feed.immersive

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.ViewGroupProvider
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.ContentSourceHolder
import com.ss.android.topbuzz.feature.contract.DetailPageView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.page.slideback.ImmersedStatusBarHelper
import com.ss.android.utils.app.ActivityUtils
import java.io.Serializable

class ImmersiveVideoFeedActivity : AbsSlideBackActivity(), ViewGroupProvider,
    ContentSourceHolder {

    companion object {
        fun launch(
            activity: Activity,
            eventParamHelper: EventParamHelper?,
            feedItem: FeedItem?,
            listType: Int,
            groupId: Long?,
            sourceCategory: String?,
            poiItem: PoiItem?,
            title: String?,
            position: String?,
            fromNotification: Boolean
        ) {
            // An empty key is used when the item, its article or its itemKey is missing; the
            // one-item list holds feedItem even when it is null.
            val articleListCacheKey = feedItem?.article?.itemKey ?: ""
            val feedState = FeedPageState().apply {
                items = listOf(feedItem)
                this.position = 0
            }
            // The state is stored under listType and this key, and the same key is also passed
            // below as article_list_data_key.
            AppData.getInstance().putFeedPageState(feedState, listType, articleListCacheKey)
            val paramHelper = EventParamHelper(
                eventParamHelper,
                "ImmersiveVideoFeedActivity"
            )
            paramHelper.putValue("source_category_name", sourceCategory)
            // category_parameter is the group id as text, or null when groupId is null; onCreate
            // later overwrites it.
            val categoryParameter = groupId?.toString()
            com.bytedance.router.h.a(activity, "//topbuzz/immersive_video")
                .a("group_id", groupId as Serializable?)
                .a("source_category", sourceCategory)
                .a("category_parameter", categoryParameter)
                .a("poi_item", poiItem as Parcelable?)
                .a("from_notification", fromNotification)
                .a("title", title)
                .a("list_type", listType)
                .a("category", position)
                .a("article_list_data_key", articleListCacheKey)
                .a("arouter_extra_bundle_9527", paramHelper.toBundle(null))
                .a()
        }
    }

    /**
     * Assigned on every path of onCreate; getFragment and getContentSource throw if called before
     * that.
     */
    private lateinit var fragment : ImmersiveVideoFeedFragment

    private val mRootViewGroup: ViewGroup by lazy {
        findViewById<ViewGroup>(R.id.root_view)
    }

    override fun getContentSource(): DetailPageView = getFragment()

    override fun getContainerView(): ViewGroup = findRootViewGroup()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            initFragment()
        }
        findViewById<SSImageView>(R.id.immersive_video_feed_back)?.setOnClickListener {
            notifyFragmentsFinish()
        }
        // The container is searched for a restored fragment only on recreation; if none is found,
        // a new one is created as on a fresh start.
        val restored = savedInstanceState?.let {
            supportFragmentManager.findFragmentById(R.id.immersive_container) as? ImmersiveVideoFeedFragment
        }
        if (restored != null) {
            fragment = restored
        } else {
            fragment = ImmersiveVideoFeedFragment()
            // A missing group_id reads as 0, so category_parameter becomes "0"; the extras,
            // including this value, then become the fragment arguments.
            val groupId = intent.getLongExtra("group_id", 0L)
            intent.putExtra("category_parameter", "$groupId")
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction().replace(
                R.id.immersive_container, fragment
            ).commit()
        }
    }

    override fun createSlideBackHelper(): ImmersedStatusBarHelper.ImmersedStatusBarConfig {
        return ImmersedStatusBarHelper.ImmersedStatusBarConfig()
            .setStatusBarColor(R.color.red)
    }

    override fun getLayoutId(): Int {
        return R.layout.immersive_video_feed_activity
    }

    override fun getFragment(): ImmersiveVideoFeedFragment = fragment

    /**
     * The result is set before finishing, and every ImmersiveVideoFeedFragment is told to finish
     * first.
     */
    private fun notifyFragmentsFinish() {
        setResult(Activity.RESULT_OK, Intent())
        supportFragmentManager.fragments.forEach {
            (it as? ImmersiveVideoFeedFragment)?.let { fragment -> fragment.finishFragment()}
        }
        finishToHome()
    }

    private fun findRootViewGroup(): ViewGroup {
        return mRootViewGroup
    }

    private fun finishToHome() {
        // As task root, the activity finishes and starts the home intent with quick_launch set;
        // otherwise it finishes in place without opening another screen.
        val intent: Intent? = if (isTaskRoot) {
            ActivityUtils.getHomeIntent(this, AppConstants.PACKAGE_NAME)
        } else {
            null
        }
        if (intent != null) {
            finish()
            intent.putExtra("quick_launch", true)
            startActivity(intent)
        } else {
            // finishAfterTransition requires API 21; older devices fall back to the base finish.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition()
            } else {
                super.finish()
            }
        }
    }

    override fun onBackPressed() {
        // Every fragment is offered the back press, even after one has handled it; the activity
        // leaves only if none did.
        var handled = false
        supportFragmentManager.fragments.forEach {
            val fragment = it as? ImmersiveVideoFeedFragment
            if (fragment?.handleBack() == true) {
                handled = true
            }
        }
        if (!handled) {
            finishToHome()
        }
    }

    override fun onSlideBackFinish() {
        // Fragments get onSwipeExit before the base class completes the slide-back.
        supportFragmentManager.fragments.forEach {
            val fragment = it as? ImmersiveVideoFeedFragment
            fragment?.onSwipeExit()
        }
        super.onSlideBackFinish()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Fragments are removed after super.onDestroy with commitAllowingStateLoss, which does
            // not throw when state has already been saved.
            supportFragmentManager?.apply {
                fragments.forEach {
                    if (it != null) {
                        beginTransaction().remove(it).commitAllowingStateLoss()
                    }
                }
            }
        } catch (e: Exception) {
            // failures while detaching fragments on destroy are ignored
        }
    }
}
