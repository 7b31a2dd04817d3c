/*
 * Tracks the guides on screen and a queue of guides waiting, so that overlapping guides are not
 * shown at once. canShow shows a guide at once when it clashes with no showing guide, and
 * otherwise prepares it and queues it. isShowing hides a guide and, through onGuideHide, drops it
 * from the shown list and replays the queue in order, showing each waiting guide that no longer
 * clashes. Both lists match guides with equals, which compares names, so a guide with the same
 * name is never queued or listed twice.
 */
package com.ss.android.application.app.guide;

import android.graphics.Rect;

import com.ss.android.utils.kit.Logger;

import java.util.ArrayList;
import java.util.List;

public class GuideManager implements com.bytedance.i18n.business.guide.service.GuideService {
    /**
     * Guides waiting to show, in the order they were added; flushPending scans them from the
     * front.
     */
    private List<BaseGuide> pendingGuides = new ArrayList<>();
    /**
     * Guides currently on screen; canShowNow checks each new guide against these.
     */
    private List<BaseGuide> shownGuides = new ArrayList<>();

    private void addPending(BaseGuide guide) {
        Logger.d("GuideTag", "before addToPendingList()  pendingSize = " + this.pendingGuides.size());
        // A duplicate by name is dropped, so asking again for a queued guide keeps its first
        // entry.
        if (guide != null && !this.pendingGuides.contains(guide)) {
            this.pendingGuides.add(guide);
            Logger.d("GuideTag", "after addToPendingList()  pendingSize = " + this.pendingGuides.size());
        }
    }

    @Override
    public boolean canShow(BaseGuide guide) {
        if (guide == null) {
            return false;
        }
        Logger.d("GuideTag", "show()    guide = " + guide);
        if (canShowNow(guide)) {
            // If the guide may show now but its own show returns false, it is neither listed as
            // shown nor queued.
            if (guide.show()) {
                onGuideShow(guide);
                return true;
            }
            return false;
        }
        // prepare notifies the guide's listener before the guide waits in the queue.
        guide.prepare();
        addPending(guide);
        return false;
    }

    public boolean canShowNow(BaseGuide guide) {
        if (guide == null) {
            return false;
        }
        // A guide equal to one already showing passes at once, skipping the overlap and canQueue
        // checks.
        for (BaseGuide shownGuide : this.shownGuides) {
            if (guide.equals(shownGuide)) {
                Logger.d("GuideTag", "the same one guide show\uff0cguide = " + guide.getGuideRect());
                return true;
            }
        }
        boolean result = true;
        // Example: a showing guide at (0,0,100,50) and a new one at (50,20,150,80) intersect, so
        // result turns false and the loop stops; with a null rect on either side, only equal
        // positions clash.
        for (BaseGuide guideItem : this.shownGuides) {
            Rect showingItemRect = guideItem.getGuideRect();
            BaseGuide.GuidePosition showingGuidePosition = guideItem.getPosition();
            Rect guideItemRect = guide.getGuideRect();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("showingItemRect = ");
            stringBuilder.append(showingItemRect);
            stringBuilder.append("      guideItemRect = ");
            stringBuilder.append(guideItemRect);
            Logger.d("GuideTag", stringBuilder.toString());
            // A guide conflicts with a showing one when their bounds overlap or they share a position.
            if ((showingItemRect == null || guide.getGuideRect() == null || !Rect.intersects(showingItemRect, guide.getGuideRect())) && (showingGuidePosition == null || showingGuidePosition != guide.getPosition())) {
                result = true;
            } else {
                result = false;
            }
            if (!result) {
                break;
            }
        }
        Logger.d("GuideTag", "result = " + result);
        // Even with no clash, a guide whose canQueue returns false is refused.
        return result && guide.canQueue();
    }

    @Override
    public boolean isShowing(BaseGuide guide) {
        Logger.d("GuideTag", "hide()    guide = " + guide);
        if (guide == null) {
            return false;
        }
        // Hides the guide and then updates the lists; for any non-null guide the result is true.
        guide.hide();
        onGuideHide(guide);
        return true;
    }

    @Override
    public void reset() {
        // Empties both lists without hiding any guide that is on screen.
        if (this.pendingGuides != null) {
            this.pendingGuides.clear();
        }
        if (this.shownGuides != null) {
            this.shownGuides.clear();
        }
    }

    private void flushPending() {
        Logger.d("GuideTag", "postFromPending()  pendingSize = " + this.pendingGuides.size());
        if (this.pendingGuides != null && this.pendingGuides.size() > 0) {
            int i = 0;
            // i only advances when a guide stays queued; after a removal the next guide moves into
            // index i.
            while (i < this.pendingGuides.size()) {
                BaseGuide next = this.pendingGuides.get(i);
                // Each check sees guides shown earlier in this pass, so two queued guides that
                // overlap each other do not both show.
                if (canShowNow(next)) {
                    // Removed before show is called, so a guide that may show but whose show fails
                    // leaves the queue anyway.
                    this.pendingGuides.remove(next);
                    // show is called first, and only a guide that displays is added to
                    // shownGuides.
                    if (next.show()) {
                        onGuideShow(next);
                    }
                    Logger.d("GuideTag", "pendingSize = " + this.pendingGuides.size());
                } else {
                    i++;
                }
            }
        }
    }

    public void onGuideShow(BaseGuide guide) {
        Logger.d("GuideTag", "onGuideShow()  guide = " + guide);
        // Skips null and duplicates, so each name appears at most once.
        if (guide != null && !this.shownGuides.contains(guide)) {
            this.shownGuides.add(guide);
        }
    }

    @Override
    public void onGuideHide(BaseGuide guide) {
        Logger.d("GuideTag", "onGuideHide()  guide = " + guide);
        if (guide != null) {
            // Removes the first guide equal by name, then gives queued guides a chance to show.
            this.shownGuides.remove(guide);
            flushPending();
        }
    }
}
