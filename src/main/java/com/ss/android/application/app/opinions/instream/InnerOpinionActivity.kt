/*
 * Opens a single-item opinion feed, or hands the request to the immersive video feed, and wires
 * its back navigation. launch stores a feed page state in shared app data, keyed by list type and
 * item key, then passes that key and the other values as route extras. onCreate styles the status
 * bar, inflates the layout and calls setupViews, which builds an InnerOpinionFragment from the
 * intent extras. Both the title-bar back button and the system back key pass the event to each
 * InnerOpinionFragment before returnToHome closes the screen.
 */
package com.ss.android.application.app.opinions.instream

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.bytedance.i18n.business.framework.legacy.service.url.AppConstants
import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.h
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.mainpage.ViewGroupProvider
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.feed.immersive.ImmersiveVideoFeedActivity
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.PoiItem
import com.ss.android.framework.page.slideback.AbsSlideBackActivity
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.topbuzz.feature.contract.DetailPageView
import com.ss.android.topbuzz.feature.contract.ModelSource
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.utils.StatusBarUtils
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.kit.string.StringUtils
import java.io.Serializable

open class InnerOpinionActivity : AbsSlideBackActivity(), ViewGroupProvider, ModelSource {

    /**
     * Assigned only in setupViews, so reading model before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var fragment: InnerOpinionFragment

    /**
     * The lookup runs once and is cached, so it must not be read before setContentView in
     * onCreate.
     */
    private val mRootViewGroup: ViewGroup by lazy { findViewById<ViewGroup>(getRootViewId()) }

    companion object {
        fun launch(
            activity: Activity,
            eventParamHelper: EventParamHelper?,
            feedItem: FeedItem?,
            listType: Int,
            groupId: Long?,
            sourceCategory: String?,
            poiItem: PoiItem?,
            category: String?,
            title: String?,
            fromNotification: Boolean
        ) {
            // Category "541" is shown in the immersive video feed instead
            if (StringUtils.equal(category, "541")) {
                ImmersiveVideoFeedActivity.launch(activity, eventParamHelper, feedItem, listType, groupId, sourceCategory, poiItem, category, title, fromNotification)
                return
            }
            // Falls back to an empty string when the item or its article is null.
            val itemKey = feedItem?.article?.itemKey ?: ""
            // The stored state holds just this one item at position 0, and itemKey is also sent as
            // article_list_data_key so the opened screen can look it up.
            val feedPageState = FeedPageState()
            feedPageState.items = listOf(feedItem)
            feedPageState.position = 0
            AppData.getInstance().putFeedPageState(feedPageState, listType, itemKey)
            // The POI id wins over the group id; with no POI and groupId 42 this is "42", and with
            // both null it stays null.
            val categoryParameter = poiItem?.poiId ?: groupId?.toString()
            val routeParamHelper = EventParamHelper(eventParamHelper, "ImmersiveVideoFeedActivity")
            routeParamHelper.putValue("source_category_name", sourceCategory)
            h.a(activity, "//topbuzz/inner_opinion").a("group_id", groupId as Serializable?).a("source_category", sourceCategory).a("category_parameter", categoryParameter).a("poi_item", poiItem as Parcelable?).a("from_notification", fromNotification).a("title", title).a("category", category).a("list_type", listType).a("article_list_data_key", itemKey).a("arouter_extra_bundle_9527", routeParamHelper.toBundle(null)).a()
        }
    }

    /**
     * The detail-page model is the fragment itself.
     */
    override val model: DetailPageView
        get() = fragment

    override fun getContainerView(): ViewGroup {
        return mRootViewGroup
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The status bar colour is set before the bar is made transparent, and the layout is
        // inflated before setupViews looks up its views.
        setStatusBarColor(resources.getColor(R.color.white))
        StatusBarUtils.setStatusBarTransparent(this as Activity)
        setContentView(getLayoutId())
        setupViews()
    }

