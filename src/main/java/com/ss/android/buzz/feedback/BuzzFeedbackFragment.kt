/*
 * Runs a feedback screen where the user types a message, can attach one picture, and sends both as
 * a FeedbackRequest. Each text edit goes through textWatcher to updateContentLimitTip, which keeps
 * isContentValid and the send button's opacity in step with the 1000-character limit. A picked
 * image comes back through onActivityResult to uploadPicture, which shows a preview and writes a
 * JPEG whose path becomes imagePath. A valid send click shows a blocking dialog and passes the
 * request to FeedbackLauncher. handleMessage, the callback given to the presenter, dismisses the
 * dialog and clears isSending.
 */
package com.ss.android.buzz.feedback

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.ss.android.application.app.feedback.FeedbackRequest
import com.ss.android.application.app.feedback.FeedbackServiceLocator
import com.ss.android.application.app.feedback.FeedbackThread
import com.ss.android.article.mynews.br.R
import com.ss.android.framework.handler.MessageHandler2
import com.ss.android.framework.imageloader.base.ImageLoaderServiceManager
import com.ss.android.framework.imageloader.base.listener.ImageLoadListener
import com.ss.android.framework.imageloader.base.request.ImageRequestInfo
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.network.utils.NetworkErrorUtils
import com.ss.android.uilib.base.SSEditText
import com.ss.android.uilib.base.SSImageView
import com.ss.android.uilib.base.SSTextView
import com.ss.android.uilib.base.page.AbsFragment
import com.ss.android.uilib.dialog.LoadingDialogFragment
import com.ss.android.uilib.roundcorner.RoundCornerImageView
import com.ss.android.uilib.toast.ToastUtils
import com.ss.android.uilib.utils.ViewUtils
import com.ss.android.utils.kit.BitmapUtils
import com.ss.android.utils.ui.SimpleTextWatcher
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BuzzFeedbackFragment : AbsFragment(), MessageHandler2.FragmentCallback {

    /**
     * Assigned at the end of onViewCreated; only the send click handler reads it, and a click can
     * only arrive after that assignment.
     */
    private lateinit var feedbackController: FeedbackLauncher
    /**
     * Built with this fragment as its FragmentCallback, whose override is handleMessage; the same
     * instance is handed to FeedbackLauncher.
     */
    private val presenter = MessageHandler2(this)
    private lateinit var progressDialog: LoadingDialogFragment
    /**
     * True from an accepted send click until handleMessage resets it, so repeated taps in between
     * do nothing.
     */
    private var isSending = false
    private var appKey: String? = null
    /**
     * Absolute path of the written JPEG, or null while no picture is attached; it is copied into
     * the request as pictureUri.
     */
    private var imagePath: String? = null
    private var enterFeedbackPosition: String? = null
    private var questionId: String? = null
    /**
     * Holds the result of the last updateContentLimitTip run; the send click is ignored while it
     * is false.
     */
    private var isContentValid = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.buzz_feedback_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initTitleBar ends by running updateContentLimitTip, so with an empty field the send
        // button starts at 0.4 alpha and isContentValid is false.
        initTitleBar()
        initViews()
        // The arguments are read after the listeners are set, which is enough because
        // enterFeedbackPosition is only read when a request is built at click time.
        readArguments()
        feedbackController = FeedbackLauncher(this, presenter)
    }

    private fun readArguments() {
        appKey = arguments?.getString("key_appkey")
        enterFeedbackPosition = arguments?.getString("enter_feedback_position")
        questionId = arguments?.getString("question_id")
    }

    private fun initTitleBar() {
        view?.run {
            findViewById<View>(R.id.title_bar_layout).findViewById<View>(R.id.back).setOnClickListener {
                activity?.finish()
            }
            findViewById<TextView>(R.id.title).setText(R.string.title_feedback)
            findViewById<TextView>(R.id.title).typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            this@BuzzFeedbackFragment.context?.let { context ->
                findViewById<TextView>(R.id.title).setTextColor(ContextCompat.getColor(context, R.color.select_language_title_bg))
            }
            findViewById<TextView>(R.id.right_text).let {
                val params = it.layoutParams
                // Fixes the send label at 30dp high while its width follows the text.
                params.height = ViewUtils.dpToPx(it.context, 30).toInt()
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                it.layoutParams = params
                it.visibility = View.VISIBLE
                it.text = getString(R.string.send)
                it.setBackgroundResource(R.drawable.buzz_feedback_send_enable_bg)
                it.setTextColor(Color.WHITE)
                it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            }
        }
        updateContentLimitTip()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        progressDialog = LoadingDialogFragment()
        // The dialog cannot be cancelled, so the user waits for the outcome; in this class only
        // handleMessage dismisses it.
        progressDialog.setCancelable(false)
        view?.findViewById<LinearLayout>(R.id.add_picture)?.setOnClickListener {
            FeedbackServiceLocator.getFeedbackConfigService().onPickerAttached(activity)
        }
        view?.findViewById<TextView>(R.id.right_text)?.setOnClickListener {
            // Both checks must pass: content valid and no send in flight, which keeps a pending
            // request from being submitted twice.
            if (!isSending && isContentValid) {
                isSending = true
                progressDialog.show(childFragmentManager)
                // The request is built at click time, so it carries the current text and whatever
                // imagePath holds at that moment.
                feedbackController.showFeedbackDialog(buildFeedbackRequest())
            }
        }
        view?.findViewById<SSImageView>(R.id.delete_picture)?.setOnClickListener { removePicture() }
        // textWatcher is a property initialized when the fragment is constructed, so it is already
        // set here even though it is declared further down.
        view?.findViewById<SSEditText>(R.id.content_view)?.addTextChangedListener(textWatcher)

        // Shows the keyboard shortly after the view has been set up
        launch(ThreadPools.common()) {
            // Waits 100 ms off the main thread, then switches to the UI dispatcher, because focus
            // and the soft keyboard must be handled on the UI thread.
            delay(100)
            withContext(ThreadPools.fastUI()) {
                showKeyboard()
            }
        }
    }

    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(editable: Editable?) {
            super.afterTextChanged(editable)

            updateContentLimitTip()
        }
    }

    private fun showKeyboard() {
        // Makes the field focusable first, because requestFocus does nothing on a view that is not
        // focusable.
        view?.findViewById<SSEditText>(R.id.content_view)?.let {
            it.isFocusable = true
        }
        view?.findViewById<SSEditText>(R.id.content_view)?.requestFocus()

        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // If the input method manager cannot be obtained, the keyboard is not shown.
        imm?.showSoftInput(view?.findViewById(R.id.content_view), InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // Hides the keyboard using the edit field's window token; flag 0 adds no extra hide
        // conditions.
        imm?.hideSoftInputFromWindow(view?.findViewById<SSEditText>(R.id.content_view)?.windowToken, 0)
    }

    // Sending needs more than one non-blank character and at most 1000 characters
    private fun updateContentLimitTip() {
        // This branch runs only when the view and its text both exist; otherwise control falls
        // through to the reset at the end.
        view?.findViewById<SSEditText>(R.id.content_view)?.text?.toString()?.let {
            // Example: a 2-character text passes, while a single character or a whitespace-only
            // text fails the trimmed check.
            if (it.length <= 1000 && it.trim().length > 1) {
                view?.findViewById<SSTextView>(R.id.content_limit_tip)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.right_text)?.alpha = 1.0f
                isContentValid = true
                return
            }

            // Example: a 1005-character text shows the tip as "-5", which tells the user how many
            // characters to delete.
            if (it.length > 1000) {
                view?.findViewById<SSTextView>(R.id.content_limit_tip)?.visibility = View.VISIBLE
                view?.findViewById<SSTextView>(R.id.content_limit_tip)?.text = "-${it.length - 1000}"
            } else {
                // Text that is too short but under the limit hides the tip and only dims the send
                // button.
                view?.findViewById<SSTextView>(R.id.content_limit_tip)?.visibility = View.GONE
            }

            view?.findViewById<TextView>(R.id.right_text)?.alpha = 0.4f
            isContentValid = false
            return
        }

        // Reached when the view or its text is null, so sending stays disabled.
        view?.findViewById<SSTextView>(R.id.content_limit_tip)?.visibility = View.GONE
        view?.findViewById<TextView>(R.id.right_text)?.alpha = 0.4f
        isContentValid = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let {
            // The config service turns the request and result codes into an image Uri; a null Uri
            // leaves the current picture state unchanged.
            val uri: Uri? = FeedbackServiceLocator.getFeedbackConfigService().onActivityResultUri(requestCode, resultCode, data)
            if (uri != null) {
                uploadPicture(uri)
            }
        }
    }

    private fun buildFeedbackRequest(): FeedbackRequest = FeedbackRequest().apply {
        appkey = "feedback-appkey-placeholder"
        position = enterFeedbackPosition
        content = view?.findViewById<SSEditText>(R.id.content_view)?.text.toString()
        pictureUri = imagePath
    }

    private fun uploadPicture(uri: Uri) {
        ImageLoaderServiceManager.getInstance().with(this).asBitmap().load(uri)
                .listener(object : ImageLoadListener<Bitmap> {
                    override fun onResourceReady(resource: Bitmap, flag: Boolean, requestInfo: ImageRequestInfo?) {
                        // The bitmap arrives asynchronously; if the view has been torn down in the
                        // meantime, nothing is shown and no file is written.
                        if (!isViewValid()) {
                            return
                        }

                        view?.findViewById<FrameLayout>(R.id.picture_layout)?.visibility = View.VISIBLE
                        view?.findViewById<LinearLayout>(R.id.add_picture)?.visibility = View.GONE
                        view?.findViewById<RoundCornerImageView>(R.id.picture)?.let {
                            // The preview is scaled to a 106 by 106 dp square; when the fragment
                            // has no context, the image view's own context is used for the dp
                            // conversion.
                            it.setImageBitmap(BitmapUtils.resize(
                                    resource,
                                    ViewUtils.dpToPx(context
                                            ?: view!!.findViewById<RoundCornerImageView>(R.id.picture).context, 106).toInt(),
                                    ViewUtils.dpToPx(context
                                            ?: view!!.findViewById<RoundCornerImageView>(R.id.picture).context, 106).toInt()
                            ))
                        }
                        // The file comes from the config service; the full decoded bitmap is
                        // compressed into it, not the scaled preview.
                        val imgFile: File = FeedbackServiceLocator.getFeedbackConfigService().getUploadFile()
                        var fos: FileOutputStream? = null
                        try {
                            fos = FileOutputStream(imgFile)
                            // Writes the image as a JPEG at quality 70.
                            resource.compress(Bitmap.CompressFormat.JPEG, 70, fos) // 压缩成图片

                            fos.flush()
                            fos.close()
                            // imagePath is set only after the JPEG is written and closed. If
                            // writing fails, the picture is removed from the request and preview.
                            imagePath = imgFile.absolutePath
                            updateContentLimitTip()
                        } catch (e: IOException) {
                            rx.exceptions.Exceptions.throwIfFatal(e)
                            removePicture()
                        } finally {
                            try {
                                // Closes the stream again in case compress or flush threw before
                                // the explicit close; any error from this close is ignored.
                                fos?.close()
                            } catch (e: IOException) {
                            }
                        }

                        requestInfo?.clear()
                    }
                }).submit()
    }

    /** Takes the picture out of the preview and of the next request, as the delete button does. */
    private fun removePicture() {
        // Brings back the add button and hides the preview frame, the reverse of what
        // uploadPicture shows.
        view?.findViewById<LinearLayout>(R.id.add_picture)?.visibility = View.VISIBLE
        view?.findViewById<FrameLayout>(R.id.picture_layout)?.visibility = View.GONE
        imagePath = null
        // Drops the preview bitmap from the image view.
        view?.findViewById<RoundCornerImageView>(R.id.picture)?.setImageBitmap(null)
        updateContentLimitTip()
    }

    override fun handleMessage(msg: Message?) {
        // If the view is gone, the method returns early, so the dialog and isSending are left
        // unchanged.
        if (!isViewValid()) {
            return
        }

        try {
            // Any exception from dismiss is swallowed, so the isSending reset below still runs.
            progressDialog.dismiss()
        } catch (e: Exception) {

        }
        // Clears the flag so the send button accepts clicks again after either outcome.
        isSending = false
        // MSG_SUCCESS is the success path. It reports result 10001 to the calling activity and
        // closes it.
        if (msg?.what == FeedbackThread.MSG_SUCCESS) {
            ToastUtils.show(R.string.toast_send_success, Toast.LENGTH_SHORT)
            activity?.setResult(10001)
            activity?.finish()
        } else {
            msg?.let {
                // arg1 carries an error code that NetworkErrorUtils maps to a string resource for
                // the toast; a null message shows no toast.
                ToastUtils.show(activity?.getString(NetworkErrorUtils.getErrorMessageRes(it.arg1)), Toast.LENGTH_SHORT)
            }
        }
    }

    override fun onDestroy() {
        view?.findViewById<SSEditText>(R.id.content_view)?.removeTextChangedListener(textWatcher)
        super.onDestroy()
    }
}
