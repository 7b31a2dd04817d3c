/*
 * Contract for a source of impression items: it exposes its items and manager, reacts to page
 * changes and visibility, and answers whether a position counts as impressed.
 */
package com.ss.android.framework.impression;

import android.view.View;

import java.util.List;

public interface ImpressionContainer {

    String getImpressionKey();

    List<ImpressionManager2> getItems();

    ImpressionManager getImpressionManager();

    void onPageChanged(int currentPostion);

    void ensureItems(int offset, int cardType, View holderViewMaybe);

    boolean isPositionImpressed(int position, ImpressionManager2 item);

    boolean isImpressionEnabled();

    void onVisible();

    void onInvisible();
}
