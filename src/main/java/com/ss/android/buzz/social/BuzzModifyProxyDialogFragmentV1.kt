/*
 * Shows a full-screen profile setup step where the user sets a display name, optionally picks and
 * crops an avatar, and may choose a gender, then submits them through the presenter. The fragment
 * is the ModifyProxyContract view: the presenter built in onCreate fills in the name and avatar,
 * and receives the name, portraitPath and gender code when done is pressed. The avatar flow goes
 * picker, then ImageCropActivity, then onActivityResult, which updates portraitPath and
 * avatarChanged. With enableForceUploadAvatar on, done stays enabled but refuses to submit until
 * an avatar is cropped and a name is typed, and a layout listener keeps the form scrolled above
 * the keyboard.
 */
package com.ss.android.buzz.social

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment

import com.bytedance.i18n.servicecache.ServiceManager
import com.bytedance.mediachooser.MediaChooserParams
import com.bytedance.mediachooser.MediaChooserResultStatus
import com.bytedance.mediachooser.MediaChooserType
import com.bytedance.testchooser.ChooserLauncher
import com.bytedance.testchooser.model.MediaChooserVfType
import com.ss.android.application.app.core.AccountDataManager
import com.ss.android.application.social.FileUriHelper
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.BuzzSPModel
import com.ss.android.buzz.base.BuzzBaseFragment
import com.ss.android.buzz.login.ILoginManager
import com.ss.android.buzz.social.crop.ImageCropActivity
import com.ss.android.buzz.view.FitSystemWindowLinearLayout
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.base.page.AbsActivity
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.roundimage.RoundedImageView
import com.ss.android.utils.dpToPx

import java.io.File

