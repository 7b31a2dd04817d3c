/*
 * Runs an image-captcha dialog. The values set by newInstance are read back in onAttach, where an
 * ImgCaptchaVerifyPresenter is created with this fragment as its view. onViewCreated shows the
 * first image and wires the keyboard Done action and the confirm, change and cancel buttons, and
 * the presenter's run starts on the first resume. From then on the presenter drives the dialog
 * through the CaptchaView methods, which swap the image, show errors, toggle a shared loading
 * dialog or close. The callback is kept only in a field, not in the Bundle, so a fragment
 * recreated by the system has none; that is why each use checks isInitialized.
 */
package com.ss.android.buzz.login.sendcode

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.ss.android.article.mynews.br.R
import com.ss.android.buzz.login.common.PhoneNum
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.contextJob
import com.ss.android.uilib.dialog.BaseDialogFragment
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.uilib.toast.ToastUtils

/**
 * Shows a Base64-encoded captcha image and passes the typed answer to the presenter. Success and
 * cancel both report the loading state to the callback, when one is set, before dismissing.
 */
class CaptchaDialogFragment : BaseDialogFragment(), CaptchaView<CaptchaPresenter> {

    lateinit var presenter: CaptchaPresenter

    lateinit var phoneNum: PhoneNum

    lateinit var imgCaptcha: String

    override fun getThemeResId() = -1

    private var firstLoad = true

    /**
     * onAttach overwrites this from the arguments, and 24 is also the fallback there when the
     * Bundle or the key is missing.
     */
    private var captchaType = 24

    private lateinit var onVerifyCallBack: SendCodeListener

    companion object {
        /**
         * The phone number, captcha and type go into the arguments Bundle so they survive
         * recreation. The callback is set directly on the instance.
         */
        fun newInstance(phoneName: PhoneNum, captcha: String, type: Int, callBack: SendCodeListener): CaptchaDialogFragment {
            return CaptchaDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PHONE_NUM, phoneName)
                    putString(EXTRA_CAPTCHA, captcha)
                    putInt(EXTRA_TYPE, type)
                }
                onVerifyCallBack = callBack
            }
        }

        private const val EXTRA_PHONE_NUM = "extra_phone_num"
        private const val EXTRA_CAPTCHA = "extra_captcha"
        private const val EXTRA_TYPE = "extra_type"
    }

    override fun getCtx(): Context {
        return context!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A new presenter is created on every attach, tied to contextJob and to this view. Filling
        // the fields here means they are ready before onViewCreated and onResume use them.
        presenter = ImgCaptchaVerifyPresenter(context, contextJob, this)
        // Missing arguments fall back to PhoneNum.getDefault(), an empty captcha string and type
        // 24, so these lateinit fields are always set once attach has run.
        phoneNum = arguments?.getParcelable(EXTRA_PHONE_NUM) ?: PhoneNum.getDefault()
        imgCaptcha = arguments?.getString(EXTRA_CAPTCHA) ?: ""
        captchaType = arguments?.getInt(EXTRA_TYPE, 24) ?: 24
    }

    override fun createContentView(layoutInflater: LayoutInflater, container: ViewGroup?): View {
        return layoutInflater.inflate(R.layout.verify_account_input_img_captcha, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The keyboard's Done action submits the same way as the confirm button. Returning true
        // marks the action as handled; returning false leaves other actions to their default
        // behaviour.
        requireView().findViewById<AppCompatEditText>(R.id.phone_login_captcha_input_text)!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSubmitClicked()
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // If the decoded bytes are not a valid image, decodeByteArray returns null and the image
        // view is left blank.
        val byte = Base64.decode(imgCaptcha, Base64.DEFAULT)
        requireView().findViewById<SSImageView>(R.id.phone_login_captcha_view)!!
            .setImageBitmap(BitmapFactory.decodeByteArray(byte, 0, byte.size))
        requireView().findViewById<TextView>(R.id.phone_login_captcha_confirm_btn)!!.setOnClickListener {
            onSubmitClicked()
        }
        requireView().findViewById<TextView>(R.id.phone_login_captcha_change_btn)!!.setOnClickListener {
            // The new image comes back through showCaptchaImage.
            presenter.refreshCaptcha()
        }
        requireView().findViewById<TextView>(R.id.phone_login_captcha_cancel_btn)!!.setOnClickListener {
            if (::onVerifyCallBack.isInitialized) onVerifyCallBack.onLoadingChanged(false)
            dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // firstLoad makes run happen on the first resume only, not each time the dialog comes
        // back to the foreground.
        if (firstLoad) {
            presenter.run()
            firstLoad = false
        }
    }

    /**
     * Also closes the loading dialog, because it is a separate fragment and would otherwise stay
     * on screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissLoading()
        dismissAllowingStateLoss()
    }

    /**
     * An empty answer only shows a toast. Otherwise the typed text is sent with the stored phone
     * number and captchaType. Whitespace-only input is not empty, so it is sent as typed.
     */
    private fun onSubmitClicked() {
        if (requireView().findViewById<AppCompatEditText>((R.id.phone_login_captcha_input_text))!!.text.toString().isEmpty()) {
            ToastUtils.show(getString(R.string.account_enter_captcha_error), Toast.LENGTH_SHORT)
        } else {
            presenter.sendCode(phoneNum, requireView().findViewById<AppCompatEditText>(R.id.phone_login_captcha_input_text)!!.text.toString(), captchaType)
        }
    }

    override fun closeWithSuccess() {
        if (::onVerifyCallBack.isInitialized) onVerifyCallBack.onLoadingChanged(true)
        dismissAllowingStateLoss()
    }

    /**
     * Replaces the shown image the same way onViewCreated sets the first one.
     */
    override fun showCaptchaImage(image: String?) {
        val byte = Base64.decode(image, Base64.DEFAULT)
        requireView().findViewById<SSImageView>(R.id.phone_login_captcha_view)!!
            .setImageBitmap(BitmapFactory.decodeByteArray(byte, 0, byte.size))
    }

    /**
     * The message and code are not used, so every failure shows the same network-error toast.
     */
    override fun showNetworkError(message: String?, code: Int) {
        ToastUtils.show(getString(R.string.network_error), Toast.LENGTH_SHORT)
    }

    /**
     * Built on first use. A fragment already tagged "LoadingDialog" in the fragment manager is
     * reused, otherwise a new one is made, so repeated showLoading and dismissLoading calls work
     * on one instance.
     */
    private val loadingDialog: LoadingDialogFragment by lazy {
        val f = fragmentManager?.findFragmentByTag("LoadingDialog")
        f as? LoadingDialogFragment ?: LoadingDialogFragment.newInstance()
    }

    override fun showLoading(hint: String?) {
        loadingDialog.run {
            setHint(hint)
            // Shown with this captcha dialog's fragment manager, if it has one
            this@CaptchaDialogFragment.fragmentManager?.let { show(it) }
        }
    }

    /**
     * Because loadingDialog is lazy, calling this from onDestroy creates the dialog if showLoading
     * never ran, then dismisses it.
     */
    override fun dismissLoading() {
        loadingDialog.dismissAllowingStateLoss()
    }
}
