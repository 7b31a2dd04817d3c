/*
 * Shows a user's profile header in a ConstraintLayout: avatar, name with verify icon, badge,
 * description, post/following/follower counts, a follow button with an arrow guide, and a banner
 * slot. The constructor inflates the layout once and caches the children. bindProfile then fills
 * the identity parts from a ProfileInfoModel, while counts, follow state and the block-user
 * presenter arrive through their own setters, so callers push each part separately. The follow
 * button drives the layout's progress view from construction on. As a BannerView, each banner call
 * shows either the banner image or the bottom divider and hides the other.
 */
package com.ss.android.application.app.nativeprofile.view

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import banner.BannerView
import com.bytedance.i18n.business.mine.service.MineServiceHolder
import com.ss.android.application.app.nativeprofile.ProfileStateHelper
import com.ss.android.application.app.nativeprofile.follow.FollowButton
import com.ss.android.application.article.article.CountFormatter
import com.ss.android.application.community.blockuser.BlockUserListener
import com.ss.android.application.social.SocialInfo
import com.ss.android.article.mynews.br.R
import com.ss.android.bean.nativeprofile.ProfileInfoModel
import com.ss.android.buzz.getActivity
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.callback.DrawableCallback
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.uilib.base.AutoCollapseTextView
import com.ss.android.uilib.base.CircularProgressView
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.ShiningView
import com.ss.android.uilib.utils.AuthorBadgeUtils
import com.ss.android.uilib.utils.UserTypeUtils
import com.ss.android.uilib.utils.VectorDrawableHelper
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.string.StringUtils

class NativeProfileHeaderViewOpt @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr), BannerView {
    // header userinfo部分
    private var avatarView: SSImageView? = null
    private var shiningView: ShiningView? = null
    /**
     * Public and mutable. loadAvatar and resetHeader switch its visibility, and setVerifyIcon puts
     * the verify icon on its right side.
     */
    var mAvatarName: SSTextView? = null
    private var postsGroup: View? = null
    private var followingGroup: View? = null
    private var followersGroup: View? = null
    private var postCountView: SSTextView? = null
    private var followingCountView: SSTextView? = null
    private var followersCountView: SSTextView? = null
    private var followArrowIcon: SSImageView? = null
    private var followArrowBackground: View? = null
    private var followBtnView: View? = null
    private var followBtn: FollowButton? = null
    private var progressView: CircularProgressView? = null
    /**
     * Public. It is shown only for a non-blank description and is capped at two lines in
     * initViews.
     */
    var mProfileDescriptionText: AutoCollapseTextView? = null
    private var recommendStub: ViewStub? = null
    private var bannerPic: SSImageView? = null
    private var bottomDivider: View? = null

    val recommendWrapperLayoutViewStub: ViewStub?
        get() = recommendStub

    val followArrowView: SSImageView?
        get() = followArrowIcon

    init {
        initViews(context)
    }

    /**
     * Returns the header itself, for callers that need it as a plain View.
     */
    fun getView(): View {
        return this
    }

    fun getFollowArrowBackground(): View? {
        return followArrowBackground
    }

    fun getFollowBtn(): FollowButton? {
        return followBtn
    }

    /**
     * 初始化Views
     */
    private fun initViews(context: Context) {
        // inflate with this as root attaches the layout, so the lookups below search its children.
        inflate(context, R.layout.native_profile_header_normal_opt, this)
        avatarView = findViewById(R.id.profile_avatar)
        mAvatarName = findViewById(R.id.profile_name)
        shiningView = findViewById(R.id.shining_view)
        postsGroup = findViewById(R.id.view_group_posts)
        followingGroup = findViewById(R.id.view_group_following)
        followersGroup = findViewById(R.id.view_group_followers)
        postCountView = findViewById(R.id.label_text_post_count)
        followingCountView = findViewById(R.id.label_text_following_count)
        followersCountView = findViewById(R.id.label_text_followers_count)
        followBtn = findViewById(R.id.profile_follow_btn)
        // Same object as followBtn, held as a plain View.
        followBtnView = followBtn
        followArrowIcon = findViewById(R.id.profile_follow_arrow_icon)
        followArrowBackground = findViewById(R.id.profile_follow_arrow_background)
        recommendStub = findViewById(R.id.recommend_user_layout_stub)
        progressView = findViewById(R.id.loading_progress_view)
        mProfileDescriptionText = findViewById(R.id.profile_description)
        mProfileDescriptionText?.setMaxLines(2)
        bannerPic = findViewById(R.id.banner_pic)
        bottomDivider = findViewById(R.id.profile_bottom_line_divider)
        followBtn?.setTextColors(R.color.C3_test, R.color.C0_test)
        // Links the button to progressView, which must already be looked up, as it is a few lines
        // above.
        followBtn?.setProgressView(progressView)

    }


