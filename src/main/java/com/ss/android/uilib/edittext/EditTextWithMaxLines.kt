/*
 * Caps the lines this EditText shows at maxInputLines, both after user edits and when the cap
 * itself changes. Text the view sets itself goes through setSelfChangeText, whose selfChanging
 * flag makes the watcher skip that one change.
 */
package com.ss.android.uilib.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView

open class EditTextWithMaxLines @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : EditText(context, attrs, defStyle) {
    /**
     * Lowering the cap below the current line count cuts the tail and saves the full text in
     * textState. Raising it while a copy is saved restores lines from that copy.
     */
    var maxInputLines = Int.MAX_VALUE
        set(value) {
            // 去掉超出行数的末尾几行
            val getCutContent = {
                var cutContent = textState.content
                for (i in 0 until textState.lineCount - maxInputLines) {
                    // Each pass drops the last newline and everything after it, and text with no
                    // newline stays as is. Saved "a\nb\nc\nd" with 4 lines and a cap of 2 loops
                    // twice, giving "a\nb".
                    cutContent = cutContent.substringBeforeLast("\n", cutContent)
                }
                cutContent
            }
            val preMax = maxInputLines
            field = value
            if (preMax > maxInputLines && lineCount > maxInputLines) {
                // Only the first cut saves the text, so later lowerings still cut from the full
                // original.
                if (textState.content.isEmpty()) {
                    textState.content = text.toString()
                    textState.lineCount = lineCount
                }
                setSelfChangeText(getCutContent())
            } else if (textState.content.isNotEmpty()) {
                setSelfChangeText(getCutContent())
                // Once the cap covers every saved line the full text is back, so the saved copy is
                // dropped.
                if (maxInputLines >= textState.lineCount) {
                    textState.content = ""
                }
            }
        }

    private var selfChanging = false

    private class TextState(var content: String = "", var lineCount: Int = 1)

    private val textState = TextState()

    fun setSelfChangeText(charSequence: CharSequence?) {
        selfChanging = true
        setText(charSequence)
    }

    init {
        addTextChangedListener(object : TextWatcher {
            private var beforeText = ""

            override fun afterTextChanged(s: Editable?) {
                if (selfChanging) {
                    selfChanging = false
                } else if (lineCount > maxInputLines) {
                    // Two or more extra lines: cut before line maxInputLines, and drop the newline
                    // before it if there is one; one extra line: revert the edit.
                    if (lineCount - maxInputLines >= 2) {
                        // getLineStart takes a 0-based index, so this is the offset of the first
                        // line past the cap. With a cap of 3 and 5 lines, it is where the fourth
                        // line starts.
                        val lineStart = layout.getLineStart(maxInputLines)
                        setSelfChangeText(text?.toString()?.let {
                            it.substring(0, if (it.getOrNull(lineStart - 1) == '\n') lineStart - 1 else lineStart)
                        })
                    } else {
                        setSelfChangeText(beforeText)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)

        // 将光标移到文本末尾
        try {
            if (text != null) {
                // A failure moving the cursor is ignored, so the new text still stands.
                setSelection(text.length)
            }
        } catch (e: Exception) {
        }
    }
}
