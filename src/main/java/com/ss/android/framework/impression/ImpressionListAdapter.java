/*
 * Tracks impressions for a paged list in which two adjacent slots, a position and the next one,
 * count as on screen. ensureItems grows a list of ImpressionManager2 entries indexed by slot.
 * onPageChanged works out which indices entered and left that window, and dispatchVisible and
 * dispatchInvisible pass those entries to the ImpressionManager obtained from ImpressionService in
 * the constructor. onVisible and onInvisible attach and detach this adapter as a container on that
 * manager. The lifecycle callbacks only clear the visible flag or the stored state, and while
 * visible is false no items are added or removed.
 */
package com.ss.android.framework.impression;

import android.content.Context;
import android.view.View;

import com.bytedance.i18n.android.impression.service.ImpressionService;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.ss.android.framework.statistic.helper.EventParamHelper;
import com.ss.android.uilib.base.page.LifecycleListener;
import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

public class ImpressionListAdapter implements ImpressionContainer, LifecycleListener {
    private static final String TAG = "ImpressionListAdapter";
    public final List<ImpressionManager2> items;
    public final ImpressionManager manager;
    public Context context;
    public String pageId;
    public int pageType;
    public boolean detached;
    /**
     * lastPosition and lastEnd are the first and second slot of the window last handled. Both
     * start at 0, so the first onPageChanged(0) still runs.
     */
    public int lastPosition;
    public int lastEnd;
    /**
     * visible gates both dispatch methods; it is set true only in the constructor and in
     * onVisible.
     */
    boolean visible;
    /**
     * visibleIndices holds the indices that entered in the latest change, not the whole window,
     * and isPositionImpressed checks it.
     */
    final List<Integer> visibleIndices;
    final List<Integer> exitedIndices;
    private EventParamHelper statisticSession;

