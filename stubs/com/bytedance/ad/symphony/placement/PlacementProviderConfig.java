// Part of the stand-in for the ad SDK "symphony" (not served by any registry; an ad SDK):
// no ad network is reached here, so no ad is ever filled.
// PlacementProviderConfig: which networks serve each placement, in order; none here.
package com.bytedance.ad.symphony.placement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacementProviderConfig {
    public static class Placement {
        private final List<Integer> providerIds = new ArrayList<>();

        public List<Integer> getProviderIds() {
            return providerIds;
        }
    }

    private final Map<String, Placement> placements = new HashMap<>();

    /** The placement of a type; one with no networks when the type is unknown. */
    public Placement getPlacement(String type) {
        Placement placement = placements.get(type);
        return placement == null ? new Placement() : placement;
    }
}
