/*
 * Serves timelines to the BlinkFeed SDK by fetching feed items through NetClient and turning each
 * into a Story. With a non-empty filter it requests the fixed category "72", passes the filter as
 * its parameter, and pages with a per-filter time cursor kept in the UriRegistry registry map.
 * After a successful fetch the cursor is widened to cover the new items. Any failure outside a
 * single item gives an empty timeline and leaves the cursor as it was.
 */
package com.ss.android.framework.blinkfeed;

import android.accounts.Account;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.i18n.business.framework.legacy.service.blinkfeed.BehotCursor;
import com.bytedance.i18n.business.framework.legacy.service.uri.UriRegistry;
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClient;
import com.bytedance.i18n.business.framework.push.service.PushTokenController;
import com.bytedance.i18n.servicecache.ServiceManager;
import com.htc.blinkfeed.BlinkFeed;
import com.htc.blinkfeed.data.Story;
import com.htc.blinkfeed.data.Timeline;
import com.htc.blinkfeed.provider.TimelineProvider;
import com.ss.android.utils.GsonProvider;

import java.util.HashMap;
import java.util.Map;

public class BlinkFeedTimelineProvider implements TimelineProvider {
    @Override
    public Timeline getTimeline(Account account, String filter, Object timestamp) {
        // A null timestamp unboxes to a null Long, so buildTimeline throws NullPointerException at
        // the zero check, catches it, and returns an empty timeline.
        return buildTimeline(account, filter, (Long) timestamp);
    }

    /**
     * A one-shot flag: it answers true once and resets the stored value to false, so later calls
     * return false until something sets it again.
     */
    @Override
    public boolean getIsClearTimeline() {
        if (!ServiceManager.getServiceOrNull(UriRegistry.class).getStore().getValue()) {
            return false;
        }
        ServiceManager.getServiceOrNull(UriRegistry.class).getStore().setValue(Boolean.FALSE);
        return true;
    }

    @Override
    public void setOfflineOption(int i) {
    }

    public Timeline buildTimeline(Account account, String filter, Long timestamp) {
        Timeline timeline;
        boolean hasFilter;
        boolean loadOlder;
        Map<String, Object> hashMap;
        BlinkFeedStream blinkFeedStream;
        try {
            // Turned on before any fetch, so it happens even when the fetch later fails.
            ServiceManager.getServiceOrNull(PushTokenController.class).enableSendToken(true);
            Logger.debug("SsBlinkFeed", "start getTimeline: " + filter + " --||-- " + timestamp);
            hashMap = new HashMap<>();
            if (!TextUtils.isEmpty(filter)) {
                hasFilter = true;
            } else {
                hasFilter = false;
            }
            if (timestamp.longValue() == 0) {
                loadOlder = false;
            } else {
                loadOlder = true;
            }
            // Without a filter no parameters are sent and the cursor is never read or updated.
            if (hasFilter) {
                hashMap.put("category", "72");
                hashMap.put("category_parameter", filter);
                BehotCursor cursor = (BehotCursor) ((HashMap) ServiceManager.getServiceOrNull(UriRegistry.class).getRegistry().getValue()).get(filter);
                // With no cursor for this filter yet, only the category parameters are sent.
                if (cursor != null) {
                    Logger.debug("SsBlinkFeed", "getCursor " + cursor.minBehotTime + " " + cursor.maxBehotTime + " " + filter);
                    // Non-zero timestamp loads older items, otherwise newer ones
                    if (loadOlder) {
                        // Example with a cursor of (100, 500): a non-zero timestamp sends
                        // max_behot_time=100, while a zero timestamp sends min_behot_time=500 and
                        // count=200.
                        hashMap.put("max_behot_time", cursor.minBehotTime);
                    } else {
                        hashMap.put("min_behot_time", cursor.maxBehotTime);
                        hashMap.put("count", 200);
                    }
                }
            }
            // The string NetClient.deleteParams returns for these parameters is parsed into the
            // stream; a parse error or a null data or items field lands in the outer catch.
            blinkFeedStream = GsonProvider.getGson().fromJson(ServiceManager.getServiceOrNull(NetClient.class).deleteParams(hashMap), BlinkFeedStream.class);
            timeline = BlinkFeed.createTimeline();
            for (FeedResponse.FeedItem item : blinkFeedStream.data.items) {
                // A failing item is only logged and skipped, so one bad item does not empty the
                // whole timeline.
                try {
                    Story story = item.toStory();
                    // The filter is added even when it is empty or null.
                    story.addFilter(filter);
                    timeline.addStory(story);
                } catch (BlinkFeedStream.IllegalItemException e) {
                    Logger.debug("SsBlinkFeed", e.getMessage());
                } catch (Exception e) {
                    Logger.error("SsBlinkFeed", "", e);
                }
            }
            if (hasFilter) {
                // Runs only after every item has been handled; the range comes from the stream as
                // a whole.
                updateCursor(filter, blinkFeedStream.getTimeRange());
            }
        } catch (Exception e) {
            Logger.error("SsBlinkFeed", "getTimeline", e);
            timeline = BlinkFeed.createTimeline();
        }
        return timeline;
    }

    /**
     * Merges so the cursor only grows: a stored (100, 500) and a new (80, 450) become (80, 500),
     * while a filter with no stored cursor takes the new one as is.
     */
    private void updateCursor(String filter, BehotCursor behotCursor) {
        HashMap hashMap = (HashMap) ServiceManager.getServiceOrNull(UriRegistry.class).getRegistry().getValue();
        BehotCursor stored = (BehotCursor) hashMap.get(filter);
        if (stored != null) {
            hashMap.put(filter, new BehotCursor(Math.min(behotCursor.minBehotTime, stored.minBehotTime), Math.max(behotCursor.maxBehotTime, stored.maxBehotTime)));
        } else {
            hashMap.put(filter, behotCursor);
        }
        Logger.debug("SsBlinkFeed", "updateCursor to " + ((BehotCursor) hashMap.get(filter)).minBehotTime + " " + ((BehotCursor) hashMap.get(filter)).maxBehotTime + " " + filter);
        // Hands the changed map back through setValue so the registry stores the new cursor.
        ServiceManager.getServiceOrNull(UriRegistry.class).getRegistry().setValue(hashMap);
    }
}
