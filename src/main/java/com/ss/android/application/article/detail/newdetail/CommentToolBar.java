package com.ss.android.application.article.detail.newdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * The "write a comment" bar under a comment list: it shows the hint of the reply box, and a tap on
 * the bar (its click listener) opens the box.
 */
public class CommentToolBar extends LinearLayout {

    private final TextView tipView;

    public CommentToolBar(Context context) {
        this(context, null);
    }

    public CommentToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        tipView = new TextView(context);
        tipView.setTextColor(0xFF999999);
        tipView.setSingleLine(true);
        tipView.setText(R.string.write_comment);
        addView(tipView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /**
     * An empty hint shows the default "write a comment" text.
     */
    public void setCommentTipText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            tipView.setText(R.string.write_comment);
        } else {
            tipView.setText(text);
        }
    }
}
