/*
 * Runs a compose screen for a new text, gallery or video post, or for a repost of a feed item
 * taken from the app's page state. OpinionPostViewModel holds three LiveData values: text count,
 * selected media and post state. The activity observes them to update the counter, the toolbar
 * icons and the post button. Button taps go through one debounced listener, and results from the
 * media chooser and privacy screens come back through onActivityResult into the ViewModel. Posting
 * checks the network, login and account status, then picks a path by repost mode or post state,
 * showing a loader and sending result statistics. onCreate must run initData before initViews, and
 * initViews before observeViewModel, because each step reads fields the previous one sets.
 */
package com.ss.android.application.app.opinions.ugc

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.framework.init.service.FeatureProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.album.MediaInfo
import com.bytedance.mediachooser.album.VideoInfo
import com.bytedance.mediachooser.common.ImageChooserConfig
import com.ixigua.touchtileimageview.TransitionViewProvider
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.BaseApplication
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.opinions.OpinionBodyFactory
import com.ss.android.application.app.opinions.imageviewer.OpinionImageViewerFragment
import com.ss.android.application.app.opinions.imageviewer.PureImageViewerActivity
import com.ss.android.application.app.opinions.ugc.list.OpinionImageViewHolder
import com.ss.android.application.app.opinions.ugc.list.OpinionPostAdapter
import com.ss.android.application.app.opinions.ugc.mediachoose.OpinionMediaChooseActivity
import com.ss.android.application.app.opinions.ugc.post.OpinionPostHandler
import com.ss.android.application.app.opinions.ugc.preview.VideoPreviewFragment
import com.ss.android.application.app.opinions.ugc.privacy.OpinionPrivacySettingActivity
import com.ss.android.application.article.detail.newdetail.comment.CommentDraftStore
import com.ss.android.application.article.opinion.OpinionActionCallback
import com.ss.android.application.article.opinion.OpinionCommentCallback
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionPostCallback
import com.ss.android.application.article.opinion.OpinionSettingsRepository
import com.ss.android.application.article.opinion.event.PublishClickEvent
import com.ss.android.application.article.opinion.event.PublishContentChooseResultEvent
import com.ss.android.application.article.opinion.event.UgcPostResultEvent
import com.ss.android.application.article.opinion.ugc.OpinionPostModels
import com.ss.android.application.article.opinion.ugc.OpinionPostModels.OpinionRepostRequest
import com.ss.android.application.article.opinion.ugc.OpinionPostResponse
import com.ss.android.application.article.share.SimpleMentionEditText
import com.ss.android.application.communitystatus.UgcAccountStatusManager
import com.ss.android.article.ugc.upload.publishinfo.GpsInfo
import com.ss.android.article.ugc.upload.publishinfo.PoiInfo
import com.ss.android.article.ugc.upload.publishinfo.UgcPostNormalParams
import com.ss.android.buzz.BuzzGroupPermission
import com.ss.android.buzz.account.QuickLoginHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.page.ArticleAbsActivity
import com.ss.android.framework.permission.PermissionCallback
import com.ss.android.framework.permission.PermissionManager
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.framework.statistic.model.EventUtils.RtRepostEvent
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.network.utils.NetworkUtils
import com.ss.android.uilib.DebouncedOnClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.CommonDialog
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.dpToPx
import com.ss.android.utils.image.ImageViewerUtils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Compose page that subclasses can change through the open id getters, the layout id and the GPS,
 * POI, post-param and event hooks. It implements OpinionPostView so that media taps and removals
 * can reach it through onMediaClick and onMediaRemove.
 */
open class OpinionPostActivity : ArticleAbsActivity(), OpinionPostView {

    protected var postBtn: SSTextView? = null
    private var backBtn: View? = null
    private var loadingProgressView: View? = null
    protected var editText: SimpleMentionEditText? = null
    private var mediaList: RecyclerView? = null
    private var imageBtn: SSImageView? = null
    private var videoBtn: SSImageView? = null
    private var atBtn: SSImageView? = null
    private var hashtagBtn: SSImageView? = null
    private var textCount: SSTextView? = null
    protected var scrollLayout: View? = null

    private lateinit var viewModel: OpinionPostViewModel
    private lateinit var postHandler: OpinionPostHandler
    /**
     * Label the post button shows when not loading. initRepostView replaces it with the repost
     * label, and setLoading puts it back after clearing the button text.
     */
    private lateinit var postBtnText: String
    /**
     * Enabled and greyed icon pairs for the image and video buttons. The post-state observer swaps
     * between them. initViews fills them with non-null assertions, so a drawable that fails to
     * inflate throws during onCreate.
     */
    private lateinit var imageDrawable: VectorDrawableCompat
    private lateinit var imageDrawableUnable: VectorDrawableCompat
    private lateinit var videoDrawable: VectorDrawableCompat
    private lateinit var videoDrawableUnable: VectorDrawableCompat
    /**
     * Set in onCreate before initViews, because the scroll touch listener and the @ and #
     * inserters use it to raise the keyboard.
     */
    protected lateinit var inputMethodManager: InputMethodManager

    /**
     * Defaults to "channel_headline" when the intent has no value. isRepost compares it against
     * three repost sources, so it decides repost mode, the content type and the login source type.
     */
    private var enterFrom: String? = null

