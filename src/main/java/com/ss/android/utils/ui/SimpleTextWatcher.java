package com.ss.android.utils.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher for those that only want the text after a change: the other calls do nothing.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
