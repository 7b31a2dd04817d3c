/*
 * Fills a sign-in sheet with login platform entries and turns taps on them into login launches and
 * statistic events. Construction registers the presenter for account refreshes, reads login_from
 * from the event helper and loads the LoginPlatformConfig. addMajorLoginPlatforms and
 * addMinorLoginPlatforms then add one clickable view per configured platform, each tagged with its
 * platform name. A tap reads that tag, launches login through AccountRoute when the name is
 * recognised, and reports click events. The SignInView decides whether platforms may be handled
 * and receives refreshView calls when a tap is not handled or an account refresh asks for it.
 */
package com.ss.android.application.social

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.bytedance.i18n.business.framework.legacy.service.url.FeatureFlagService
import com.bytedance.i18n.business.framework.legacy.service.locale.LocaleService
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.app.core.LoginPlatformConfig
import com.ss.android.application.app.settings.AlertSettingStore
import com.ss.android.application.social.account.AccountRoute
import com.ss.android.application.social.account.business.model.AccountInfo
import com.ss.android.application.social.account.business.view.AccountRefreshListener
import com.ss.android.application.social.auth.PlatformViewStyler
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.statistic.helper.EventParamHelper
import com.ss.android.framework.statistic.helper.EventParamUtils
import com.ss.android.framework.statistic.model.EventUtils
import com.ss.android.framework.statistic.model.StatisticSender
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.utils.kit.string.StringUtils
import org.json.JSONObject

