package com.ss.android.widget.translation;

/**
 * What a text view tells its translation: whether translation is on, whether it shows the translated text, and
 * each change of the text.
 */
public interface DetailSourceListener {
    void setTranslated(boolean translated);

    boolean isTranslatable(String text);

    void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter);

    void setTranslationEnable(boolean enable);
}
