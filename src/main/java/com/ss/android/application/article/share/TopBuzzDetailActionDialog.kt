/*
 * Builds the repost dialog: the share action grid plus a user header and a text box where the user
 * writes a repost. setupViews decides from settings and the article whether repost is allowed,
 * then either hides the repost views or wires the clicks and fills the input. handleClick sends
 * the text down one of two paths: logged-out users go to the item listener, and logged-in users
 * submit through the opinion service while a progress dialog is shown. The class also watches the
 * activity's root layout between show and dismiss to tell when the keyboard is open. dismiss saves
 * the typed text and rich spans to CommentInputRecorder, and refresh clears them after a
 * successful post.
 */
package com.ss.android.application.article.share

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.bytedance.i18n.business.opinions.service.OpinionSettingProvider
import com.bytedance.i18n.business.topbuzzBase.service.Refreshable
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AppData
import com.ss.android.application.app.core.SpipeData
import com.ss.android.application.article.article.Article
import com.ss.android.application.article.article.FeedItem
import com.ss.android.application.article.article.isRepost
import com.ss.android.application.article.comment.CommentWindowHelper
import com.ss.android.application.article.detail.newdetail.comment.CommentInputRecorder
import com.ss.android.application.article.detail.newdetail.comment.CommentRepostHelper
import com.ss.android.application.article.detail.newdetail.comment.RepostEventHelper
import com.ss.android.application.article.feed.FeedPageState
import com.ss.android.application.article.opinion.OpinionCommentCallback
import com.ss.android.application.article.opinion.OpinionNavigator
import com.ss.android.application.article.opinion.OpinionSettings
import com.ss.android.application.article.opinion.ugc.OpinionPostResponse
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.RichSpan
import com.ss.android.detailaction.ActionDialog
import com.ss.android.detailaction.DetailActionInfo
import com.ss.android.detailaction.DetailActionItem
import com.ss.android.detailaction.ParaInfo
import com.ss.android.detailaction.WrapHeightLinearLayoutManager
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.StatisticHelper
import com.ss.android.uilib.DebounceOnClickListener
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.GsonProvider
import com.ss.android.utils.ui.SimpleTextWatcher
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 转发弹窗: ShareActionDialog + 输入框.
 */