    public ImpressionListAdapter(Context context, String pageId, int pageType, EventParamHelper statisticSessoin)
            throws Exception {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "ImpressionListAdapter :" + pageId);
        }
        this.statisticSession = statisticSessoin;
        this.context = context;
        this.pageId = pageId;
        this.pageType = pageType;
        this.items = new ArrayList<>();
        // The manager comes from the ImpressionService delegate and is given the same context,
        // page type, page id and statistics session.
        manager = ServiceManager.getService(ImpressionService.class).getImpressionDelegate().createImpressionManager(context, pageType, pageId, statisticSessoin);
        this.detached = false;
        this.lastPosition = 0;
        this.lastEnd = 0;
        this.visibleIndices = new ArrayList<>();
        this.exitedIndices = new ArrayList<>();
        this.visible = true;
    }

    @Override
    public boolean isPositionImpressed(int position, ImpressionManager2 item) {
        // Only indices that entered in the last page change count, and the item argument is not
        // used. E.g. after moving from 0 to 1 the list holds just 2, so position 1 reports false
        // even though it is still in the window.
        return this.visibleIndices.contains(position);
    }

    @Override
    public boolean isImpressionEnabled() {
        return this.visible;
    }

    @Override
    public List<ImpressionManager2> getItems() {
        return this.items;
    }

    @Override
    public ImpressionManager getImpressionManager() {
        return manager;
    }

    @Override
    public void ensureItems(int offset, int cardType, View holderViewMaybe) {
        // Grows items up to offset entries and never shrinks the list; holderViewMaybe is not
        // used. Each new entry is recorded with cardType and its own index as a string, e.g.
        // offset 3 on an empty list adds entries labelled 0, 1 and 2.
        if (offset <= 0) {
            return;
        }
        int itemCount = items.size();
        if (itemCount >= offset) {
            return;
        }
        for (int i = itemCount; i < offset; i++) {
            ImpressionManager2 item = new ImpressionManager2();
            item.recordImpression(cardType, String.valueOf(i));
            items.add(item);
        }
        // Only when the list was empty beforehand is slot 0 marked visible and dispatched.
        if (itemCount == 0) {
            visibleIndices.add(0);
            dispatchVisible();
        }
    }

    @Override
    public void onPageChanged(int currentPos) {
        if (currentPos < 0) {
            return;
        }
        // A call runs when the position moved, or when lastEnd equals lastPosition, which holds
        // only before the first run (both 0). Repeating the current position after that does
        // nothing.
        if (currentPos != lastPosition || lastEnd == lastPosition) {
            visibleIndices.clear();
            exitedIndices.clear();
            int currentEndPos = currentPos + 1;
            // Moving back, the new first slot enters and the old second slot leaves. On a jump of
            // two or more, the new second slot also enters and the old first slot leaves. E.g.
            // from window 2–3 to 1: 1 enters, 3 leaves and 2 stays.
            if (currentPos < lastPosition) {
                visibleIndices.add(currentPos);
                exitedIndices.add(lastEnd);
                if ((currentEndPos) < lastPosition) {
                    visibleIndices.add(currentEndPos);
                    exitedIndices.add(lastPosition);
                }
            } else if (currentPos > lastPosition) {
                visibleIndices.add(currentEndPos);
                exitedIndices.add(lastPosition);
                if (currentPos > lastEnd) {
                    visibleIndices.add(currentPos);
                    exitedIndices.add(lastEnd);
                }
            } else {
                // Same position on the first run: both slots of the window enter and nothing
                // leaves.
                visibleIndices.add(currentPos);
                visibleIndices.add(currentEndPos);
            }
            // Entering items are added before leaving ones are removed. The window is saved even
            // when visible is false and nothing was dispatched.
            dispatchVisible();
            dispatchInvisible();
            this.lastPosition = currentPos;
            this.lastEnd = currentEndPos;
        }
    }

    private void dispatchVisible() {
        if (!visible) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "getView : " + visibleIndices.toString());
        }
        if (visibleIndices.isEmpty()) {
            return;
        }
        for (int i = 0; i < visibleIndices.size(); i++) {
            int index = visibleIndices.get(i);
            // Indices outside the list are skipped, e.g. a second slot past the last entry. Only
            // entries whose isValid() is false are added.
            if (index < 0 || index >= items.size()) {
                continue;
            }
            ImpressionManager2 item = items.get(index);
            if (item == null || item.isValid()) {
                continue;
            }
            manager.addItem(item);
        }
    }

    private void dispatchInvisible() {
        if (!visible) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onMovedToScrapHeap : " + exitedIndices.toString());
        }
        if (exitedIndices.isEmpty()) {
            return;
        }
        for (int i = 0; i < exitedIndices.size(); i++) {
            int index = exitedIndices.get(i);
            if (index < 0 || index >= items.size()) {
                continue;
            }
            ImpressionManager2 item = items.get(index);
            // Only entries whose isValid() is true are removed. exitedIndices is cleared
            // afterwards, while visibleIndices is kept for isPositionImpressed.
            if (item == null || !item.isValid()) {
                continue;
            }
            manager.removeItem(item);
        }
        exitedIndices.clear();
    }

    @Override
    public void onVisible() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onVisible :" + pageId);
        }
        // visible is restored even when there is no manager, and addContainer runs on every call
        // without checking detached.
        visible = true;
        if (manager == null) {
            return;
        }
        manager.addContainer(this);
        this.detached = false;
    }

    @Override
    public void onInvisible() {
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onInvisible :" + pageId);
        }
        visible = false;
        // detached keeps removeContainer from running twice in a row; visible is cleared first
        // either way.
        if (this.detached) {
            return;
        }
        if (manager == null) {
            return;
        }
        manager.removeContainer(this);
        this.detached = true;
    }

    @Override
    public void onPageStart() {
        // no op
    }

    @Override
    public void onPagePause() {
        // Pausing stops dispatching, but onPageStart does not restore it; only onVisible does.
        visible = false;
    }

    @Override
    public void onPageStop() {
        // no op
    }

    @Override
    public void onPageDestroy() {
        // Clears the items and both index lists but not lastPosition or lastEnd, so a later
        // ensureItems on the emptied list seeds slot 0 again.
        visible = false;
        visibleIndices.clear();
        exitedIndices.clear();
        items.clear();
    }

    @Override
    public void onPageDetach() {
        // no op
    }

    @Override
    public void onPageRecycle() {
        // no op
    }

    @Override
    public String getImpressionKey() {
        return pageId;
    }
}