    open fun setupViews() {
        val sSImageView = findViewById<SSImageView>(R.id.inner_feed_title_bar_back)
        sSImageView?.setOnClickListener(View.OnClickListener { finishWithResult() })
        val sSTextView = findViewById<SSTextView>(R.id.title_of_inner_feed)
        if (sSTextView != null) {
            // An explicit title extra wins; otherwise the inner title comes from the opinion
            // settings service.
            val stringExtra: CharSequence? = intent.getStringExtra("title")
                ?: (ServiceManager.getService(OpinionSettingProvider::class.java).getSettingHolder().value as OpinionSettings).innerOpinionSetting.innerTitle
            sSTextView.text = stringExtra
        }
        val innerOpinionFragment = InnerOpinionFragment()
        // A missing group_id reads as 0, so an empty category_parameter becomes "0" in that case
        // and, for example, "42" when group_id is 42.
        val longExtra = intent.getLongExtra("group_id", 0L)
        if (StringUtils.isEmpty(intent.getStringExtra("category_parameter"))) {
            intent.putExtra("category_parameter", longExtra.toString())
        }
        // The arguments are taken after the fallback above, so the fragment sees the filled
        // category_parameter.
        innerOpinionFragment.arguments = intent.extras
        fragment = innerOpinionFragment
        supportFragmentManager.beginTransaction().replace(R.id.inner_feed_container, innerOpinionFragment as Fragment).commit()
    }

    /**
     * The result is set to OK before anything closes, and every InnerOpinionFragment is told about
     * the back action. Its return value is ignored, so the screen always closes.
     */
    protected fun finishWithResult() {
        setResult(Activity.RESULT_OK, Intent())
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager != null) {
            val fragments = supportFragmentManager.fragments
            if (fragments != null) {
                for (item in fragments) {
                    val innerOpinionFragment = item as? InnerOpinionFragment
                    innerOpinionFragment?.handleBackPressed()
                }
            }
        }
        returnToHome()
    }

    /**
     * When this activity is the task root, the app's launch intent is started after finishing,
     * marked quick_launch and carrying jump_channel_id as open_category_name only when that extra
     * is non-empty. Otherwise the activity just finishes.
     */
    private fun returnToHome() {
        if (isTaskRoot) {
            val launchIntent = ActivityUtils.getLaunchIntent(this, AppConstants.PACKAGE_NAME)
            val stringExtra = intent.getStringExtra("jump_channel_id")
            if (!StringUtils.isEmpty(stringExtra) && launchIntent != null) {
                launchIntent.putExtra("open_category_name", stringExtra)
            }
            launchIntent?.putExtra("quick_launch", true)
            finish()
            if (launchIntent != null) {
                startActivity(launchIntent)
            }
            return
        }
        finish()
    }

    /**
     * Unlike finishWithResult, this leaves the screen open when any fragment reports the event as
     * handled.
     */
    override fun onBackPressed() {
        var handled = false
        val supportFragmentManager = supportFragmentManager
        if (supportFragmentManager != null) {
            val fragments = supportFragmentManager.fragments
            if (fragments != null) {
                for (item in fragments) {
                    val innerOpinionFragment = item as? InnerOpinionFragment
                    if (innerOpinionFragment != null) {
                        // Every fragment gets the back event; any one handling it stops the default
                        handled = innerOpinionFragment.handleBackPressed() || handled
                    }
                }
            }
        }
        if (!handled) {
            returnToHome()
        }
    }

    /**
     * After super.onDestroy, a removal transaction is built for each non-null fragment, and any
     * exception raised here is swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val sf = supportFragmentManager
            if (sf != null) {
                for (fragment in sf.fragments) {
                    if (fragment != null) {
                        sf.beginTransaction().remove(fragment)
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Open so a subclass can point the container view at a different root id.
     */
    protected open fun getRootViewId(): Int {
        return R.id.root_view
    }

    override fun getLayoutId(): Int {
        return R.layout.inner_opinion_activity
    }
}