class TopBuzzDetailActionDialog(
    activity: Activity?,
    isLightThemed: Boolean,
    paraInfo: ParaInfo?,
    listener: ActionDialog.OnItemClickListener<*, *>,
    data: List<List<DetailActionItem>>,
    private val article: Article?, // 弹窗当前操作的文章
    private val source: Int,
    private val repostInfo: RichSpanGroup?,
    eventParamHelper: EventParamHelper?
) : ShareActionDialog(activity, isLightThemed, paraInfo, listener, data),
    ViewTreeObserver.OnGlobalLayoutListener,
    Refreshable {
    //view
    private var userInfoLayout: ConstraintLayout? = null
    /**
     * Holds the input and repost button; hidden together with the header when repost is not
     * allowed, and shown again by bindClickListeners.
     */
    private var repostLayout: FrameLayout? = null
    private var userInfoName: SSTextView? = null
    private var userInfoAvatar: SSImageView? = null
    private var backButton: SSImageView? = null
    private var inputEditText: SimpleMentionEditText? = null
    private var fullscreenButton: SSImageView? = null
    private var letterLimitText: SSTextView? = null
    private var repostButton: SSTextView? = null
    /**
     * Set by onGlobalLayout, so the back button is shown and the cursor reset only when the
     * keyboard first opens, not on every layout pass.
     */
    private var keyboardVisible: Boolean = false
    /**
     * Returned by the layoutId override, so the parent inflates this layout instead of its own.
     */
    private val layoutId2: Int = R.layout.topbuzz_detail_action_dialog
    /**
     * Blocks a second logged-in submit while one is waiting; only onComment resets it.
     */
    private val isSubmitting = AtomicBoolean(false)
    // 最大可输入文字数 0~maxLength 这个区间可正常点转发
    private var maxLength = 280
    // 用户看到这个范围的文字才显示还可输入多少文字
    private var warningThreshold = 50

    /**
     * Wraps the given helper under this class's simple name; stays null when no helper is passed,
     * and every tracking call then does nothing.
     */
    var eventTracker: EventParamHelper? = eventParamHelper?.let {
        EventParamHelper(it, TopBuzzDetailActionDialog::class.java.simpleName)
    }
        private set

    /**
     * Looked up lazily from the activity; its tree observer gets the keyboard listener in show and
     * loses it in dismiss.
     */
    private val mActivityRootContent: View? by lazy {
        activity?.findViewById<View>(Window.ID_ANDROID_CONTENT)
    }

    /**
     * Progress dialog opened by onPrepared and closed by onCancelled; setupViews makes it ignore
     * outside touches so a submit in progress can't be dismissed by a stray tap.
     */
    private val mRepostPublishingDialog: RepostPublishingDialog by lazy {
        RepostPublishingDialog(context)
    }

    /**
     * One listener instance serves all five clickable views, so the debounce window is shared
     * between them.
     */
    private val clickListener = RepostClickListener(this)

    companion object {
        val TAG = TopBuzzDetailActionDialog::class.java.simpleName
    }

    override val layoutId: Int
        get() = layoutId2

    /**
     * The getter builds a new adapter object on each access, and each row holds one column of
     * action items.
     */
    override val adapter: RecyclerView.Adapter<ActionDialog.ColumnViewHolder>
        get() = object : RecyclerView.Adapter<ActionDialog.ColumnViewHolder>() {
            override fun onBindViewHolder(holder: ActionDialog.ColumnViewHolder, position: Int) {
                // Each column gets its own horizontal list built by onColumnBound.
                onColumnBound(holder.recyclerView, items[position])
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ActionDialog.ColumnViewHolder {
                return ActionDialog.ColumnViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.topbuzz_action_column, parent, false)
                )
            }

            override fun getItemCount(): Int {
                return items.size
            }
        }


    /**
     * Draws a divider line between the columns, inset on both sides.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return ColumnDividerDecoration(context);
    }

    /**
     * Must run after super.setupViews so the inflated layout exists before the finds below.
     */
    override fun setupViews() {
        super.setupViews()
        userInfoLayout = findViewById(R.id.user_info_layout)
        userInfoName = findViewById(R.id.user_info_name)
        userInfoAvatar = findViewById(R.id.user_info_avatar)
        backButton = findViewById(R.id.user_action_back)
        fullscreenButton = findViewById(R.id.user_action_repost_fullscreen)
        letterLimitText = findViewById(R.id.repost_input_letter_limit)
        inputEditText = findViewById(R.id.user_action_repost_input)
        inputEditText?.setAppendSpaceWhenInsertUrl(true)

        inputEditText?.setMentionTextColor(
            resources.getColor(
                R.color.C7_test
            )
        )

        repostLayout = findViewById(R.id.user_action_repost_layout)
        repostButton = findViewById(R.id.user_action_repost)

        // Touching the empty area above the panel cancels the dialog; returning false leaves the
        // touch unconsumed.
        findViewById<View>(R.id.transparent_placeholder).setOnTouchListener(object : View.OnTouchListener{
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                cancel()
                return false
            }
        })

        // Repost needs the setting flag, source 3, a non-null article, an article that is not a
        // special video source, and an article with no action control; if any check fails, the
        // repost views are hidden.
        var validRepost =
            (ServiceManager.getService(OpinionSettingProvider::class.java).getSettingHolder()
                .value as OpinionSettings).isEnableShareRepost
        validRepost =
            validRepost && source == 3

        validRepost = validRepost && article != null
        validRepost = validRepost && !article!!.isSpecialVideoSource
        validRepost = validRepost && !article!!.hasActionControl()

        // 无转发能力
        if (!validRepost) {
            hideUserInfo()
        } else {
            bindClickListeners()
            initInputMode()
        }
        // The publishing dialog must not close on an outside tap while a submit is waiting.
        mRepostPublishingDialog.setCanceledOnTouchOutside(false)
        trackRepostInfo()
    }

    /**
     * Adds article params to the tracker; root_gid is the group id of the reposted original if
     * there is one, else the article's own, and 0 when there is no article.
     */
    private fun trackRepostInfo() {
        StatisticHelper.setArticleParam(eventTracker, article)
        eventTracker?.apply {
            addParams("root_gid", (article?.mRepostArticle ?: article)?.mGroupId ?: 0L)
            addParams("repost_level", article?.mRepostLevel ?: 0)
        }
    }

    /**
     * Example with maxLength 280 and warningThreshold 50: 240 chars leaves 40, so the counter
     * shows; 290 chars leaves -10, so the counter shows -10 and the repost button turns off. A
     * null editable changes nothing.
     */
    private fun updateLetterCount(editable: CharSequence?) {
        editable?.let {
            val textLength = it.length
            val remainingLength = maxLength - textLength
            letterLimitText?.text = remainingLength.toString()
            letterLimitText?.visibility = if (remainingLength <= warningThreshold) {
                View.VISIBLE
            } else {
                View.GONE
            }
            repostButton?.isEnabled = remainingLength >= 0
        }
    }

    /**
     * Sets the window to full size and applies the input adjustment so the panel sits with the
     * keyboard.
     */
    override fun setupWindow() {
        val window = window
        CommentWindowHelper.adjustForInput(window, false)
        CommentWindowHelper.setFullSize(window)
    }

    override fun show() {
        super.show()
        // Starts keyboard detection only once the dialog is showing.
        mActivityRootContent?.viewTreeObserver?.addOnGlobalLayoutListener(this)
    }

    /**
     * Order matters: the input is recorded before super.dismiss, and the progress dialog is closed
     * so it is not left over the activity.
     */
    override fun dismiss() {
        reportRepostEvent()
        onCancelled()
        super.dismiss()
        // The removal call was renamed in API 16, so older devices use the old name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mActivityRootContent?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        } else {
            mActivityRootContent?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
        }
    }

    /**
     * Called only when repost is allowed; it makes the header, repost bar and input visible in
     * case the layout hid them.
     */
    private fun bindClickListeners() {
        userInfoName?.setOnClickListener(clickListener)
        userInfoAvatar?.setOnClickListener(clickListener)
        backButton?.setOnClickListener(clickListener)
        repostButton?.setOnClickListener(clickListener)
        fullscreenButton?.setOnClickListener(clickListener)

        // bindClickListeners是用于恢复控件, 执行到这意味着可以转发
        userInfoLayout?.visibility = View.VISIBLE
        repostLayout?.visibility = View.VISIBLE
        inputEditText?.visibility = View.VISIBLE
    }

    /**
     * Hides every repost view, leaving only the share grid.
     */
    private fun hideUserInfo() {
        userInfoLayout?.visibility = View.GONE
        repostLayout?.visibility = View.GONE
        inputEditText?.visibility = View.GONE
    }

    /**
     * Input limits come from the editor settings, replacing the 280 and 50 defaults; this runs
     * only on the repost-allowed path.
     */
    private fun initInputMode() {
        maxLength =
            (ServiceManager.getService(OpinionSettingProvider::class.java).getSettingHolder()
                .value as OpinionSettings).editorSetting.inputMaxLength

        warningThreshold =
            (ServiceManager.getService(OpinionSettingProvider::class.java).getSettingHolder()
                .value as OpinionSettings).editorSetting.inputRemindCount


        // The header shows a name, a verification icon and an avatar only when a user is logged
        // in; otherwise those views keep the layout's contents.
        if (SpipeData.instance().isLogin) {
            userInfoName?.text = SpipeData.instance().userName
            val authInfo = UserTypeUtils.getAuthorVerifyInfo(SpipeData.instance().authInfo)

            // The icon is sized to 20dp square and placed to the right of the name.
            val length = ViewUtils.dpToPx(activity, 20).toInt()
            val icon = VectorDrawableHelper
                .createDrawable(activity.resources, authInfo.auth_type, length, length)
            userInfoName?.setCompoundDrawables(null, null, icon, null)

            val defaultAvatar =
                VectorDrawableCompat.create(resources, R.drawable.vector_pic_face, null)
            userInfoAvatar?.loader()?.setPlaceholder(defaultAvatar)?.loadUrl(
                SpipeData.instance().avatarUrl
            )
        }
        // The counter updates after each edit, so prefilled text below also updates it and sets
        // the button state.
        inputEditText?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(editable: Editable) {
                updateLetterCount(editable)
            }
        })

        // Text passed in by the caller wins; otherwise a quote of the original is built.
        if (repostInfo != null) {
            inputEditText?.setRichText(repostInfo.title, repostInfo.spanItems)
        } else {
            prefillQuoteText()
        }
    }

    private fun prefillQuoteText() {
        article ?: return
        val sb = StringBuilder()
        val urlsOrEmails = ArrayList<RichSpan.RichSpanItem>()
        if (!article.isRepost()) return

        // 复制原文的富文本信息
        article.mRichSpan?.items?.forEach {
            urlsOrEmails.add(
                RichSpan.RichSpanItem(
                    it.link, it.start, it.length, it.type, it
                        .mentionUserId, it.forumId, it.urlPreviewInfo
                )
            )
        }

        // Falls back to the author name and then to an empty string, so the prefix becomes "//@:"
        // when no name is known.
        val name = article.mSubscribeItem?.sourceName ?: article.mAuthorName ?: ""
        var userId = 0L
        // The id comes from the subscribe item, else from parsing the author id; on a parse
        // failure or exception it stays 0.
        try {
            val subscribeItem = article.mSubscribeItem
            val id = if (subscribeItem != null) {
                subscribeItem.sourceId
            } else {
                article.mAuthorId?.toLongOrNull()
            }
            if (id != null) {
                userId = id
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }

        // Example: name "Ann" gives "//@Ann:" of length 7, so a title span at 0 moves to 7, and
        // the added mention span starts at 2 with length 4, which covers "@Ann".
        val preText = "//@${name}:"
        sb.append(preText)
        sb.append(if (article.mRichTitle.isNullOrEmpty()) article.mTitle else article.mRichTitle)

        // 更新rich内容中, offset后移
        for (item in urlsOrEmails) {
            item.start = item.start + preText.length
        }
        // 新增@数据, 由于新增的在最前, 因此值得索引为0
        urlsOrEmails.add(
            0, RichSpan.RichSpanItem(
                "",
                2, // "@" 位于 "//" 之后
                name.length + 1, // 加上 @符号
                1,
                userId,
                null,
                null
            )
        )
        // The spans are set together with the text so their offsets match the built string.
        inputEditText?.setRichText(sb.toString(), urlsOrEmails)

        // Posted so the cursor moves to the start after the text is laid out, and the user types
        // before the quote.
        inputEditText?.post { inputEditText?.setSelection(0) }
    }

    /**
     * Lays out one column as a horizontal list; an empty column is hidden and gets no adapter.
     */
    override fun onColumnBound(recyclerView: RecyclerView, items: List<DetailActionItem>) {
        val context = context
        recyclerView.layoutManager = WrapHeightLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)

        if (items.isEmpty()) {
            ViewUtils.setVisibility(recyclerView, View.GONE)
            return
        }
        ViewUtils.setVisibility(recyclerView, View.VISIBLE)

        val adapter = ShareActionAdapter(context, listener, items, this)
        recyclerView.adapter = adapter
    }

    /**
     * The stroke is 1dp with round caps, inset 16dp from each edge.
     */
    class ColumnDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
        private val dividerMargin: Float
        private val paint: Paint

        init {
            dividerMargin = ViewUtils.dpToPx(context, 16)

            paint = Paint()
            paint.color = context.resources.getColor(R.color.C5_test)
            paint.strokeWidth = ViewUtils.dpToPx(context, 1)
            paint.strokeCap = Paint.Cap.ROUND
            paint.isAntiAlias = true
        }

        /**
         * The loop stops before the last child, so a line is drawn under every visible column but
         * the last; with 3 children, lines go under children 0 and 1.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val lastChildPosition = parent.childCount - 1
            for (i in 0 until lastChildPosition) {
                val child = parent.getChildAt(i)
                c.drawLine(
                    dividerMargin,
                    child.bottom.toFloat(),
                    parent.width - dividerMargin,
                    child.bottom.toFloat(),
                    paint
                )
            }
        }
    }

    /**
     * Dispatches by view id; called only through the debounced listener.
     */
    private fun handleClick(v: View?) {
        when (v?.id) {
            // Fullscreen edit: the current text and spans are turned into a comment, serialized,
            // and handed to the full editor along with the cursor position, then this dialog
            // closes. A null article, conversion or JSON result stops it quietly.
            R.id.user_action_repost_fullscreen -> {
                article ?: return

                // 编写转发comment
                val text = inputEditText?.text.toString()
                val rich = inputEditText?.richContent
                val comment = CommentRepostHelper.convert2Comment(1, 0L, text, rich, article)
                comment ?: return

                val jsonStr = try {
                    GsonProvider.getInstance().toJson(comment)
                } catch (e: Exception) {
                    ThrowableReporter.reportThrowable(e)
                    null
                }
                jsonStr ?: return

                // The article is wrapped as a single feed item and stored as feed page state under
                // key 17 before the editor is opened.
                val tempArticle = FeedItem("", "", article.mBehotTime, article)
                val feedPageState = FeedPageState().apply { items = listOf(tempArticle) }
                AppData.inst().putFeedPageState(feedPageState, 17, "")
                val beginIndex = inputEditText?.selectionStart
                OpinionNavigator.opinionService
                    ?.publishUgc(getChannelName(), eventTracker, activity, jsonStr, null, beginIndex,null)

                dismiss()
            }

            // Over-limit text is rejected silently here; the button is already disabled then, so
            // this guards against a click that slips through.
            R.id.user_action_repost -> {
                if (inputEditText?.text != null
                    && inputEditText?.text!!.length > maxLength) {
                    return
                }
                // 编写转发comment
                val rawContent = inputEditText?.text?.toString()?.trim()
                // Blank or whitespace-only input is replaced by the default repost text, while
                // non-blank input is sent untrimmed.
                val text = if (TextUtils.isEmpty(rawContent)) {
                    resources.getString(R.string.opinion_repost_text_default)
                } else {
                    inputEditText?.text?.toString() ?: ""
                }
                val rich = inputEditText?.richContent
                // This toast can only appear if the default text is longer than maxLength, since
                // user input over the limit was already returned above.
                if (text.length > maxLength) {
                    val msg =
                        resources.getString(R.string.opinion_comment_repost_input_exceeded)
                    ToastUtils.show(String.format(msg, maxLength), Toast.LENGTH_SHORT)
                    return
                }

                if (article == null) {
                    ThrowableReporter.reportThrowable(RuntimeException("Unexpected Null Article!"))
                    return
                }

                val comment = CommentRepostHelper.convert2Comment(1, 0L, text, rich, article)
                comment ?: return

                // 非登录状态下转发
                if (!SpipeData.instance().isLogin) {
                    val jsonStr = try {
                        GsonProvider.getInstance().toJson(comment)
                    } catch (e: Exception) {
                        ""
                    }
                    val item = createActionItem(38, "repost")
                    item.extraJson = jsonStr
                    listener.onItemClick(this, v, item)
                    RepostEventHelper.logRepostClick(eventTracker)
                    return
                }

                // 防止重复提交
                if (isSubmitting.get()) return
                isSubmitting.set(true)

                // 登录状态下转发, 给服务器发数据.
                RepostEventHelper.logRepostClick(eventTracker)
                RepostEventHelper.logRepostPublish(eventTracker)
                // Shows the publishing dialog; each result path in onComment closes it through
                // onCancelled.
                onPrepared()
                OpinionNavigator.opinionService
                    ?.openUgcEditor(comment, activity, object : OpinionCommentCallback {
                        override fun onComment(reps: OpinionPostResponse) {
                            onCancelled()
                            isSubmitting.set(false)
                            // Only a status equal to 0 counts as success; a missing data or status
                            // is treated as failure and logs the server error message.
                            if (reps.data?.status?.equals(0) != true) {
                                val msg = resources.getString(R.string.opinion_repost_failed)
                                ToastUtils.show(msg, Toast.LENGTH_SHORT)
                                RepostEventHelper.logRepostResult(
                                    eventTracker,
                                    "fail",
                                    reps.errorMsg
                                )
                            } else {
                                val msg = resources.getString(R.string.opinion_repost_success)
                                ToastUtils.show(msg, Toast.LENGTH_SHORT)
                                // The input is cleared and the recorder reset before dismiss, so
                                // the record made in dismiss holds empty text.
                                clearInput()
                                refresh()
                                dismiss()
                                RepostEventHelper.logRepostResult(
                                    eventTracker,
                                    "success"
                                )
                            }
                        }
                    })
            }

            // Hides the keyboard; the button is visible only while onGlobalLayout sees the
            // keyboard open.
            R.id.user_action_back -> try {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    inputEditText?.windowToken,
                    0
                )
            } catch (e: Exception) {
                ThrowableReporter.reportThrowable(e)
            }

            // Avatar and name taps are passed to the caller's listener as actions 37 and 36.
            R.id.user_info_avatar -> {
                val avatarItem = createActionItem(37, "user_avatar")
                listener.onItemClick(this, v, avatarItem)
            }

            R.id.user_info_name -> {
                val userNameItem = createActionItem(36, "user_name")
                listener.onItemClick(this, v, userNameItem)
            }

            else -> {
            }
        }
    }

    /**
     * Builds a bare item that carries only an id and a label, for the listener to tell the header
     * and repost clicks apart.
     */
    private fun createActionItem(id: Int, label: String): DetailActionItem {
        val data = DetailActionInfo(id, 0, 0, label, 0)
        return DetailActionItem().apply { actionInfo = data }
    }

    /**
     * Maps the menu's para name to the channel for the fullscreen editor; unknown or null names
     * use channel_repost.
     */
    private fun getChannelName(): String {
        val defaultChannel = "channel_repost"
        return when (actionMenu?.paraName) {
            "FullScreen" -> "full_screen_repost"
            "VideoList" -> defaultChannel
            "ToolBar" -> "detail_repost"
            else -> defaultChannel
        }

    }

    /**
     * Takes the keyboard as open when the visible frame ends more than 15% of the root height
     * above the bottom; for example, a root of 2000 with r.bottom at 1200 gives a gap of 800,
     * which is over 300.
     */
    override fun onGlobalLayout() {
        mActivityRootContent ?: return
        val r = Rect()
        mActivityRootContent?.getWindowVisibleDisplayFrame(r)
        val screenHeight = mActivityRootContent?.rootView?.height ?: 0
        val heightDiff = screenHeight - r.bottom

        if (heightDiff > screenHeight * 0.15) {
            if (!keyboardVisible) {
                ViewUtils.setVisibility(backButton, View.VISIBLE)
                inputEditText?.setSelection(0)
            }
            keyboardVisible = true
        } else {
            keyboardVisible = false
            ViewUtils.setVisibility(backButton, View.GONE)
        }
    }

    /**
     * Called before the logged-in submit to show progress.
     */
    override fun onPrepared() {
        mRepostPublishingDialog.show()
    }

    /**
     * Called from dismiss and from onComment, so the progress dialog closes on both paths.
     */
    override fun onCancelled() {
        mRepostPublishingDialog.dismiss()
    }

    /**
     * 记录输入框内容
     */
    private fun reportRepostEvent() {
        // Keys the saved text by group and item id, with 0 when there is no article; plain text
        // and rich content are recorded as separate entries.
        val groupId = article?.mGroupId ?: 0
        val itemId = article?.mItemId ?: 0

        CommentInputRecorder.getInstance()
            .record("repost", groupId, itemId, inputEditText?.text.toString())
        CommentInputRecorder.getInstance()
            .record("repost", groupId, itemId, inputEditText?.richContent)
    }

    /**
     * 转发成功后清空输入框
     */
    private fun clearInput() {
        // Resetting the text also runs the watcher, which sets the counter back to maxLength.
        inputEditText?.setText("")
        inputEditText?.setSelection(0)
    }

    /**
     * Clears both recorded entries for this article so a later dialog starts empty; the success
     * path calls it.
     */
    override fun refresh() {
        val groupId = article?.mGroupId ?: 0
        val itemId = article?.mItemId ?: 0

        CommentInputRecorder.getInstance()
            .clearText("repost", groupId, itemId)
        CommentInputRecorder.getInstance()
            .clearRichContent("repost", groupId, itemId)
    }

    /**
     * Routes all clicks through a 400 debounce so fast repeated taps don't run handleClick twice.
     */
    private class RepostClickListener(
        private val delegate: TopBuzzDetailActionDialog
    ) : DebounceOnClickListener(400L) {
        override fun doClick(view: View?) {
            delegate.handleClick(view)
        }
    }

}
