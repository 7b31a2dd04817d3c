/*
 * Shows a share sheet of action columns, each a horizontal row of items, plus one slot that holds
 * either a share row (APK or invite) or a remote activity banner. setupViews sets up the share row
 * from stored settings and then starts loadShareBanner. That fetches a banner on an API
 * dispatcher, reusing a cached response while it is fresh and in the current language, and on the
 * main dispatcher swaps the row for the banner. The outer adapter hands each column's list to
 * onColumnBound, which gives that column its own horizontal adapter. Share outcomes go through
 * shareCallback, which writes them onto the shared eventParamHelper before sending a statistics
 * event.
 */
package com.ss.android.buzz.share

import android.Manifest
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.router.SmartRouter
import com.google.gson.JsonParser
import com.ss.android.application.article.share.ShareActionDialog
import com.ss.android.application.article.share.refactor.BuzzShareAction
import com.ss.android.application.article.share.refactor.content.ApkShareParams
import com.ss.android.application.article.share.refactor.strategy.ShareStrategyFactory
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BannerResult
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.contactpermission.ContactPermissionHelper
import com.ss.android.buzz.event.BuzzEvents
import com.ss.android.buzz.router.SchemaOpener
import com.ss.android.buzz.util.ApkShareUtil
import com.ss.android.buzz.util.ShareCallback
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionAdapter
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.detailaction.SpacingItemDecoration
import com.ss.android.detailaction.WrapHeightLinearLayoutManager
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.AbsNetworkClient
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.recyclerview.DividerItemDecoration
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.ApiConfig
import com.ss.android.utils.ErrorReporter
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.app.ActivityUtils
import com.ss.android.utils.app.AppLocaleManager
import com.ss.android.utils.app.ParamBuilder
import com.ss.android.utils.network.BaseResp
import com.ss.android.utils.network.ForbiddenException
import com.ss.android.utils.network.ServerRespException
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BuzzDetailActionDialog(
    context: Activity,
    cancelable: Boolean,
    private val shareConfig: ParaInfo?,
    listener: ActionDialog.OnItemClickListener<*, *>?,
    data: List<List<DetailActionItem>>,
    private val eventParamHelper: EventParamHelper,
    val networkClient: AbsNetworkClient,
    val requestContext: ApiConfig
) : ShareActionDialog(context, cancelable, shareConfig, listener, data) {

    /**
     * Container of the activity banner, looked up in setupViews; its click listener opens the
     * banner link.
     */
    private var bannerParent: View? = null
    /**
     * Row for sharing the app or inviting friends; setupViews and later loadShareBanner both set
     * its visibility, and the banner result, arriving last, wins.
     */
    private var apkShareView: View? = null

    // spacing between the items of one column, added once per column
    private val columnItemDecoration: RecyclerView.ItemDecoration =
        SpacingItemDecoration(0, ViewUtils.dp2px(context, 6).roundToInt())

    override val layoutId: Int = R.layout.buzz_action_dialog

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return DividerItemDecoration(
            context,
            R.drawable.share_panel_divider,
            16,
            16,
            false
        );
    }

    /**
     * Runs on every bind of a column, including recycled ones, so the layout manager, visibility
     * and adapter are reset each time; an empty column is hidden and gets no adapter.
     */
    override fun onColumnBound(recyclerView: RecyclerView, list: List<DetailActionItem>) {
         recyclerView.layoutManager = WrapHeightLinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        recyclerView.setHasFixedSize(true)
        if (list.isEmpty()) {
            ViewUtils.setVisibility(recyclerView, GONE)
            return
        }
        ViewUtils.setVisibility(recyclerView, VISIBLE)
        recyclerView.adapter = DetailActionAdapter(context, listener, list, this, topPadding, bottomPadding)
        // Decorations are compared by reference with the single shared instance, so a recycled
        // RecyclerView that already carries it does not get a second copy, which would apply the
        // spacing twice.
        var flag = true
        if (recyclerView.itemDecorationCount > 0) {
            for (i in 0 until recyclerView.itemDecorationCount) {
                if (recyclerView.getItemDecorationAt(i) == columnItemDecoration) {
                    flag = false
                    break
                }
            }
        }
        if (flag) {
            recyclerView.addItemDecoration(columnItemDecoration)
        }
    }

    override fun cancel() {
        super.cancel()
        dismiss()
    }

    override fun setupViews() {
        super.setupViews()

        // Both views come from dialogLayout, so they stay null if it lacks these ids, and every
        // later use of them is null-guarded.
        bannerParent = dialogLayout?.findViewById(R.id.net_banner_parent)
        apkShareView = dialogLayout?.findViewById(R.id.buzz_action_dialog_share_apk_layout)
        apkShareView?.let { apkView ->
            BuzzSPModel.shareDialogTitleConfig.value.let { config ->
                if (config.inviteFriendsEnable ?: false) {
                    apkView.visibility = VISIBLE
                    // find the text view and update text
                    apkView.findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint)!!.apply {
                        text = config.inviteText
                    }
                    // deal with the click event
                    apkView.setOnClickListener {
                        shareWithPermissionCheck()
                    }
                } else {
                    // Otherwise the row is shown only when ActivityUtils returns a non-empty APK
                    // share text, and a click shares the APK to WhatsApp and then closes the
                    // dialog.
                    val text = ActivityUtils.getApkShareText(context)
                    apkView.visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
                    apkView.setOnClickListener {
                        shareApkToWhatsapp()
                        dismiss()
                    }

                    val shareIv = apkView.findViewById<View>(R.id.share_icon)
                    val shareBtn = apkView.findViewById<View>(R.id.share_btn)
                    // A true setting shows the button and hides the icon, false does the reverse;
                    // both views must exist in the row.
                    if (BuzzSPModel.shareDialogActionIconVisibility.value) {
                        shareIv!!.visibility = GONE
                        shareBtn!!.visibility = VISIBLE
                    } else {
                        shareIv!!.visibility = VISIBLE
                        shareBtn!!.visibility = GONE
                    }

                    // The stored WhatsApp text wins; when it is null or empty, the string resource
                    // is formatted with the app name instead.
                    dialogLayout?.findViewById<TextView>(R.id.buzz_action_dialog_share_apk_hint)?.let { hint ->
                        val str = BuzzSPModel.shareApkToWhatsappText.value
                        hint.text = if (str.isNullOrEmpty()) {
                            hint.context.getString(R.string.buzz_share_apk_to_whatsapp, hint.context.getString(R.string.app_name))
                        } else {
                            str
                        }
                    }
                }
            }
        }

        // Started after the share row is configured, because the banner result may hide or show
        // that row again.
        loadShareBanner()
        StatisticSender.send(BuzzEvents.MoreButtonClick())
        ViewCompat.setNestedScrollingEnabled(dialogRecyclerView, false)
    }

    /**
     * Outer adapter with one ColumnViewHolder per entry in items; each column's inner RecyclerView
     * is filled by onColumnBound.
     */
    override val adapter : RecyclerView.Adapter<ActionDialog.ColumnViewHolder> = object : RecyclerView.Adapter<ActionDialog.ColumnViewHolder>() {

        override fun onBindViewHolder(holder: ActionDialog.ColumnViewHolder, position: Int) {
            this@BuzzDetailActionDialog.onColumnBound(holder.recyclerView, items[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionDialog.ColumnViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.abs_action_column, parent, false)
            return ActionDialog.ColumnViewHolder(view);
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private fun loadShareBanner() {
        // The fetch, including any blocking network call, runs on the API dispatcher, and views
        // are touched only after switching to the main dispatcher.
        CoroutineScope(ThreadPools.apiDispatcher).launch {
            val data = fetchBannerData()
            withContext(ThreadPools.fastMainDispatcher) {
                // Only the first banner is used; a banner replaces the share row, and a missing
                // image or click URL becomes an empty string.
                val banner = data.banners?.firstOrNull()
                if (banner != null) {
                    apkShareView?.visibility = GONE  // 覆盖Apk分享
                    val url = banner.bannerImage?.getFirstUrl() ?: ""
                    val bannerClickUrl = banner.bannerClickUrl ?: ""
                    // A server-supplied interval, in hours, replaces the stored one and decides
                    // how long the next cached response counts as fresh.
                    banner.refreshInterval?.let { interval ->
                        BannerSettings.bannerRefreshInterval = interval
                    }

                    showBannerImage(url, bannerClickUrl)
                    reportBannerShow(bannerClickUrl)
                }
                // A null or empty banner list makes the share row visible again, regardless of the
                // visibility setupViews chose for it.
                if (data.banners.isNullOrEmpty()) {
                    apkShareView?.visibility = VISIBLE
                }
            }
        }
    }

    /**
     * Both banner events carry the click URL under the key url.
     */
    private fun reportBannerShow(url: String) {
        ActivityBannerShowEvent()
            .apply { combineMapV3(mapOf("url" to url)) }
            .let {
                StatisticSender.send(it)
            }
    }

    private fun reportBannerClick(url: String) {
        ActivityBannerClickEvent()
            .apply { combineMapV3(mapOf("url" to url)) }
            .let {
                StatisticSender.send(it)
            }

    }

    /**
     * The image and the click handler are set only inside the url null check; a click reports the
     * event first and then opens the link through SchemaOpener.
     */
    private fun showBannerImage(url: String?, bannerClickUrl: String?) {
        url?.let { src ->
            bannerParent?.findViewById<SSImageView>(R.id.iv_activity_banner)?.apply {
                setPlaceholderRes(R.drawable.default_simple_image_holder_listpage)?.loadUrl(src)
            }
        }

        url?.let {
            bannerParent?.setOnClickListener {
                bannerClickUrl?.let {
                    reportBannerClick(it)
                }

                bannerClickUrl?.let {
                    SchemaOpener.instance.openUrl(context, it)
                }
            }
        }
    }

    /**
     * Runs off the main thread. Returns the cached banner response when the last fetch is fresh
     * and the locale matches, otherwise calls the network. Failures do not escape: the cache path
     * falls back to the network, and the network path falls back to a default BannerResult.
     */
    private fun fetchBannerData(): BannerResult {
        val lastTime = BannerSettings.bannerLastShowTime
        // Fresh means a nonzero last fetch time less than bannerRefreshInterval hours ago. For
        // example, an interval of 2 gives 7,200,000 ms, so a fetch 3,600,000 ms ago is reused and
        // one 8,000,000 ms ago is not.
        if (lastTime != 0L && (System.currentTimeMillis() - lastTime) < BannerSettings.bannerRefreshInterval * 3600_000L) {
            // Cached data is reused only in the language it was fetched in.
            if (BannerSettings.bannerLanguage == AppLocaleManager.AppLocale().language) {
                BannerSettings.bannerResult.let { cache ->
                    if (!TextUtils.isEmpty(cache)) {
                        try {
                            val bannerResultBaseResp =
                                GsonProvider.getDefaultGson().fromJson<BaseResp<BannerResult>>(
                                    cache,
                                    CachedBannerResponseType().type
                                )

                            // These throws are caught just below, so a cached 403, an error body
                            // or null data is logged and the network is asked instead.
                            return when {
                                bannerResultBaseResp.permissionStatus == 403 -> {
                                    throw ForbiddenException(bannerResultBaseResp.permissionStatus)
                                }
                                !bannerResultBaseResp.isSuccess -> {
                                    throw ServerRespException(
                                        bannerResultBaseResp.errorCode,
                                        null,
                                        JsonParser().parse(cache)
                                    )
                                }
                                else -> bannerResultBaseResp.data?: throw NullPointerException()
                            }
                        } catch (e: Exception) {
                            ErrorReporter.logError(e)
                        }
                    }
                }
            }
        }

        // Banner URL built from requestContext.apiHost and requestContext.timeout, with the query
        // parameter type=1.
        val urlBuilder = ParamBuilder("${requestContext.apiHost}/api/${requestContext.timeout}/community/banner").apply {
            add("type", 1)
        }

        return try {
            networkClient.get(urlBuilder.build()).let {
                // The raw body, time and language are stored before parsing, so the cache holds
                // whatever arrived; the cache path checks it again on each read.
                BannerSettings.bannerResult = it
                BannerSettings.bannerLastShowTime = System.currentTimeMillis()
                BannerSettings.bannerLanguage = AppLocaleManager.AppLocale().language
                val bannerResultBaseResp =
                    GsonProvider.getDefaultGson().fromJson<BaseResp<BannerResult>>(
                        it,
                        NetworkBannerResponseType().type
                    )
                when {
                    bannerResultBaseResp.permissionStatus == 403 -> {
                        throw ForbiddenException(bannerResultBaseResp.permissionStatus)
                    }
                    !bannerResultBaseResp.isSuccess -> {
                        throw ServerRespException(
                            bannerResultBaseResp.errorCode,
                            null,
                            JsonParser().parse(it)
                        )
                    }
                    else -> bannerResultBaseResp.data?: throw NullPointerException()
                }
            }
        } catch (e: Exception) {
            // Any failure, whether network or parse, yields a default BannerResult, so exceptions
            // from here do not reach the coroutine in loadShareBanner.
            BannerResult()
        }
    }

    /**
     * Shares only after the contact permission request: when granted, it shares via ApkShareUtil
     * with shareCallback; when denied, it reports no_permission through the same callback; both
     * paths close the dialog.
     */
    private fun shareWithPermissionCheck() {
        ContactPermissionHelper.requestContactPermission(activity,
            eventParamHelper,
            permissionCallback = object : PermissionCallback {
                override fun onGranted() {
                    ApkShareUtil.share(
                        context,
                        networkClient,
                        requestContext,
                        shareCallback,
                        "floating_window_multi"
                    )
                    dismiss()
                }

                override fun onDenied(permissions: List<String>) {
                    ToastUtils.show(R.string.buzz_error, Toast.LENGTH_SHORT)
                    // When the system says no rationale should be shown, the user is also routed
                    // to the invite page.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                        SmartRouter.buildRoute(activity, "//buzz/invite")
                            .withParam("extra_from", "invite_friend_page")
                            .open()
                    }

                    shareCallback.onResult(false, "no_permission")
                    dismiss()
                }
            })
    }

    /**
     * Each result adds or overwrites result, one_click_share_position and error_code on the shared
     * eventParamHelper, then sends OneClickShare with that helper.
     */
    val shareCallback : ShareCallback = object : ShareCallback {
        override fun onResult(success: Boolean, errorCode: String) {
            if (success) {
                ToastUtils.show(R.string.buzz_invited, Toast.LENGTH_SHORT)
                eventParamHelper.addParam("result", "success")
            } else {
                ToastUtils.show(R.string.buzz_error, Toast.LENGTH_SHORT)
                eventParamHelper.addParam("result", "fail")
            }
            eventParamHelper.addParam("one_click_share_position", "floating_window")
            eventParamHelper.addParam("error_code", errorCode)
            StatisticSender.send(BuzzEvents.OneClickShare(eventParamHelper))
        }

    }

    private fun shareApkToWhatsapp() {
        // The scope is built from contextJob(context) and the main dispatcher rather than from a
        // scope owned by this dialog.
        val stateScope = CoroutineScope(contextJob(context) + ThreadPools.fastMainDispatcher)
        stateScope.launch {
            // Labels the entry point as the card more banner when the menu's paraName is
            // buzz_card_more, and as the navigation bar banner otherwise.
            val enterFrom = if (actionMenu?.paraName == "buzz_card_more") {
                "buzz_card_more_banner"
            } else {
                "navigation_bar_banner"
            }
            // make a strategy
            val pathParam: ApkShareParams = ApkShareParams(enterFrom, "z_apk")
            // The strategy factory is looked up as a service; it builds a WhatsApp APK share
            // strategy for this context, which is executed at once.
            ServiceManager.getService(ShareStrategyFactory::class.java).run {
                val strategy = this.buildShareAppStrategyByContext(pathParam,
                    eventParamHelper, BuzzShareAction.WHATSAPP_APK, context, null)
                strategy.execute()
            }
        }
    }

    /**
     * Both paddings are converted to pixels and rounded on every read, and they are passed to each
     * column's DetailActionAdapter.
     */
    override val topPadding get() = ViewUtils.dpToPx(context, 48f).roundToInt()
    override val bottomPadding get() = ViewUtils.dpToPx(context, 60f).roundToInt()
}
