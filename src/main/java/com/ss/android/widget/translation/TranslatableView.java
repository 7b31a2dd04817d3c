package com.ss.android.widget.translation;

/**
 * A view whose text can be translated; it hands the calls on to its translation delegate.
 */
public interface TranslatableView extends DetailSourceListener {
}