    /**
     * Parsed from the intent's JSON extra. It stays null when the extra is missing or parsing
     * throws. In that case submitRepost, the prefill in initViews and the draft clearing in finish
     * all skip their work.
     */
    private var repostRequest: OpinionRepostRequest? = null
    private var repostContainer: FrameLayout? = null

    /**
     * Built with the activity itself, which implements OpinionPostView. The adapter receives its
     * data only through the media-list observer.
     */
    private val adapter = OpinionPostAdapter(this)

    private var privacyBtn: ViewGroup? = null

    /**
     * Comment and share permissions sent with every post kind and copied into result events. They
     * start at defaults and are replaced only by an OK result from the privacy screen, which uses
     * request code 1933.
     */
    private var permission: BuzzGroupPermission =
        BuzzGroupPermission()

    /**
     * Optional extra string from the intent. Only the text-only post path sends it.
     */
    private var postExtra: String? = null

    /*
    * cursor position restored when the page opens; reset to 0 when out of range.
    * */
    private var cursorPosition = 0

    /*
    * true : Opinion feed post edit page;
    * false : repost page;
    * */
    private var notRepost: Boolean = true

    /**
     * These id getters let a subclass use its own layout. initViews finds views and clickListener
     * routes taps using the same getters, so an override must return ids that exist in the layout
     * returned here.
     */
    protected open fun getLayoutId(): Int {
        return R.layout.opinion_post_activity_layout
    }

    protected open fun getEditTextId(): Int {
        return R.id.opinion_post_edit_text
    }

    protected open fun getBackBtnId(): Int {
        return R.id.opinion_post_back
    }

    protected open fun getPostBtnId(): Int {
        return R.id.opinion_post_btn
    }

    protected open fun getLoadingViewId(): Int {
        return R.id.opinion_post_loading_progress_view
    }

    protected open fun getImageBtnId(): Int {
        return R.id.opinion_post_image_btn
    }

    protected open fun getVideoBtnId(): Int {
        return R.id.opinion_post_video_btn
    }

    protected open fun getScrollLayoutId(): Int {
        return R.id.opinion_post_scroll_layout
    }

    protected open fun getTextCountId(): Int {
        return R.id.opinion_post_text_count
    }

    /**
     * The ViewModel must exist before initData writes the post state and feed item. The drawables
     * and views from initViews must exist before the observers start. postHandler is created last
     * because only postContent uses it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTransitionAnim(R.anim.card_slide_in_from_bottom, 0)
        setContentView(getLayoutId())
        setupStatusBar()
        viewModel = ViewModelProviders.of(this).get(OpinionPostViewModel::class.java)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        initData()
        initViews()
        observeViewModel()
        postHandler = OpinionPostHandler(this, contextJob)
    }

    protected open fun initData() {
        // Every page starts in text-only state 0. initViews raises it to 1 for reposts after
        // initData has set notRepost.
        viewModel.getPostState().value = 0
        enterFrom = intent.getStringExtra("enter_from") ?: "channel_headline"

        // Raw value from the intent. initViews may move it to the end of prefilled repost content,
        // and then checks it against the real text length before applying it.
        cursorPosition = intent.getIntExtra("post_cursor_position", 0)
        eventParamHelper.put("click_by", enterFrom)
        // Computed once here. updatePostButton and submitPost branch on this flag, while
        // handleBack and getContentType call isRepost directly; both depend only on enterFrom.
        notRepost = !isRepost()

        // The feed item is handed over through the page state stored under key 17 (a new post
        // has none). Only the first item is used, and the state is removed right away so it is
        // consumed once.
        val pageState = AppData.getInstance().getFeedPageState(17, "")
        if (pageState != null && pageState.items.size > 0) {
            viewModel.setFeedItem(pageState.items[0])
        }
        AppData.getInstance().removeFeedPageState(17, "")

        val repostData = intent.getStringExtra("bundle_opinion_repost_data")
        postExtra = intent.getStringExtra("bundle_opinion_post_extra")

        // Malformed JSON is reported and swallowed, leaving repostRequest null so the page still
        // opens.
        if (!repostData.isNullOrEmpty()) {
            try {
                repostRequest =
                        GsonProvider.getInstance().fromJson(repostData, OpinionRepostRequest::class.java)
            } catch (e: Exception) {
                ThrowableReporter.reportSafely(e)
            }
        }

        // Runs after setFeedItem, so the statistic parameters see the handed-over item. With no
        // item, all fields fall back to null or 0.
        reportRepostInfo()
    }

    /**
     * Fills shared statistic parameters that later events read through eventParamHelper. For a
     * repost of a repost, the item id and root_gid come from mRepostArticle, the original article.
     * For a plain article, they come from the article itself. repost_level defaults to 0 when
     * there is no article.
     */
    private fun reportRepostInfo() {
        val feedItem = viewModel.getFeedItem()
        val article = feedItem?.article
        val repostInfo = article?.mRepostArticle ?: article
        StatisticHelper.putItemIdInfo(eventParamHelper, repostInfo)
        eventParamHelper.put("root_gid", repostInfo?.mGroupId ?: 0L)
        eventParamHelper.put("repost_level", article?.mRepostLevel ?: 0)
    }