import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BuzzModifyProxyDialogFragmentV1 : BuzzBaseFragment(), ModifyProxyContract.ModifyProxyView {

    /**
     * Set on the first done press that fails the force-mode checks; from then on every failing
     * press also shakes the offending views, so the first failure only shows the tips.
     */
    private var hasError = false
    /**
     * Built in onCreate, so it is uninitialized before then; the done button, the view setup and
     * onDestroyView all call into it.
     */
    lateinit var presenter: ModifyProxyContract.ModifyProxyPresenter
    /**
     * Becomes true only after a successful profile update and is handed to presenter.reportResult
     * when the view is destroyed.
     */
    private var loginSuccess = false
    /**
     * 1 selects the red package layout and the raised done button; any other value uses the
     * default layout. It must be set before onCreateView to have any effect.
     */
    private var layoutType = 0
    /**
     * Local file path sent with the update; it stays empty unless a picture is picked or
     * setPortraitPathValue is called.
     */
    private var portraitPath: String = ""
    /**
     * Assigned only when force upload is on, and the same flag guards its removal in
     * onDestroyView.
     */
    private lateinit var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener
    /**
     * Last visible window height seen by the layout listener; 0 means not yet measured.
     */
    private var windowHeight = 0

    /**
     * First measured visible height, kept for the life of the view so a return to it can be
     * recognised as the keyboard closing.
     */
    private var initialHeight = 0
    /**
     * Only the text watcher updates it, and only in force mode; it is also read only in force
     * mode.
     */
    private var nameMissing = true // 初始状态设为true
    /**
     * Set only by a crop result other than RESULT_CANCELED and never cleared here, so a later
     * cancelled crop leaves it true.
     */
    private var avatarChanged = false
    /**
     * Path to restore when the crop is cancelled.
     */
    private var previousPortraitPath: String = ""
        /**
         * Sent as its gendercode, so nothing chosen and keep-secret both send 0.
         */
        var gender: Gender = Gender.NOT_DEFINE

        enum class Gender(val gendercode: Int) {
            NOT_DEFINE(0), MALE(1), FEMALE(2)
        }

    /**
     * In force mode the avatar counts as valid only once a crop result has arrived, not when the
     * presenter merely shows an existing avatar URL.
     */
    override fun isUpdateEnabled(): Boolean {
        return avatarChanged
    }
    override fun setUserName(name: String) {
        requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext).setText(name)
        // Places the cursor after the last character. Because the text watcher is registered
        // before presenter.run(), this text also updates nameMissing or the done button state.
        requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext).setSelection(requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext).text.toString().length)
    }

    /**
     * Loads with the default avatar placeholder and a circular crop; onActivityResult also passes
     * local file paths here.
     */
    override fun setAvatarUrl(url: String) {
        requireView().findViewById<RoundedImageView>(R.id.user_portrait)
            .placeholder(R.drawable.buzz_ic_user_avatar_default).circleCrop().load(url)
    }

    /**
     * Throws if the fragment is not attached.
     */
    override fun getCtx(): Context {
        return context!!
    }

    fun setLoginSuccess(k: Boolean) {
        loginSuccess = k
    }

    fun setLayoutType(g: Int) {
        layoutType = g
    }

    fun setPortraitPathValue(m: String) {
        portraitPath = m
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the activity, which is available once the fragment is attached.
        presenter = BuzzModifyProxyDialogPresenter(activity!!, this, eventParamHelper)
        // Frameless style with the app dialog theme, applied before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.BuzzDialogAppTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.attributes.windowAnimations = R.style.RightInOutAnim
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(
            if (layoutType != 1) R.layout.buzz_modify_proxy_dialog_fragment_v1 else R.layout.buzz_modify_proxy_dialog_fragment_red_package,
            container, false
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The gender buttons are shown only under this flag, and the keep-secret row only when
        // both flags are on; hidden views still get their listeners below.
        if (BuzzSPModel.enableRegisterChooseGender.value){
            requireView().findViewById<Button>(R.id.choose_male_button).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.choose_female_button).visibility = View.VISIBLE
            if (BuzzSPModel.enableRegisterRefuseUploadGender.value){
                requireView().findViewById<LinearLayout>(R.id.keep_gender_secret).visibility = View.VISIBLE
            }
        }
        // Force mode hides the back button and enables done from the start, so validation happens
        // on press rather than by disabling the button.
        if (BuzzSPModel.enableForceUploadAvatar.value) {
            requireView().findViewById<AppCompatImageView>(R.id.back_btn).visibility = View.GONE
            val adjustResizeHelper = requireView().findViewById<Button>(R.id.account_login_done_button)
            adjustResizeHelper?.let {
                it.isEnabled = true
            }
            globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val root = requireView().findViewById<FitSystemWindowLinearLayout>(R.id.root_view)
                    root?.let {
                        val rect = Rect()
                        it.getWindowVisibleDisplayFrame(rect)
                        val height = rect.height() // 获取当前可见区域高度
                        // Example: the first layout at 1800 px sets both windowHeight and
                        // initialHeight to 1800.
                        if (windowHeight == 0) {
                            windowHeight = height // 初始化可见区域高度
                            initialHeight = height
                        }
                        // Continuing: the keyboard shows and the height drops to 1100, which
                        // differs from both, so the form scrolls to scroll_bottom's bottom edge;
                        // the keyboard hides and the height returns to 1800, which equals
                        // initialHeight, so nothing scrolls.
                        if (windowHeight != height && initialHeight != height) {
                            // 检测到键盘弹起或收起，调整滚动视图使其向下滚动
                            requireView().findViewById<ScrollView>(R.id.scroll_view).scrollTo(
                                0,
                                requireView().findViewById<View>(R.id.scroll_bottom).bottom
                            )

                        }
                        windowHeight = height // 更新当前可见区域高度
                    }
                }
            }
            val root = requireView().findViewById<FitSystemWindowLinearLayout>(R.id.root_view)
            root?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }


        val doneButton = requireView().findViewById<Button>(R.id.account_login_done_button)
        doneButton.setOnClickListener {
            // Ignores presses once the fragment is no longer alive.
            if (!isAlive) {
                return@setOnClickListener
            }
            if (BuzzSPModel.enableForceUploadAvatar.value) {
                if (!isUpdateEnabled()) { // 未修改头像，显示提示
                    requireView().findViewById<TextView>(R.id.upload_avater_tips_tv).visibility = View.VISIBLE
                    requireView().findViewById<RoundedImageView>(R.id.user_portrait).borderWidth = 1.dpToPx(activity!!)
                } else {
                    requireView().findViewById<TextView>(R.id.upload_avater_tips_tv).visibility = View.GONE
                }
                if (nameMissing) { // 未输入名字，显示提示
                    requireView().findViewById<TextView>(R.id.add_name_tips_tv).visibility = View.VISIBLE
                    requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext)
                        .setBackgroundResource(R.drawable.buzz_login_edit_text_bg_error)
                } else {
                    requireView().findViewById<TextView>(R.id.add_name_tips_tv).visibility = View.GONE
                    requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext)
                        .setBackgroundResource(R.drawable.buzz_login_edit_text_bg_v1)
                }
                // Either failed check stops the submit; the keyboard is hidden so the tips and the
                // shake are in view.
                if (!isUpdateEnabled() || nameMissing) {
                    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.hideSoftInputFromWindow(view.windowToken, 0) // 隐藏键盘

                    // 有错误时执行抖动动画
                    if (hasError) {
                        (AnimatorInflater.loadAnimator(
                            context,
                            R.animator.anim_shake
                        ) as? AnimatorSet)?.let {
                            // Shakes only what failed: the avatar views, the name field, or both.
                            when {
                                !isUpdateEnabled() && nameMissing -> it.playShake(
                                    setOf(
                                        requireView().findViewById<RoundedImageView>(
                                            R.id.user_portrait
                                        ),
                                        requireView().findViewById<SSImageView>(R.id.user_portrait_edit),
                                        requireView().findViewById<AppCompatEditText>(
                                            R.id.account_login_name_edittext
                                        )
                                    )
                                )

                                !isUpdateEnabled() -> it.playShake(
                                    setOf(
                                        requireView().findViewById<RoundedImageView>(
                                            R.id.user_portrait
                                        ),
                                        requireView().findViewById<SSImageView>(R.id.user_portrait_edit)
                                    )
                                )

                                nameMissing -> it.playShake(
                                    setOf(
                                        requireView().findViewById<AppCompatEditText>(
                                            R.id.account_login_name_edittext
                                        )
                                    )
                                )
                            }
                        }
                    } else {
                        hasError = true // 标记为有错误，下次点击时执行抖动动画
                    }
                    return@setOnClickListener
                }
            }
        // UNDISPATCHED on the main dispatcher runs up to the first suspension at once, so the
        // loading dialog appears within the same click.
        GlobalScope.launch(contextJob(context).plus(ThreadPools.mainDispatcher()), start = CoroutineStart.UNDISPATCHED) {
            val loadingDialog = LoadingDialogFragment()
            loadingDialog.show(fragmentManager)
                val itName = getNameText()
                // The name is read before suspending, so edits made while waiting do not change
                // what is sent.
                val updateResult = presenter.updateProfileAsync(itName,portraitPath, gender.gendercode).await()
                loadingDialog.dismissAllowingStateLoss()
                // A null result, or one not reported as success, goes to showLoginResultFor and
                // leaves the dialog open for another try.
                if (updateResult != null && updateResult.isSuccess()) {
                    setLoginSuccess(true)
                    // Success stores the name in the account data and closes the dialog;
                    // onDestroyView then reports loginSuccess as true.
                    AccountDataManager.getInstance().userName = itName
                    dismissAllowingStateLoss()
                } else  {
                    showLoginResultFor(updateResult)
                }
            }
        }

        // Elevation exists only from Lollipop on, and only the red package layout raises the
        // button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && layoutType == 1) {
            doneButton.elevation = 4.0f
        }

        // The portrait and its edit badge both open the same picker.
        requireView().findViewById<RoundedImageView>(R.id.user_portrait).setOnClickListener {
            openPortraitEditor()
        }

        requireView().findViewById<SSImageView>(R.id.user_portrait_edit).setOnClickListener {
            openPortraitEditor()
        }

        requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext)
                .addTextChangedListener(object : TextWatcher {

                    // In normal mode the done button is enabled exactly when the field is
                    // non-empty; in force mode it stays enabled and emptiness goes into
                    // nameMissing instead. Any edit also hides the server's name error tip. Spaces
                    // count as content for both checks.
                    override fun afterTextChanged(s: Editable?) {
                        if (!BuzzSPModel.enableForceUploadAvatar.value) {
                            val button = requireView()?.findViewById<Button>(R.id.account_login_done_button)
                            button?.isEnabled = !TextUtils.isEmpty(s)
                        } else {
                            // 更新名字填写状态
                            nameMissing = TextUtils.isEmpty(s)
                        }
                        // 输入框内容变化后隐藏提示文案
                        requireView().findViewById<TextView>(R.id.new_name_illegal_tips_tv)?.visibility = View.GONE
                    }
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {

                    }
                })
        requireView().findViewById<AppCompatImageView>(R.id.back_btn)?.setOnClickListener {
            dismissAllowingStateLoss()
        }


        // Male, female and keep-secret act as one choice: selecting one clears the other two, and
        // tapping the selected gender again clears it back to NOT_DEFINE.
        requireView().findViewById<Button>(R.id.choose_male_button).setOnClickListener {
            if (requireView().findViewById<Button>(R.id.choose_male_button).isSelected) {
                requireView().findViewById<Button>(R.id.choose_male_button).isSelected = false
                gender = Gender.NOT_DEFINE
            } else {
                requireView().findViewById<Button>(R.id.choose_male_button).isSelected = true
                requireView().findViewById<Button>(R.id.choose_female_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.keep_gender_secret_bt).isSelected = false
                gender = Gender.MALE
            }
        }

        requireView().findViewById<Button>(R.id.choose_female_button).setOnClickListener {
            if (requireView().findViewById<Button>(R.id.choose_female_button).isSelected) {
                requireView().findViewById<Button>(R.id.choose_female_button).isSelected = false
                gender = Gender.NOT_DEFINE
            } else {
                requireView().findViewById<Button>(R.id.choose_female_button).isSelected = true
                requireView().findViewById<Button>(R.id.choose_male_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.keep_gender_secret_bt).isSelected = false
                gender = Gender.FEMALE
            }
        }

        requireView().findViewById<LinearLayout>(R.id.keep_gender_secret).setOnClickListener {
            // Unselecting keep-secret leaves gender unchanged, and it is already NOT_DEFINE,
            // because selecting keep-secret cleared both gender buttons.
            if (requireView().findViewById<AppCompatImageView>(R.id.keep_gender_secret_bt).isSelected) {
                requireView().findViewById<AppCompatImageView>(R.id.keep_gender_secret_bt).isSelected = false

            } else {
                requireView().findViewById<Button>(R.id.choose_female_button).isSelected = false
                requireView().findViewById<Button>(R.id.choose_male_button).isSelected = false
                requireView().findViewById<AppCompatImageView>(R.id.keep_gender_secret_bt).isSelected = true
                gender = Gender.NOT_DEFINE
            }
        }


        // Runs after every listener is in place, so any name the presenter fills in passes through
        // the text watcher.
        presenter.run()
        presenter.onDialogShown()

    }


    /**
     * Handles null (network error toast), success (no-op), and server field errors. A non-blank
     * avatar or name message shows its tip; in normal mode it also disables the done button, and
     * editing the name re-enables it once the text is non-empty. In force mode the button stays
     * enabled, as no edit would re-enable it. With no extra, nothing changes.
     */
    private fun showLoginResultFor(result: ILoginManager.UpdateUserInfoResult?) {
        if (result == null) {
            ToastUtils.show(R.string.network_error, Toast.LENGTH_SHORT)
            return
        }

        if (result.isSuccess()) {
            return
        }

        // 异常返回的头像和名字处理
        result.extra?.let {
            if (it.avatarErrorMessage.isNullOrBlank()) {
                requireView().findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)?.visibility = View.GONE
                if (BuzzSPModel.enableForceUploadAvatar.value) {
                    requireView().findViewById<RoundedImageView>(R.id.user_portrait)?.borderWidth = 0f
                }
            } else {
                requireView().findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)?.text = it.avatarErrorMessage
                var buttonView = requireView().findViewById<Button>(R.id.account_login_done_button)
                buttonView.isEnabled = BuzzSPModel.enableForceUploadAvatar.value
                if (BuzzSPModel.enableForceUploadAvatar.value) {
                    requireView().findViewById<RoundedImageView>(R.id.user_portrait)?.borderWidth = 1.dpToPx(activity!!)
                }
            }
            if (it.nameErrorMessage.isNullOrBlank()) {
                requireView().findViewById<TextView>(R.id.new_name_illegal_tips_tv)?.visibility = View.GONE
                if (BuzzSPModel.enableForceUploadAvatar.value) {
                    requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext)?.setBackgroundResource(R.drawable.buzz_login_edit_text_bg_v1)
                }
            } else {
                requireView().findViewById<TextView>(R.id.new_name_illegal_tips_tv)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.new_name_illegal_tips_tv)?.text = it.nameErrorMessage
                var buttonView = requireView().findViewById<Button>(R.id.account_login_done_button)
                buttonView.isEnabled = BuzzSPModel.enableForceUploadAvatar.value
                if (BuzzSPModel.enableForceUploadAvatar.value) {
                    requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext)?.setBackgroundResource(R.drawable.buzz_login_edit_text_bg_error)
                }
            }
        }
    }

    /**
     * Each view gets its own clone, because one Animator drives a single target; the loaded set
     * itself is never started.
     */
    private fun Animator.playShake(viewSet:Set<View>) {
        viewSet.forEach {
            val animator = this.clone()
            animator.setTarget(it)
            animator?.start()
        }
    }

    /**
     * Does nothing unless the host is an AbsActivity.
     */
    private fun openPortraitEditor() {
        (activity as? AbsActivity)?.let { absActivity ->
            GlobalScope.launch(ThreadPools.mainDispatcher()) {
                // Returns quietly when no chooser service is registered or the picker gives back
                // no result.
                val chooserLauncher = ServiceManager.getServiceOrNull(ChooserLauncher::class.java) ?: return@launch
                // Asks for exactly one picture, so list[0] below is the picked item.
                val result =
                    chooserLauncher.launch(
                        absActivity,
                        MediaChooserParams(type = MediaChooserType.PICTURE,
                            maxCount = 1, vfType = MediaChooserVfType.VF_SYS_SHOOT_PHOTO)
                    )?.await() ?: return@launch
                if (result.status == MediaChooserResultStatus.SUCCEEDED) {
                    // portraitPath holds the picked, uncropped file until the crop returns; a
                    // cancelled crop restores the previous path. A crop result code other than
                    // RESULT_OK or RESULT_CANCELED falls back to this path.
                    previousPortraitPath = portraitPath
                    portraitPath = result.list[0].title
                    // 图片选择成功，直接进入裁剪界面
                    try {
                        val intent = Intent(absActivity, ImageCropActivity::class.java)
                        // The crop screen receives the picked file as a URI built by
                        // FileUriHelper, under the ImageUri key.
                        intent.putExtra(
                            "ImageUri",
                            FileUriHelper.getUriForFile(
                                activity,
                                File(result.list[0].title)
                            ) as Parcelable?
                        )
                        // The crop screen reports back through onActivityResult with
                        // REQUEST_CROP_IMAGE. If building or starting it throws, the error is
                        // dropped: portraitPath keeps the picked file and avatarChanged is not
                        // set.
                        startActivityForResult(intent, REQUEST_CROP_IMAGE)
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    /**
     * Returns the raw, untrimmed field text that is submitted as the new name.
     */
    private fun getNameText(): String {
        return requireView().findViewById<AppCompatEditText>(R.id.account_login_name_edittext).text.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Reporting happens whenever the view is torn down, whether or not the update succeeded.
        presenter.reportResult(loginSuccess)
        // Closing the dialog also finishes the host activity.
        activity?.finish()
        // 在Fragment销毁的时候移除监听器
        if (BuzzSPModel.enableForceUploadAvatar.value) {
            val root = requireView().findViewById<FitSystemWindowLinearLayout>(R.id.root_view)
            root?.viewTreeObserver?.removeGlobalOnLayoutListener(globalLayoutListener)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the crop request is handled here.
        if (requestCode == REQUEST_CROP_IMAGE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data?.let {
                        // The cropped file's path is both shown and uploaded; clearing the border
                        // and tips undoes the force-mode error marks.
                        setAvatarUrl(it.data?.path!!)
                        portraitPath = it.data?.path!!
                        avatarChanged = true // 更新标志
                        if (BuzzSPModel.enableForceUploadAvatar.value) {
                            requireView().findViewById<RoundedImageView>(R.id.user_portrait)?.borderWidth = 0f
                            requireView().findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.upload_avater_tips_tv).visibility = View.GONE
                        }
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // Restores the path saved before the pick, so the upload keeps using the
                    // earlier avatar path.
                    portraitPath = previousPortraitPath
                }
                else -> {
                    // Any other result code shows and uses the uncropped picked file and counts as
                    // an avatar change.
                    setAvatarUrl(portraitPath)
                    avatarChanged = true // 更新标志
                    if (BuzzSPModel.enableForceUploadAvatar.value) {
                        requireView().findViewById<RoundedImageView>(R.id.user_portrait)?.borderWidth = 0f
                        requireView().findViewById<TextView>(R.id.new_avatar_illegal_tips_tv)?.visibility = View.GONE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code that onActivityResult matches to recognise the crop result.
         */
        private const val REQUEST_CROP_IMAGE = 1
    }
}
