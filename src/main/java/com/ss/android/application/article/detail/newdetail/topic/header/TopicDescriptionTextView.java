/*
 * Cuts the text to its first two laid-out lines and ends them with an ellipsis and an unfold
 * label, using a pre-draw listener that removes itself on each run and that each setText call
 * through the override re-registers. The shortened text goes back through the same override with
 * ellipsisApplied set, so originalText keeps the full string. onClick puts that full string back
 * through super.setText, which skips this class's override, so no listener is re-added and the
 * text stays expanded.
 */
package com.ss.android.application.article.detail.newdetail.topic.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;
import com.ss.android.uilib.base.SSTextView;

/**
 * Shows the description cut to two lines with an unfold label. A click restores the full text
 * once, and it stays expanded until new text is set.
 */
public class TopicDescriptionTextView extends SSTextView implements View.OnClickListener {

    private boolean collapsed = true;
    /**
     * Set just before the truncated text is passed to setText, so that call neither overwrites
     * originalText nor resets collapsed; setText clears it again afterwards.
     */
    boolean ellipsisApplied = false;
    private String originalText;

    public TopicDescriptionTextView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupClickListener();
    }

    private void setupClickListener() {
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (collapsed) {
            collapsed = false;
            super.setText(originalText, BufferType.NORMAL);
        }
    }

    @Override
    public void setText(CharSequence charSequence, BufferType type) {
        // The listener is still null while the super constructor sets the initial text
        if (preDrawListener != null) {
            // Removing before adding keeps the listener registered at most once when setText runs
            // several times before a draw.
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
            getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        super.setText(charSequence, type);
        if (!ellipsisApplied) {
            // A null text is stored as an empty string.
            originalText = charSequence == null ? "" : charSequence.toString();
            collapsed = true;
        }
        ellipsisApplied = false;
    }

    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            getViewTreeObserver().removeOnPreDrawListener(this);
            // Two lines or fewer need no change, so the draw goes ahead with the text as it is.
            if (getLineCount() <= 2) {
                return true;
            }
            StringBuilder sb = new StringBuilder();
            String temp = getContext().getString(R.string.ellipsis) + "      " + getContext()
                .getString(R.string.detail_unfold_read_txt);
            // Offsets come from the current layout, so the substring is cut from the displayed
            // text, which is what the layout measured.
            for (int i = 0; i < 2; i++) {
                int lineStart = getLayout().getLineStart(i);
                int lineEnd = getLayout().getLineEnd(i);
                sb.append(TopicDescriptionTextView.this.getText().toString(), lineStart, lineEnd);
            }
            // If the two lines are shorter than the suffix, the suffix is appended; otherwise it
            // overwrites their tail, so a 50-character pair with a 12-character suffix keeps 38
            // characters plus the suffix.
            if (sb.length() < temp.length()) {
                sb.append(temp);
            } else {
                sb.replace(sb.length() - temp.length(), sb.length(), temp);
            }
            ellipsisApplied = true;
            setText(sb, BufferType.NORMAL);
            // Cancelling this frame hides the over-long text; the setText above re-registers the
            // listener, so the next pre-draw checks the shortened text again and returns true once
            // it fits.
            return false;
        }
    };
}