    protected open fun initViews() {
        backBtn = findViewById(getBackBtnId())
        postBtn = findViewById(getPostBtnId())
        editText = findViewById(getEditTextId())
        editText?.setAppendSpaceWhenInsertUrl(true)
        mediaList = findViewById(R.id.opinion_media_choose_list_view)
        imageBtn = findViewById(getImageBtnId())
        videoBtn = findViewById(getVideoBtnId())
        atBtn = findViewById(R.id.opinion_post_at_btn)
        hashtagBtn = findViewById(R.id.opinion_post_hashtag_btn)
        textCount = findViewById(getTextCountId())
        scrollLayout = findViewById(getScrollLayoutId())
        repostContainer = findViewById(R.id.opinion_ugc_repost_container)
        loadingProgressView = findViewById(getLoadingViewId())

        privacyBtn = findViewById(R.id.opinion_post_privacy_btn)

        imageDrawable = VectorDrawableCompat.create(
            resources,
            R.drawable.vector_pic,
            null
        )!!
        imageDrawableUnable = VectorDrawableCompat.create(
            resources,
            R.drawable.vector_pic_grey,
            null
        )!!
        videoDrawable = VectorDrawableCompat.create(
            resources,
            R.drawable.vector_dashboard,
            null
        )!!
        videoDrawableUnable = VectorDrawableCompat.create(
            resources,
            R.drawable.vector_dashboard_grey,
            null
        )!!

        // On finger-up anywhere in the scroll area, asks for the keyboard on the edit text. It
        // returns false in every case so the touch is never consumed and scrolling still works.
        scrollLayout?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        inputMethodManager.showSoftInput(editText, 0)
                        return false
                    }
                    else -> return false
                }
            }
        })

        backBtn?.setOnClickListener(clickListener)
        postBtn?.setOnClickListener(clickListener)
        mediaList?.setOnClickListener(clickListener)
        videoBtn?.setOnClickListener(clickListener)
        imageBtn?.setOnClickListener(clickListener)
        privacyBtn?.setOnClickListener(clickListener)
        atBtn?.setOnClickListener(clickListener)
        hashtagBtn?.setOnClickListener(clickListener)

        // Starts disabled. The first text-count or post-state observer call runs updatePostButton
        // and sets the real state.
        postBtn?.isEnabled = false
        // Posted so it runs after layout, when the width is known. Locking minWidth to that width
        // keeps the button from shrinking when setLoading blanks its text.
        postBtn?.post(Runnable {
            postBtn?.minWidth = postBtn?.width ?: 0
        })
        postBtnText = resources.getString(R.string.opinion_post_btn)

        editText?.setAppendSpaceWhenInsertUrl(true)
        editText?.addTextChangedListener(object : TextWatcher {
            // One span instance is shared across edits. Calling setSpan with a span already
            // attached only moves its range, so at most one over-limit highlight exists at a time.
            val span = BackgroundColorSpan(
                ContextCompat.getColor(this@OpinionPostActivity, R.color.C8_test_50)
            )

            override fun afterTextChanged(s: Editable?) {
                s?.apply {
                    // Highlights everything past the limit. For example, with a limit of 10 and 13
                    // characters, indices 10 to 13 get the background.
                    if (length > viewModel.getMaxTextLength()) {
                        setSpan(
                            span,
                            viewModel.getMaxTextLength(),
                            length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                        )
                    } else {
                        // Removes every BackgroundColorSpan in the text, not only the shared one,
                        // once the length is back within the limit.
                        for (span in getSpans(0, length, BackgroundColorSpan::class.java)) {
                            removeSpan(span)
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Pushes the new length into the ViewModel only when it differs from the stored value.
            // Setting LiveData always notifies, so this skips redundant counter and button
            // updates.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.apply {
                    val editorCount = length
                    val countValue = viewModel.getTextCount().value
                    if (countValue == null || editorCount != countValue) {
                        viewModel.getTextCount().value = s.length
                    }
                }
            }
        })
        editText?.setMentionTextColor(ContextCompat.getColor(this, R.color.C7_test))
        editText?.setPopupSugAboveFirst(false)
        // Places the mention suggestion popup 44dp above the bottom, which is where the toolbar
        // buttons sit.
        editText?.setPopupSugMarginBottom(44.dpToPx(baseContext).toInt())

        if (isRepost()) {
            initRepostView()
            viewModel.getPostState().value = 1
        }

        // Prefills text and rich mentions from the repost request. For hashtag and football
        // entries, the cursor goes to the end of that content instead of the intent's position.
        repostRequest?.apply {
            editText?.setContentAndRichContent(content, richContents)
            if (enterFrom == "channel_hashtag" || enterFrom == "channel_football") {
                cursorPosition = content.length
            }
        }

        // Deferred until the text is set on the view. For example, a position of 20 with 12
        // characters of text fails the range check, so no selection is applied and the field
        // becomes 0.
        editText?.post {
            if (cursorPosition >= 0 && cursorPosition <= (editText?.text?.length ?: 0)) {
                editText?.setSelection(cursorPosition)
            } else {
                cursorPosition = 0
            }
        }

        ViewUtils.setPadding(editText, 0, 0, 100.dpToPx(this).toInt(), 0)

        // Keeps up to four off-screen media item views so scrolling back does not rebind them.
        mediaList?.setItemViewCacheSize(4)

        val itemAnimator = DefaultItemAnimator()
        // Turns off change animations so adapter refreshes after each media-list update do not
        // cross-fade items.
        itemAnimator.supportsChangeAnimations = false
        mediaList?.itemAnimator = itemAnimator
        mediaList?.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mediaList?.adapter = adapter
        // Adds 16dp below every media item.
        mediaList?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = 16.dpToPx(this@OpinionPostActivity).toInt()
            }
        })
    }

    /**
     * Repost mode hides the media strip and renames the post button. It then shows a preview of
     * the handed-over feed item. A blank View is added after the preview so it sits on top in the
     * FrameLayout, whose default layout params fill the parent. The blank View takes taps, and
     * since it has no id, no branch of clickListener matches and a tap does nothing.
     */
    private fun initRepostView() {
        ViewUtils.setVisibility(mediaList, View.GONE)
        postBtnText = getString(R.string.opinion_share_repost_btn)
        postBtn?.text = postBtnText

        val ctx = this
        val repostBodyView = OpinionBodyFactory.createRepostBodyView(ctx, viewModel.getFeedItem())
        repostBodyView.bindOpinionWithRequestCode(viewModel.getFeedItem(), null, 17, 0)
        repostBodyView.setTitleVisibility(View.GONE)

        val container = View(ctx)
        container.setOnClickListener(clickListener)

        repostContainer?.addView(repostBodyView as View)
        repostContainer?.addView(container)
    }

    private fun observeViewModel() {
        // Each text length change refreshes the counter against the current limit and the remind
        // setting, then re-evaluates the post button.
        viewModel.getTextCount().observe(this, Observer { count ->
            updateTextCount(
                count,
                viewModel.getMaxTextLength(),
                OpinionSettingsRepository.getSettingHolder().value.editorSetting.inputRemindCount
            )
            updatePostButton()
        })

        /**
         * update adapter used in gallery && video mode
         */
        viewModel.getMediaList().observe(this, Observer {
            // Replaces the adapter data on every media-list change, then rechecks the button,
            // because media allows a post with empty text.
            adapter.setData(it, true)
            updatePostButton()
        })

        // post state: 0 text only, 1 repost, 2 gallery, 3 video
        viewModel.getPostState().observe(this, Observer {
            when (it) {
                0 -> {
                    imageBtn?.setImageDrawable(imageDrawable)
                    videoBtn?.setImageDrawable(videoDrawable)
                    imageBtn?.isClickable = true
                    videoBtn?.isClickable = true
                }
                1 -> {
                    imageBtn?.setImageDrawable(imageDrawableUnable)
                    videoBtn?.setImageDrawable(videoDrawableUnable)
                    imageBtn?.isClickable = false
                    videoBtn?.isClickable = false
                }
                2 -> {
                    imageBtn?.setImageDrawable(imageDrawable)
                    videoBtn?.setImageDrawable(videoDrawableUnable)
                    imageBtn?.isClickable = true
                    videoBtn?.isClickable = false
                }
                3 -> {
                    imageBtn?.setImageDrawable(imageDrawableUnable)
                    videoBtn?.setImageDrawable(videoDrawable)
                    imageBtn?.isClickable = false
                    videoBtn?.isClickable = true
                }
            }
            // Runs on every state change, including the first delivery of the value set in
            // initData or initViews.
            updatePostButton()
        })
    }

    /**
     * Within the limit, shows plain "count/max" in the normal color. Over the limit, only the
     * count digits are colored: 512 with a max of 500 shows "512/500" with "512" in C8.
     */
    protected open fun updateTextCount(count: Int, maxText: Int, warnTxt: Int) {
        if (count <= maxText) {
            textCount?.text = "$count/$maxText"
            textCount?.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.C3_test))
        } else {
            val countStr = count.toString()
            textCount?.text = SpannableStringBuilder(countStr).apply {
                append("/$maxText")
                setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            BaseApplication.getInstance(),
                            R.color.C8_test
                        )
                    ),
                    0,
                    countStr.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    /**
     * For a new post with no media, the button is enabled only when the text is non-empty, not
     * blank and within the limit. With media attached, empty text is allowed and only text over
     * the limit disables it. Example with a limit of 10: three spaces and no media are disabled;
     * three spaces plus an image are enabled; 11 characters plus an image are disabled.
     */
    protected open fun updatePostButton() {
        val text = editText?.text
        if (notRepost) {
            val isTextOut = text?.run{ length > viewModel.getMaxTextLength() || isBlank() } ?: false
            val isTextEmpty = (viewModel.getMediaList().value.isNullOrEmpty()).run {
                if (this) {
                    editText?.text?.isEmpty() ?: true || isTextOut
                } else {
                    false
                }
            }

            val isDataOutOfRange = (viewModel.getMediaList().value?.isNotEmpty() ?: false).run {
                if (this) {
                    text?.run { length > viewModel.getMaxTextLength() } ?: false
                } else {
                    false
                }
            }

            postBtn?.isEnabled = !isDataOutOfRange && !isTextEmpty
        } else {
            // Parsed as (length or 0) <= max, so empty repost text keeps the button enabled.
            // submitRepost substitutes a default string for blank text.
            postBtn?.isEnabled = text?.length ?: 0 <= viewModel.getMaxTextLength()
        }
    }

    /**
     * The click is reported before any check, so offline taps are counted too. With no network,
     * only a toast is shown. When logged out, posting depends on the login helper chain. If
     * tabStyle or its helper is null, nothing is posted.
     */
    protected open fun onPostClick() {

        reportPostClick()

        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.show(R.string.ss_error_no_connections, Toast.LENGTH_SHORT)
        } else {
            val accountManager =
                AccountDataManager.getInstance()
            if (!accountManager.isLogin) {
                val preType = (if (isRepost()) "repost" else "ugc_post")
                ServiceManager.getService(FeatureProvider::class.java)
                    .tabStyle?.getLoginHelper()?.login(this, eventParamHelper, preType,
                        object : QuickLoginHelper.LoadingCallback {
                            override fun onLoadingChanged(show: Boolean) {
                                if (show) {
                                    submitPost()
                                }
                            }
                        })
            } else {
                submitPost()
            }
        }
    }

    /**
     * The account status check runs first. If it shows a hint, nothing is sent and no loader
     * appears.
     */
    private fun submitPost() {
        if (UgcAccountStatusManager.showInvalidHint(this, UgcAccountStatusManager.Stage.STAGE_POST_PAGE)) {
            return
        }
        if (notRepost) {
            postContent()
        } else {
            submitRepost()
        }
    }

    /**
     * The repost event is reported before the request. Blank text becomes the default repost
     * string. Content, rich content and permissions are written into repostRequest itself, which
     * is why the result event can read permissions back from the request.
     */
    private fun submitRepost() {
        val ctx = this
        reportRepostEvent()
        repostRequest?.apply {
            setLoading(true)

            val text = (if (editText?.text.isNullOrBlank()) {
                resources.getString(R.string.opinion_repost_text_default)
            } else {
                editText?.text?.toString() ?: ""
            })
            content = text
            richContents = editText?.richContent
            permissions = OpinionPostModels.OpinionPostedPermissions(permission.commentPermission, permission.sharePermission)
            OpinionUgcUtil.doRepost(this, ctx, object : OpinionCommentCallback {
                override fun onComment(resp: OpinionPostResponse) {
                    setLoading(false)

                    val data = resp.data
                    // Only a present data object with status 0 counts as success. The page
                    // finishes before the event is sent, but the event still uses the request and
                    // the activity's parameters.
                    if (data != null && data.status == 0) {
                        showRepostSuccess()
                        ctx.finish()
                        sendUgcPostResultEvent(this@apply, true)
                    } else {
                        OpinionUgcUtil.showPostError(ctx)
                        sendUgcPostResultEvent(this@apply, false, resp.errorMsg ?: "")
                    }
                }
            })
        }
    }

    /**
     * The error code is the content type plus "_fail". Since this path runs only for reposts, a
     * failure sends "repost_fail". The allow flags are 1 only when the permission value is exactly
     * 1.
     */
    private fun sendUgcPostResultEvent(recordInfo: OpinionRepostRequest, success: Boolean, errorMsg: String = "") {
        val event = UgcPostResultEvent()
        event.setResult(if (success) "success" else "fail")
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType(getContentType())

        val perms = recordInfo.permissions
        perms?.also {
            event.setAllowComment(if (it.user == 1) 1 else 0)
            event.setAllowShare(if (it.article == 1) 1 else 0)
        }

        if (!success) {
            event.setErrorMsg(errorMsg)
            event.setErrorCode("${event.getContentType() ?: ""}_fail")
        }

        StatisticSender.send(event)
    }

    /**
     * Default is an empty params object. All three post paths call it once per submission, so a
     * subclass can add fields there.
     */
    protected open fun buildUgcPostParams(): UgcPostNormalParams {
        return UgcPostNormalParams()
    }

    /**
     * Used only by the text-only path. A value of exactly 1 maps to 1; any other value maps to 0.
     */
    protected open fun fillEventParams(event: UgcPostResultEvent) {
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType(getContentType())
        event.setAllowShare(if (permission.sharePermission == 1) 1 else 0)
        event.setAllowComment(if (permission.commentPermission == 1) 1 else 0)
    }

    /**
     * Shown after every successful post kind, not only after reposts.
     */
    protected open fun showRepostSuccess() {
        var topic = resources.getString(R.string.opinion_repost_success)
        ToastUtils.show(topic, Toast.LENGTH_SHORT)
    }

    /**
     * Dispatches on the current post state: 2 sends images, 3 sends a video, 0 sends text. Any
     * other state sends nothing and leaves the loader hidden. The media list is read at call time,
     * so a list edited after selection is what gets posted.
     */
    protected open fun postContent() {
        val currState = viewModel.getPostState().value
        if (currState == 2) {
            setLoading(true)
            var msgContent = editText?.text.toString()
            var rich = editText?.richContent
            var eventJson = buildEventJson()
            // In this callback, onConfirm is the failure path (error shown, loader cleared).
            // onDismiss is the success path: success toast, a LongPair on the default EventBus,
            // then finish.
            postHandler.postImages(
                msgContent,
                rich,
                eventJson,
                viewModel.getMediaList().value,
                object : OpinionActionCallback {
                    override fun onConfirm() {
                        setLoading(false)
                        OpinionUgcUtil.showPostError(this@OpinionPostActivity)
                    }

                    override fun onDismiss() {
                        setLoading(false)
                        showRepostSuccess()
                        EventBus.getDefault().post(OpinionNavigator.LongPair())
                        finish()
                    }
                }, permission, getPoiInfo(), getGpsInfo(), buildUgcPostParams()
            )
        } else if (currState == 3) {
            setLoading(true)
            var content = editText?.text.toString()
            var rich = editText?.richContent
            var eventJson = buildEventJson()
            postHandler.postVideo(content, rich, eventJson, viewModel.getMediaList().value,
                object : OpinionActionCallback {
                    override fun onConfirm() {
                        setLoading(false)
                        OpinionUgcUtil.showPostError(this@OpinionPostActivity)
                    }

                    override fun onDismiss() {
                        setLoading(false)
                        showRepostSuccess()
                        EventBus.getDefault().post(OpinionNavigator.LongPair())
                        finish()
                    }
                }, permission, getPoiInfo(), getGpsInfo(), buildUgcPostParams()
            )
        } else if (currState == 0) {
            // Only this path builds its result event in the activity. It finishes only on success,
            // so after a failure setLoading(false) re-enables the button for a retry.
            setLoading(true)
            val content = editText?.text?.toString() ?: ""
            val extra = postExtra
            val rich = editText?.richContent
            OpinionUgcUtil.doPostArticle(
                content,
                extra,
                rich,
                this,
                permission,
                object : OpinionPostCallback {
                    override fun onPost(resp: OpinionPostResponse) {
                        setLoading(false)

                        var isSuccess = false
                        val data = resp.data
                        if (data != null && data.status == 0) {
                            showRepostSuccess()
                            isSuccess = true
                        } else {
                            OpinionUgcUtil.showPostError(this@OpinionPostActivity)
                        }

                        val event = UgcPostResultEvent()
                        if (isSuccess) event.setResult("success")
                        else {
                            event.setResult("fail")
                            event.setErrorMsg(resp.errorMsg)
                            // State 0 gives content type "text", so a failed text post records
                            // "text_fail".
                            event.setErrorCode("${getContentType()}_fail")
                        }
                        fillEventParams(event)
                        StatisticSender.send(event)

                        if (isSuccess) finish()
                    }
                }, getPoiInfo(), getGpsInfo(), buildUgcPostParams()
            )
        }
    }

    /**
     * Only these three entry sources mean a repost. Any other value, including the default
     * "channel_headline", means a new post.
     */
    private fun isRepost() = (
            enterFrom == "full_screen_repost"
                    || enterFrom == "channel_repost"
                    || enterFrom == "detail_repost")

    /**
     * Content type is read at call time, so it reflects states 2 or 3 chosen in the media chooser.
     */
    private fun buildEventJson(): JSONObject {
        return JSONObject().apply {
            put("click_by", eventParamHelper.getString("click_by"))
            put("content_type", getContentType())
        }
    }

    /**
     * Routes taps by view id using the same overridable getters that initViews uses. The privacy
     * screen is opened with request code 1933, which onActivityResult matches when it returns.
     */
    private val clickListener = object : DebouncedOnClickListener(1000L) {
        override fun onDebouncedClick(v: View?) {
            when (v?.id) {
                getBackBtnId() -> handleBack()
                getImageBtnId() -> openMediaChooser(false)
                getVideoBtnId() -> openMediaChooser(true)
                R.id.opinion_post_privacy_btn -> OpinionPrivacySettingActivity.start(
                        this@OpinionPostActivity, 1933, permission)
                R.id.opinion_post_at_btn -> insertAtSign()
                getPostBtnId() -> onPostClick()
                R.id.opinion_post_hashtag_btn -> insertHashtag()
            }
        }
    }

    /**
     * Replaces the current selection with "@", or inserts it at the cursor when the selection is
     * empty. For example, selecting characters 3 to 7 turns those four characters into one "@". It
     * then marks the key character as added by click and raises the keyboard.
     */
    private fun insertAtSign() {
        editText?.apply {
            text?.also {
                val start = selectionStart
                val end = selectionEnd
                it.replace(start, end, "@")
            }
            setAddKeyCharacterByClick(true)
            inputMethodManager.showSoftInput(this, 0)
        }
    }

    /**
     * Same as insertAtSign but with "#". A selection is replaced and an empty selection gets an
     * insert.
     */
    private fun insertHashtag() {
        editText?.apply {
            text?.also {
                val start = selectionStart
                val end = selectionEnd
                it.replace(start, end, "#")
            }
            setAddKeyCharacterByClick(true)
            inputMethodManager.showSoftInput(this, 0)
        }
    }

    /**
     * The config is built before asking for storage permission. Request codes 1 for video and 0
     * for gallery are matched in onActivityResult. The current selection is passed in so the
     * chooser opens with it preselected. If permission is denied, only a toast is shown.
     */
    private fun openMediaChooser(isVideo: Boolean) {
        val config = buildChooserConfig(isVideo)
        PermissionManager.getInstance().requestPermissions(this,
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
            object : PermissionCallback {
                override fun onGranted() {
                    startActivityForResult(
                        Intent(
                            this@OpinionPostActivity,
                            OpinionMediaChooseActivity::class.java
                        ).apply {
                            putExtra(
                                "media_chooser_config",
                                config
                            )
                            putParcelableArrayListExtra(
                                "select_media_list_bundle",
                                viewModel.getSelectedMediaList()
                            )
                        }, if (isVideo) 1 else 0)
                }

                override fun onDenied(permissions: MutableList<String>) {
                    ToastUtils.show(R.string.permission_storage_tip, Toast.LENGTH_SHORT)
                }
            }, null)
    }

    /**
     * The left button closes the dialog and calls onStayClick, which is empty by default. The
     * right button finishes the page, which also clears any repost draft.
     */
    protected open fun showDiscardDialog() {
        val builder = CommonDialog.Builder(this)
        builder.setTitle(resources.getString(R.string.opinion_media_choose_dialog_title))
        builder.setMessage(resources.getString(R.string.opinion_media_choose_dialog_content))
        builder.setLeftButton(
            resources.getString(R.string.opinion_media_choose_dialog_left_btn),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                onStayClick()
            })
        builder.setRightButton(resources.getString(R.string.opinion_media_choose_dialog_right_btn),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                finish()
            })
        builder.create().show()
    }

    /**
     * Media type 2 opens the video chooser and 1 opens images. Video is capped at one item, and
     * image count and video duration come from the editor settings.
     */
    private fun buildChooserConfig(showVideoChooser: Boolean): ImageChooserConfig {
        val editorConfig = OpinionSettingsRepository.getSettingHolder().value.editorSetting
        return ImageChooserConfig.Builder.newBuilder()
            .setMaxImageCount(editorConfig.imageMaxSelectCount)
            .setMaxVideoCount(1)
            .setMinVideoDuration(editorConfig.videoMinDuration)
            .setMaxVideoDuration(editorConfig.videoMaxDuration)
            .setMediaType(if (showVideoChooser) 2 else 1)
            .build()
    }

    /**
     * Applied only on API 23 and up, where the light status bar flag exists. Any throwable is
     * swallowed so the page still opens with the default bar.
     */
    private fun setupStatusBar() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.apply {
                    clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    statusBarColor = ContextCompat.getColor(this@OpinionPostActivity, R.color.white)
                    decorView.run {
                        systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * A video opens a preview dialog with its path, which requires the item to be a VideoInfo. An
     * image opens the viewer over the whole media list, where each thumbnail falls back to the
     * full image path. indexOf gives -1 for an item not in the list; the 0 fallback applies only
     * when the list itself is null.
     */
    override fun onMediaClick(mediaInfo: MediaInfo, isVideo: Boolean) {
        if (isVideo) {
            VideoPreviewFragment().apply {
                arguments = Bundle().apply {
                    putString("bundle_video_path", (mediaInfo as VideoInfo).videoPath)
                }
                show(this@OpinionPostActivity.supportFragmentManager, "video preview")
            }
        } else {
            val imageUrls = arrayListOf<String>()
            val tinyImageUrls = arrayListOf<String>()
            viewModel.getMediaList().value?.forEach {
                imageUrls.add(it.showImagePath)
                tinyImageUrls.add(
                    it.thumbImagePath ?: it.showImagePath
                )
            }
            val currIndex = viewModel.getMediaList().value?.indexOf(mediaInfo) ?: 0
            ImageViewerUtils.wrap(object : TransitionViewProvider() {
                // Supplies the viewer's transition view. Non-Int indexes map to position 0.
                // Holders that are not laid out or are not image holders give null.
                override fun getTransitionView(index: Any): View? {
                    val holder = mediaList?.findViewHolderForAdapterPosition(index as? Int ?: 0)
                    return (holder as? OpinionImageViewHolder)?.getImageView()
                }
            }).also {
                OpinionImageViewerFragment.setTransitionProvider(it)
            }.also {
                PureImageViewerActivity.start(this,
                    tinyImageUrls, imageUrls, currIndex

                )
            }
        }
    }

    override fun onMediaRemove(mediaInfo: MediaInfo) {
        viewModel.removeMedia(mediaInfo)
    }

    /**
     * Codes 0 and 1 come from the media chooser and 1933 from the privacy screen. A non-OK chooser
     * result is reported as a cancel. An OK privacy result without the parcel resets to default
     * permissions, while a non-OK result keeps the current ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            0 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onGalleryResult(data)
                }
                else {
                    reportChooseCancel(true)
                }
            }
            1 -> {
                if (resultCode == Activity.RESULT_OK) {
                    onVideoResult(data)
                }
                else {
                    reportChooseCancel(false)
                }
            }
            1933 -> {
                if (resultCode == Activity.RESULT_OK) {
                    permission =
                        data?.getParcelableExtra("privacy_setting_parcel_key")
                        ?: BuzzGroupPermission()
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Sends a cancel result event for the chooser that was dismissed, tagged gallery or video.
     */
    private fun reportChooseCancel(isGallery: Boolean) {
        val event = PublishContentChooseResultEvent()
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType(if (isGallery) "gallery" else "video")
        event.setResult("cancel")
        StatisticSender.send(this, event)
    }

    /**
     * Runs at the start of every post tap, before the network and login checks.
     */
    protected open fun reportPostClick() {
        val event = PublishClickEvent()
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType(getContentType())
        StatisticSender.send(this, event)
    }

    /**
     * Repost mode wins over post state. Otherwise 2 maps to gallery, 3 to video, and any other
     * state, including null, to text.
     */
    protected fun getContentType(): String {
        if (isRepost()) return "repost"
        return when (viewModel.getPostState().value) {
            2 -> "gallery"
            3 -> "video"
            else -> "text"
        }
    }

    /**
     * Loading blanks the label and disables the button, relying on the minWidth lock to keep its
     * size. Ending loading always re-enables it and restores postBtnText.
     */
    fun setLoading(show: Boolean) {
        if (show) {
            postBtn?.text = ""
            postBtn?.isEnabled = false
            ViewUtils.setVisibility(loadingProgressView, View.VISIBLE)
        } else {
            postBtn?.text = postBtnText
            postBtn?.isEnabled = true
            ViewUtils.setVisibility(loadingProgressView, View.GONE)
        }
    }

    /**
     * Any non-null list, even an empty one, switches to gallery state 2 with adapter view type 1.
     * A null list resets to text state with no media. The event reports success only for a
     * non-empty list, so an empty list gives state 2 with a "cancel" result.
     */
    private fun onGalleryResult(data: Intent?) {
        val selectMediaInfoList =
            data?.getParcelableArrayListExtra<MediaInfo>("select_media_list_bundle")
        if (selectMediaInfoList != null) {
            adapter.setViewType(1)
            viewModel.getPostState().value = 2
            viewModel.getMediaList().value = selectMediaInfoList
        } else {
            viewModel.getPostState().value = 0
            viewModel.getMediaList().value = arrayListOf()
        }

        val event = PublishContentChooseResultEvent()
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType("gallery")
        if (selectMediaInfoList != null && selectMediaInfoList.isNotEmpty()) {
            event.setResult("success")
        } else {
            event.setResult("cancel")
        }
        StatisticSender.send(this@OpinionPostActivity, event)
    }

    /**
     * Mirrors onGalleryResult for video, using adapter view type 2 and state 3, and reports the
     * event with content type "video".
     */
    private fun onVideoResult(data: Intent?) {
        val selectMediaInfoList =
            data?.getParcelableArrayListExtra<MediaInfo>("select_media_list_bundle")
        if (selectMediaInfoList != null) {
            adapter.setViewType(2)
            viewModel.getPostState().value = 3
            viewModel.getMediaList().value = selectMediaInfoList
        } else {
            viewModel.getPostState().value = 0
            viewModel.getMediaList().value = arrayListOf()
        }

        val event = PublishContentChooseResultEvent()
        event.setClickBy(eventParamHelper.getString("click_by"))
        event.setContentType("video")
        if (selectMediaInfoList != null && selectMediaInfoList.isNotEmpty()) {
            event.setResult("success")
        } else {
            event.setResult("cancel")
        }
        StatisticSender.send(this@OpinionPostActivity, event)
    }

    /**
     * Empty by default. Called when the user keeps editing from the discard dialog.
     */
    protected open fun onStayClick() {
    }

    /**
     * Routes the system back key through the same discard check as the back button.
     */
    override fun onBackPressed() {
        handleBack()
    }

    /**
     * A repost closes without asking only when both the prefilled request content and the current
     * text are empty. A new post closes without asking only when there is no text and no media.
     * Every other case shows the discard dialog.
     */
    protected open fun handleBack() {
        val mediaList = viewModel.getMediaList().value
        if (isRepost()) {
            if (repostRequest?.content.isNullOrEmpty() && editText?.text.isNullOrEmpty()) {
                finish()
            } else {
                showDiscardDialog()
            }
        } else {
            if (editText?.text.isNullOrEmpty() && (mediaList.isNullOrEmpty())) {
                finish()
            } else {
                showDiscardDialog()
            }
        }
    }

    /**
     * Builds the repost event from the parameters that initData and reportRepostInfo stored,
     * including click_by, root_gid and repost_level.
     */
    private fun reportRepostEvent() {
        val event = RtRepostEvent()
        event.repostType = "repost"

        event.combineMapV3(StatisticHelper.getV3Params(eventParamHelper, null))
        StatisticSender.send(event)
    }

    /**
     * The slide-out animation is applied after super.finish. Whenever a repost request exists, the
     * saved draft text and rich content for its parent ids are cleared, on success and on discard
     * alike.
     */
    override fun finish() {
        super.finish()
        applyTransitionAnim(0, R.anim.card_slide_out_to_bottom)
        repostRequest?.apply {
            CommentDraftStore.getInstance().clearText("repost", parentGid, parentItemId)
            CommentDraftStore.getInstance().clearRichContent("repost", parentGid, parentItemId)
        }
    }

    /**
     * Both location hooks return null by default. Each of the three post paths passes their values
     * through.
     */
    protected open fun getGpsInfo(): GpsInfo? {
        return null
    }

    protected open fun getPoiInfo(): PoiInfo? {
        return null
    }

    companion object
}
