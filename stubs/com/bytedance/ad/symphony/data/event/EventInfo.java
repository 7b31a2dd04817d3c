// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// EventInfo: one event of an ad (name and values).
package com.bytedance.ad.symphony.data.event;

import java.util.HashMap;
import java.util.Map;

public class EventInfo {
    public final String name;
    public final Map<String, Object> values = new HashMap<>();

    public EventInfo(String name) {
        this.name = name;
    }
}
