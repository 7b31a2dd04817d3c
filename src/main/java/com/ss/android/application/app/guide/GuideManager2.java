package com.ss.android.application.app.guide;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.i18n.business.guide.service.GuideDisplayer;
import com.ss.android.application.app.core.AppData;
import com.ss.android.utils.ErrorReporter;
import com.ss.android.utils.kit.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Shows guides one at a time. Guides that arrive while one is active are queued; each shown
 * guide schedules its own removal and then the display of the queued ones.
 */
public class GuideManager2 implements GuideDisplayer {

    /**
     * Log tag used by every debug line in this class.
     */
    public static final String TAG = "GuideManager2";

    // The guide displayed
    GuideOptions currentGuide;

    // Guides waiting to be shown
    private List<GuideOptions> queue = Collections.synchronizedList(new LinkedList<GuideOptions>());

    // Handler for UI thread
    Handler mainHandler = new Handler(Looper.getMainLooper());

    // When set, a guide equal to the current one is shown at once instead of being queued.
    private boolean dedupeGuides = false;

    // Cap the number of guides queued up for display.
    private long maxQueueSize = 5;

    // Handler for delays in scheduling time. Used in showQueuedGuides.
    private Handler delayHandler = new Handler(Looper.myLooper());

    /**
     * Number of guides shown so far. isShowing compares it with the configured maximum, and
     * resetGuideShowCount sets it back to zero.
     */
    private int guideShowCount = 0;

    @Override
    public void dismiss() {
        // Each call counts one more shown guide. MeTabGuide calls this when its bubble is shown.
        guideShowCount++;
        Logger.debug(TAG, "onGuideShow: " + guideShowCount);
    }

    public void resetGuideShowCount() {
        guideShowCount = 0;
        Logger.debug(TAG, "resetGuideShowCount: " + guideShowCount);
    }

    @Override
    public boolean isShowing() {
        // Stays true only while the count is below the maximum. With a maximum of 1, a single
        // dismiss call makes it false.
        Logger.debug(TAG, "canShowGuide: " + guideShowCount + " < "
                + AppData.getInstance().getMaxGuideCount());
        return guideShowCount < AppData.getInstance().getMaxGuideCount();
    }

    @Override
    @Deprecated
    public void setOptions(GuideOptions options) {
        // The guide is dropped silently when maxQueueSize (5) guides are already waiting.
        if (!hasMainHandler() || options == null || !canQueueGuide())
            return;

        // A guide is queued while another guide's end time has not passed. It is shown at once
        // when nothing is active, or when dedupe is on and it has the current guide's key.
        if (isEnabled() && (!dedupeGuides || !isCurrentGuide(options))) {
            // A waiting guide with the same trimmed key is replaced at its position, so
            // resubmitting a key never lengthens the queue.
            if (!replaceQueued(options))
                queue.add(options);
        } else {
            currentGuide = options;
            // Start time is in whole seconds. showQueuedGuides reads it to find how long the guide
            // has been active.
            options.setStartTime(currentTimeSeconds());
            Runnable setGuide = options.getShowAction();

            if (setGuide != null)
                mainHandler.post(setGuide);

            // Schedule remove
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After the guide's duration, used here as a delay in milliseconds, the
                    // current guide is cleared and any waiting guides are scheduled.
                    currentGuide = null;
                    showQueuedGuides();
                }
            }, options.getDuration());
        }
    }

    /**
     * Clean up guides queued up and global properties like 'dedupe'.
     */
    @Override
    public void reset() {
        currentGuide = null;
        queue.clear();
        dedupeGuides = false;
        resetGuideShowCount();
    }

    /**
     * Only the first guide with a matching key is replaced. Keys are trimmed first, so " a" and
     * "a" match. A null key on either guide throws before the try block.
     */
    private synchronized boolean replaceQueued(GuideOptions guide) {
        if (!hasQueuedGuides() || guide == null)
            return false;

        for (int i = 0; i < queue.size(); i++) {
            GuideOptions currentQueuedGuide = queue.get(i);
            if (currentQueuedGuide != null &&
                    currentQueuedGuide.getKey().trim().equals(guide.getKey().trim())) {
                // Replace the queued guide in place
                try {
                    // Inserting at the old index shifts the old guide one place right; the remove
                    // then takes it out. An exception is reported and true is still returned.
                    queue.add(queue.indexOf(currentQueuedGuide), guide);
                    queue.remove(currentQueuedGuide);
                } catch (Exception e) {
                    ErrorReporter.logError(e);
                }

                return true;
            }
        }
        return false;
    }

    private boolean isCurrentGuide(GuideOptions guide) {
        return currentGuide != null && guide != null &&
                currentGuide.getKey().trim().equals(guide.getKey().trim());
    }

    private boolean hasMainHandler() {
        return mainHandler != null;
    }

    /**
     * This method gets called when a guide's schedule is finished, but just in case there are
     * guides added by another thread while this method is executing, it is synchronized.
     */
    synchronized void showQueuedGuides() {
        if (!hasQueuedGuides() || !hasMainHandler())
            return;

        long timeQueued = currentTimeSeconds();
        long lengthMs = 0;

        // If there is a guide currently active, it has a schedule, so we need to account for the
        // time remaining in its schedule to queue up the next one.
        if (currentGuide != null) {
            long activeSeconds;
            // If the clock reads earlier than the start time, elapsed time counts as zero.
            if (timeQueued > currentGuide.getStartTime()) {
                activeSeconds = timeQueued - currentGuide.getStartTime();
            } else {
                activeSeconds = 0;
            }
            if (activeSeconds > 0) {
                lengthMs += (activeSeconds >= currentGuide.getDuration()) ? 0 : activeSeconds;
            }
        }

        // This loop will spawn n number of delay handler runnables
        // that only set off when their timers expire.
        synchronized (queue) {
        for (final GuideOptions a : queue) {
            // Each waiting guide is posted at a cumulative offset. With durations 3000 and 2000
            // and no active guide, they show at 0 and 3000 ms, and the final clear runs at 5000
            // ms.
            Handler guideQueue = delayHandler;

            guideQueue.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentTimeSeconds();
                    currentGuide = a;
                    currentGuide.setStartTime(currentTimeSeconds());
                    Runnable setGuide = a.getShowAction();

                    mainHandler.post(setGuide);
                }
            }, lengthMs);

            lengthMs += a.getDuration();
        }
        // The queue is emptied once everything is posted. Guides added after this wait for the
        // next pass, which the final runnable triggers.
        queue.clear();
        }

        // Schedule the time to clear last guide and investigate if there are other ones in the
        // queue.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentTimeSeconds();
                // Clears the last shown guide and schedules whatever was queued meanwhile.
                currentGuide = null;
                showQueuedGuides();
            }
        }, lengthMs);

    }

    long currentTimeSeconds() {
        // Truncates to whole seconds; for example, 1999 ms becomes 1.
        return System.currentTimeMillis() / 1000;
    }

    private boolean hasQueuedGuides() {
        return queue != null && queue.size() > 0;
    }

    public boolean canQueueGuide() {
        return queue != null && queue.size() < maxQueueSize;
    }

    @Override
    public boolean isEnabled() {
        final long seconds = currentTimeSeconds();
        // A guide whose end time equals the current second still counts as active.
        return currentGuide != null && (currentGuide.getEndTime() >= seconds);
    }
}
