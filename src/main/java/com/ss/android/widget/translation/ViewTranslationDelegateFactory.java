package com.ss.android.widget.translation;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * Makes the translation delegate of a text view: the delegate keeps whether translation is on and whether the
 * view shows the translated text; a new text is shown untranslated, and a change of the shown form redraws the view.
 */
public class ViewTranslationDelegateFactory implements TranslationDelegateFactory {

    @Override
    public DetailSourceListener createDelegate(View view, AttributeSet attrs) {
        return new Delegate(view);
    }

    static final class Delegate implements DetailSourceListener {
        private final View view;
        private boolean enabled;
        private boolean translated;

        Delegate(View view) {
            this.view = view;
        }

        @Override
        public void setTranslated(boolean translated) {
            boolean shown = translated && enabled;
            if (this.translated != shown) {
                this.translated = shown;
                view.invalidate();
            }
        }

        /** A text can be translated while translation is on and the text has a letter in it. */
        @Override
        public boolean isTranslatable(String text) {
            if (!enabled || TextUtils.isEmpty(text)) {
                return false;
            }
            for (int i = 0; i < text.length(); i++) {
                if (Character.isLetter(text.charAt(i))) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
            translated = false;
        }

        @Override
        public void setTranslationEnable(boolean enable) {
            enabled = enable;
            if (!enable && translated) {
                translated = false;
                view.invalidate();
            }
        }
    }
}
