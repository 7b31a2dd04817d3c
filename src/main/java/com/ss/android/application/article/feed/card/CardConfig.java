package com.ss.android.application.article.feed.card;

import com.ss.android.topbuzz.feature.card.contract.CardLayoutConfig;
import com.ss.android.utils.app.TimeFormatter;

/**
 * The card layout settings of one feed list, filled in by its adapter when the list is laid out:
 * a column is a third of the screen width, and the content height bounds a full-width card.
 */
public class CardConfig implements CardLayoutConfig {
    public TimeFormatter timeFormatter;
    public int columnWidth;
    public int columnHeight;
    public int screenWidth;
    public int contentHeight;
}
