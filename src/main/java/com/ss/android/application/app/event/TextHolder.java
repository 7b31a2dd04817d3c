package com.ss.android.application.app.event;

/**
 * Wraps one public, mutable text string set by the constructor.
 */
public class TextHolder {
    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