    /**
     * Does nothing for a null model. Otherwise it fills, in order, the avatar and name, verify
     * icon, description, follow-arrow guide and badge. Counts and follow state are left to their
     * own setters.
     */
    fun bindProfile(profileInfo: ProfileInfoModel?, onAvatarClickListener: OnClickListener?) {
        profileInfo?.run {
            loadAvatar(avatarUrl, name, onAvatarClickListener)
            setVerifyIcon(verify)
            setDescription(description)
            // The arrow guide is hidden when the click tracker records this userId as followed, or
            // when the profile tab is selected in the hosting activity. For example, not followed
            // and tab not selected gives hideGuide false, so the arrow shows.
            val hideGuide = MineServiceHolder.getProfileClickTracker().isFollowed(profileInfo.userId)
                    || ProfileStateHelper.isProfileTabSelected(this@NativeProfileHeaderViewOpt.getActivity() as Activity)
            setFollowArrowVisible(!hideGuide)
            bindAuthInfo(authInfoString)
        }
    }

    private fun bindAuthInfo(info: String?) {
        // Null or empty text hides the badge. Any other text, even a blank one like " ", is passed
        // to AuthorBadgeUtils for the shining view.
        when (info.isNullOrEmpty()) {
            true -> ViewUtils.setVisibility(shiningView, View.GONE)
            else -> AuthorBadgeUtils.setBadgeByText(shiningView, info)
        }
    }

    /**
     * Returns the avatar to the default face and hides the name and description. Counts, badge,
     * banner and follow views keep their current content.
     */
    fun resetHeader() {
        avatarView?.setImageDrawable(VectorDrawableCompat.create(this.resources,
                R.drawable.vector_pic_face, null))
        ViewUtils.updateVisibility(mAvatarName, View.GONE)
        ViewUtils.updateVisibility(mProfileDescriptionText, View.GONE)
    }

    fun bindFollowState(status: SocialInfo,
                        followActionCallback: FollowButton.FollowActionCallback,
                        eventParamHelper: EventParamHelper) {
        // The whole block is skipped when the layout has no follow button.
        this.followBtn?.run {
            bindStatus(status)
            setFollowActionCallBackListener(followActionCallback)
            setEventParamHelper(eventParamHelper)
        }
    }

