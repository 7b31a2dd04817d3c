/*
 * Builds a dialog entirely in code. The Builder keeps the title, the message, up to three buttons
 * and whether the dialog can be cancelled, and create() turns the current values into a new dialog
 * each time it is called. The layout is a white column with an optional bold title and message.
 * Below them is a right-aligned row of the buttons that were set, in negative, neutral, positive
 * order.
 */
package com.ss.android.uilib.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The app's confirm dialog: a title, a message, and up to three buttons in a row (negative or
 * left, neutral, positive or right), each dismissing the dialog's owner through its listener.
 */
class CommonDialog private constructor(context: Context) : BaseDialog(context) {

    class Builder(private val context: Context) {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        /**
         * Each button is its label and an optional listener; null means the button is left out.
         */
        private var negative: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        private var neutral: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        private var positive: Pair<CharSequence, DialogInterface.OnClickListener?>? = null
        private var cancelable = true

        fun setTitle(title: CharSequence?) = apply { this.title = title }

        fun setMessage(message: CharSequence?) = apply { this.message = message }

        fun setNegativeButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            apply { negative = text to listener }

        /**
         * Left and right only rename negative and positive, so whichever call comes last sets that
         * slot.
         */
        fun setLeftButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = setNegativeButton(text, listener)

        fun setNeutralButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            apply { neutral = text to listener }

        fun setPositiveButton(text: CharSequence, listener: DialogInterface.OnClickListener?) =
            apply { positive = text to listener }

        fun setRightButton(text: CharSequence, listener: DialogInterface.OnClickListener?) = setPositiveButton(text, listener)

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        fun create(): CommonDialog {
            val dialog = CommonDialog(context)
            // The title feature must be requested before the setContentView call below, as the
            // platform requires.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setCancelable(cancelable)
            // Padding is 20 dp in pixels: density 2 gives 40, and half of it, 20, goes to the
            // bottom edge and to the gaps between parts.
            val density = context.resources.displayMetrics.density
            val pad = (20 * density).toInt()
            val root = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(pad, pad, pad, pad / 2)
                setBackgroundColor(Color.WHITE)
            }
            title?.let {
                root.addView(TextView(context).apply {
                    text = it
                    textSize = 18f
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(Color.BLACK)
                })
            }
            message?.let {
                root.addView(TextView(context).apply {
                    text = it
                    textSize = 15f
                    setTextColor(Color.DKGRAY)
                    setPadding(0, pad / 2, 0, 0)
                })
            }
            val buttons = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.END
                setPadding(0, pad / 2, 0, 0)
            }
            // The list order sets the left-to-right order. Unset buttons are skipped, so a dialog
            // with only a positive button shows one button at the right.
            listOf(
                negative to DialogInterface.BUTTON_NEGATIVE,
                neutral to DialogInterface.BUTTON_NEUTRAL,
                positive to DialogInterface.BUTTON_POSITIVE
            ).forEach { (button, which) ->
                button ?: return@forEach
                buttons.addView(TextView(context).apply {
                    text = button.first
                    textSize = 15f
                    // The positive button gets its own colour and the others are grey.
                    setTextColor(if (which == DialogInterface.BUTTON_POSITIVE) Color.parseColor("#FF1A73E8") else Color.GRAY)
                    setPadding(pad / 2, pad / 2, pad / 2, pad / 2)
                    setOnClickListener(View.OnClickListener {
                        val listener = button.second
                        // A listener gets the dialog and the button's constant, and the dialog
                        // stays open unless the listener dismisses it. Without a listener, the
                        // click just dismisses the dialog.
                        if (listener != null) listener.onClick(dialog, which) else dialog.dismiss()
                    })
                })
            }
            root.addView(buttons)
            dialog.setContentView(root)
            return dialog
        }
    }
}