class SignInPlatformPresenter(
    private val context: Context?,
    private val mEventParamHelper: EventParamHelper,
    val mSignInView: SignInView
) : AccountRefreshListener {
  /**
   * Read once in init, then written back into the helper under the same key by
   * launchLoginPlatform.
   */
  private val loginFrom: String?
  private val loginPlatformConfig: LoginPlatformConfig

  /**
   * Registration happens during construction, so onAccountRefresh can be called from the moment
   * the presenter exists.
   */
  init {
    AccountDataManager.getInstance().addListener(this)
    ServiceManager.getService(LocaleService::class.java).initLocales(context)
    loginFrom = mEventParamHelper.getString("login_from")
    // Both add methods take their platform lists from this config.
    loginPlatformConfig = ServiceManager.getService(AlertSettingStore::class.java).rateInfo
  }

  /**
   * Shared by every major and minor platform view, and it reads the platform name from the tapped
   * view's tag.
   */
  private val platformClickListener = object : View.OnClickListener {
    override fun onClick(v: View?) {
      // Expects a non-null view whose tag was set by one of the add methods.
      val platformName = v!!.tag.toString()
      // Login is launched before the events are reported, and both events are sent whether or not
      // the name was handled.
      val notHandled = !handlePlatformClick(platformName, true)
      reportPlatformClick(platformName)
      reportLoginEvent(platformName)
      // For example, a tap on a view tagged "wechat", or any tap while canHandlePlatform is false,
      // refreshes the view instead of launching login.
      if (notHandled) {
        mSignInView.refreshView()
      }
    }
  }

  private val platformBinder = ServiceManager.getService(PlatformViewStyler::class.java)

  override fun onAccountRefresh(
      isLogin: Boolean,
      err_code: Int,
      oldAccountInfo: AccountInfo?
  ) {
    // The view decides whether an account change matters to it.
    if (mSignInView.shouldRefreshAccount()) {
      mSignInView.refreshView()
    }
  }

  private fun reportPlatformClick(platformName: String) {
    StatisticSender.report()
  }

  private fun reportLoginEvent(mLoginType: String) {
    val event = EventUtils.LoginClickEvent(this.mEventParamHelper).apply {
      this.mLoginType = mLoginType
      this.mLoginFrom = this@SignInPlatformPresenter.loginFrom
    }
    event.combineMapV3(EventParamUtils.buildV3ParamMap(mEventParamHelper, null))
    StatisticSender.send(context, event)
  }

  /**
   * Returns true only when login was launched, which needs the view to allow it and the name to
   * equal one of the seven listed exactly.
   */
  private fun handlePlatformClick(platformName: String, autoFollow: Boolean): Boolean {
    if (!mSignInView.canHandlePlatform()) {
      return false
    }
    when (platformName) {
      "facebook", "twitter", "kakaotalk",
      "line", "phone", "email", "google" -> {
        launchLoginPlatform(platformName, autoFollow)
        return true
      }
      else -> return false
    }
  }

  /**
   * Builds the bundle that AccountRoute receives: the platform, allow_subscription as 1 or 0, the
   * extras as JSON text, every helper parameter and the email sign-up flag.
   */
  protected fun launchLoginPlatform(platformName: String, autoFollow: Boolean) {
    val bundle = Bundle()
    bundle.putString("platform", platformName)
    bundle.putInt("allow_subscription", if (autoFollow) 1 else 0)
    bundle.putString("ext_json", JSONObject(buildLoginExtras()).toString())
    // Put back before toBundle so that login_from in the bundle equals the value captured at
    // construction, even if the helper's value has changed since.
    this.mEventParamHelper.putString("login_from", this.loginFrom)
    bundle.putAll(this.mEventParamHelper.toBundle(null))
    // True only when the feature flags neither disable nor hide email sign-up; either flag alone
    // makes it false.
    bundle.putBoolean(
        "enable_sign_up_with_email",
        !(ServiceManager.getService(FeatureFlagService::class.java)
            .isEmailSignUpDisabled() || ServiceManager.getService(
            FeatureFlagService::class.java
        ).isEmailSignUpHidden()))

    (ServiceManager.getService(AccountRoute::class.java)).launchLogin(context, platformName, bundle)
  }

  /**
   * Login From is added only for a non-empty loginFrom, and the other three keys always take the
   * fixed values below, so for loginFrom "feed" the map holds four entries and for an empty one it
   * holds three.
   */
  private fun buildLoginExtras(): Map<String, Any> {
    val extras = hashMapOf<String, Any>()
    if (!StringUtils.isEmpty(this.loginFrom)) {
      loginFrom?.let { extras["Login From"] = it }
    }
    extras["Login Style"] = "Alert"
    extras["Newsletter Option Show"] = 0
    extras["Newsletter Option Checked"] = 0
    return extras
  }

  /**
   * Adds one item per major platform in config order, with isSignInText choosing bindPlatformLabel
   * over bindPlatform for the name text, and sends one LoginShowEvent after the loop even when the
   * list is empty.
   */
  fun addMajorLoginPlatforms(
      platformLayout: LinearLayout,
      spaceWidth: Int,
      isSignInText: Boolean
  ) {
    val majorLoginPlatforms = this.loginPlatformConfig.majorLoginPlatform
    for (i in 0 until majorLoginPlatforms.size) {
      val view = LayoutInflater.from(this.context)
          .inflate(R.layout.signin_dialog_platform_venus, platformLayout, false)
      val ssLoginItem = view as FrameLayout
      this.platformBinder.bindPlatform(ssLoginItem, majorLoginPlatforms[i])
      val icon = ssLoginItem.findViewById(R.id.login_platform_icon) as SSImageView
      this.platformBinder.bindPlatform(icon, majorLoginPlatforms[i])
      icon.scaleType = ImageView.ScaleType.CENTER_INSIDE
      val name = ssLoginItem.findViewById(R.id.login_platform_name) as SSTextView
      if (!isSignInText) {
        this.platformBinder.bindPlatform(name, majorLoginPlatforms[i])
      } else {
        this.platformBinder.bindPlatformLabel(name, majorLoginPlatforms[i])
      }
      this.platformBinder.stylePlatformText(name, majorLoginPlatforms[i])
      // This tag is what the click listener reads as the platform name.
      ssLoginItem.tag = majorLoginPlatforms[i]
      ssLoginItem.setOnClickListener(this.platformClickListener)
      platformLayout.addView(view)
      // The params are changed after addView and assigned back so that the top margin of
      // spaceWidth applies to the added view.
      val lp = ssLoginItem.layoutParams as LinearLayout.LayoutParams
      lp.topMargin = spaceWidth
      ssLoginItem.layoutParams = lp
    }
    reportArticleEvent()
  }

  /**
   * Creates one square image of iconSize per minor platform with spaceWidth on both sides, so
   * neighbours sit 2 × spaceWidth apart, and with no minor platforms it asks the view to hide that
   * row and adds nothing.
   */
  fun addMinorLoginPlatforms(platformLayout: LinearLayout, spaceWidth: Int, iconSize: Int) {
    val minorLoginPlatforms = this.loginPlatformConfig.minorLoginPlatform
    if (minorLoginPlatforms.size == 0) {
      this.mSignInView.hideMinorPlatforms()
      return
    }
    for (i in minorLoginPlatforms.indices) {
      val ssImageView = SSImageView(platformLayout.context)
      ssImageView.setOnClickListener(platformClickListener)
      ssImageView.scaleType = ImageView.ScaleType.CENTER
      ssImageView.tag = minorLoginPlatforms[i]
      val lp = LinearLayout.LayoutParams(iconSize, iconSize)
      lp.rightMargin = spaceWidth
      lp.leftMargin = lp.rightMargin
      platformLayout.addView(ssImageView, lp)
      platformBinder.bindPlatform(ssImageView, minorLoginPlatforms[i])
      platformBinder.bindPlatformLabel(ssImageView, minorLoginPlatforms[i])
    }
  }

  /**
   * Reports that the options were shown, using login_from from construction and the group, item,
   * category and article class values the helper holds at the time of the call.
   */
  private fun reportArticleEvent() {
    val event = EventUtils.LoginShowEvent(mEventParamHelper).apply {
      mLoginFrom = loginFrom
      mGroupId = mEventParamHelper.getString("group_id")
      mItemId = mEventParamHelper.getString("item_id")
      mCategoryName = mEventParamHelper.getString("category_name")
      mArticleClass = mEventParamHelper.getString("article_class")
      mArticleSubClass = mEventParamHelper.getString("article_sub_class")
    }
    StatisticSender.send(context, event)
  }
}