    fun setFollowVisibility(visible: Boolean) {
        ViewUtils.setVisibility(followBtn, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * 设置认证认证标记
     */
    private fun setVerifyIcon(verify: String) {
        // Parses the verify string into a user type whose auth_type picks the vector icon. The
        // icon is sized 20dp square, truncated to whole pixels, for example 60 by 60 px at density
        // 3.
        val userTypeInfo = UserTypeUtils.parseVerifyInfo(verify)
        val authSize = ViewUtils.dpToPx(context,
                20).toInt()
        val drawable = VectorDrawableHelper.createDrawable(resources,
                userTypeInfo.auth_type, authSize, authSize)
        // Places the icon on the right of the name text and clears the other three sides.
        mAvatarName?.setCompoundDrawables(null, null, drawable, null)
    }

    fun bindPresenter(presenter: BlockUserListener) {
        followBtn?.run {
            setBlockUserPresenter(presenter)
        }
    }

    fun updateFollowState(followed: Boolean,
                          userName: String,
                          userId: Long) {
        followBtn?.resetLoadingState()
    }

    fun setPostCount(postCount: Int, onClickListener: OnClickListener?) {
        // CountFormatter turns the raw count into display text. A null listener leaves any earlier
        // click listener on the group in place; the following and followers setters below work the
        // same way with Long counts.
        postCountView?.setText(CountFormatter.format(postCount))
        onClickListener?.let { postsGroup?.setOnClickListener(it) }
    }

    fun setFollowingCount(followingCount: Long, onClickListener: OnClickListener?) {
        followingCountView?.setText(CountFormatter.format(followingCount))
        onClickListener?.let { followingGroup?.setOnClickListener(it) }
    }

    fun setFollowersCount(followersCount: Long, onClickListener: OnClickListener?) {
        followersCountView?.setText(CountFormatter.format(followersCount))
        onClickListener?.let { followersGroup?.setOnClickListener(it) }
    }

    private fun loadAvatar(avatarUrl: String, userName: String, onAvatarClickListener: OnClickListener?) {
        // When the URL is empty, the default face drawable is loaded instead. Otherwise the URL is
        // loaded circle-cropped, with the current avatar drawable as placeholder if there is one,
        // so a rebind keeps showing the previous face until the new image is ready.
        if (!StringUtils.isEmpty(avatarUrl)) {
            ImageLoaderServiceManager
                    .getImageLoader()
                    .with(context)
                    .asDrawable()
                    .load(avatarUrl)
                    .placeholder(
                            if (avatarView?.drawable == null)
                                VectorDrawableCompat.create(resources,
                                        R.drawable.vector_pic_face, null)
                            else avatarView?.drawable)
                    .circleCrop()
                    .listener(object : DrawableCallback {
                        override fun onResourceReady(res: Drawable, fromCache: Boolean, requestInfo: ImageRequestInfo?) {
                            avatarView?.setImageDrawable(res)
                            // The click listener is attached only here, after a successful load,
                            // so a failed load or the empty-URL branch leaves the avatar without
                            // it.
                            if (onAvatarClickListener != null) {
                                avatarView?.setOnClickListener(onAvatarClickListener)
                            }
                        }

                        override fun onLoadFailed(fromCache: Boolean, requestInfo: ImageRequestInfo?) {}
                    })
                    .into(avatarView)
        } else {
            ImageLoaderServiceManager
                    .getImageLoader()
                    .with(context)
                    .load(R.drawable.vector_pic_face)
                    .into(avatarView)
        }

        when {
            // A blank name such as "  " hides the name view instead of showing whitespace.
            userName.isBlank() -> ViewUtils.updateVisibility(mAvatarName, View.GONE)
            else -> {
                mAvatarName?.text = userName
                ViewUtils.updateVisibility(mAvatarName, View.VISIBLE)
            }
        }
    }

    private fun setDescription(description: String?) {
        // Unlike bindAuthInfo, this also hides on blank text. Visibility is set before the
        // content.
        when (description.isNullOrBlank()) {
            true -> ViewUtils.setVisibility(mProfileDescriptionText, View.GONE)
            else -> {
                ViewUtils.setVisibility(mProfileDescriptionText, View.VISIBLE)
                mProfileDescriptionText?.setContent(description)
            }
        }
    }

    /**
     * 设置Follow arrow引导区显示
     */
    private fun setFollowArrowVisible(visible: Boolean) {
        // Background and icon always switch together, so the guide is never half shown.
        ViewUtils.updateVisibility(followArrowBackground, if (visible) View.VISIBLE else View.GONE)
        ViewUtils.updateVisibility(followArrowIcon, if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Shows the banner in place of the bottom divider and hands it the click listener. hideBanner
     * reverses the two visibilities but keeps the last image and listener on the banner view.
     */
    override fun showBanner(imgRes: Drawable, listener: OnClickListener) {
        ViewUtils.setVisibility(bannerPic, View.VISIBLE)
        ViewUtils.setVisibility(bottomDivider, View.GONE)
        bannerPic?.setImageDrawable(imgRes)
        bannerPic?.setOnClickListener(listener)
    }

    override fun hideBanner() {
        ViewUtils.setVisibility(bottomDivider, View.VISIBLE)
        ViewUtils.setVisibility(bannerPic, View.GONE)
    }

    fun release() {
    }
}
