package com.ss.android.application.app.core;

/**
 * A store that keeps the items of a list type and takes the user's changes to them; the article
 * store (AppContextHolder) is the one the lists use.
 */
public interface ChannelHost {
}
