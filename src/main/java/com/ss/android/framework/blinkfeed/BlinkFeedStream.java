/*
 * Wraps a Gson-parsed FeedResponse and reports the span of its items' behot times as a FeedCursor.
 * It also declares the checked exception used when an item cannot become a Story.
 */
package com.ss.android.framework.blinkfeed;

import com.bytedance.i18n.business.framework.legacy.service.blinkfeed.FeedCursor;
import com.google.gson.annotations.SerializedName;

public class BlinkFeedStream {

    @SerializedName("data")
    FeedResponse data;

    public FeedCursor getTimeRange() {
        long min = Long.MAX_VALUE;
        long max = 0;
        // data and its items must be non-null. With no items the cursor is (Long.MAX_VALUE, 0).
        // Doubles are truncated, so times 100.7 and 200.2 give (100, 200).
        for (FeedResponse.FeedItem item : this.data.items) {
            min = (long) Math.min(item.behotTime, min);
            max = (long) Math.max(item.behotTime, max);
        }
        return new FeedCursor(min, max);
    }

    public static class IllegalItemException extends Exception {

        public IllegalItemException() {
            super();
        }

        public IllegalItemException(final String detailMessage) {
            super(detailMessage);
        }

        public IllegalItemException(final String message, final Throwable cause) {
            super(message, cause);
        }

        public IllegalItemException(final Throwable cause) {
            super(cause);
        }
    }
}
