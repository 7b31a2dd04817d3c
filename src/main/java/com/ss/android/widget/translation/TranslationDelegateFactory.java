package com.ss.android.widget.translation;

import android.util.AttributeSet;
import android.view.View;

/**
 * Makes the translation delegate of a text view (a service; with none registered, translation stays off).
 */
public interface TranslationDelegateFactory {
    DetailSourceListener createDelegate(View view, AttributeSet attrs);
}
