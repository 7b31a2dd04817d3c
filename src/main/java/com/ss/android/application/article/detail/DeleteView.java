package com.ss.android.application.article.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.mynews.br.R;

/**
 * Covers the detail page when its article was deleted, with the "article deleted" notice.
 */
public class DeleteView extends FrameLayout {
    private final TextView messageView;

    public DeleteView(Context context) {
        this(context, null);
    }

    public DeleteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeleteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFFFFFFFF);
        setClickable(true);
        messageView = new TextView(context);
        messageView.setTextColor(0xFF777777);
        messageView.setTextSize(16);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Reads the notice again (after a language change the page may show it in another language). */
    public void refresh() {
        messageView.setText(R.string.info_article_deleted);
    }
}
