package com.ss.android.coremodel;

/** The kind of an item: an article of the news feed or a post of the Buzz feed. */
public enum ItemType {
    ARTICLE,
    BUZZ
}
