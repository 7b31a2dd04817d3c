package com.ss.android.application.app.opinions.ugc.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import com.ss.android.article.mynews.br.R

/**
 * A full-screen look at one picked or just captured item, with "Cancel" and "Done": the target
 * fragment (if one is set) hears RESULT_CANCELED or RESULT_OK under its request code.
 */
abstract class PreviewDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.MediaChooserPreview_Fullscreen)
    }

    /** The content in a frame with the two buttons along its bottom. */
    protected fun frame(content: View): View {
        val context = content.context
        val root = FrameLayout(context)
        root.setBackgroundColor(0xFF000000.toInt())
        root.addView(content, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER))
        val buttons = LinearLayout(context)
        val cancel = Button(context).apply {
            id = R.id.opinion_preview_cancel
            setText(R.string.cancel)
            setOnClickListener { answer(Activity.RESULT_CANCELED, null) }
        }
        val done = Button(context).apply {
            id = R.id.opinion_preview_done
            setText(R.string.media_chooser_done)
            setOnClickListener { answer(Activity.RESULT_OK, resultData()) }
        }
        buttons.addView(cancel, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(done, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        return root
    }

    /** What a RESULT_OK carries back; nothing by default. */
    protected open fun resultData(): Intent? = null

    private fun answer(resultCode: Int, data: Intent?) {
        targetFragment?.onActivityResult(targetRequestCode, resultCode, data)
        dismissAllowingStateLoss()
    }
}
