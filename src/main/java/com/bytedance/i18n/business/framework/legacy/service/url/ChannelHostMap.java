/*
 * Maps six of HostConfig's resolved host names back to the short prefix each was built from. Each
 * call returns a new HashMap keyed by the hosts fixed at initialization.
 */
package com.bytedance.i18n.business.framework.legacy.service.url;

import java.util.HashMap;
import java.util.Map;

public class ChannelHostMap extends HostConfig {

    public static Map<String, String> getHostPrefixMap() {
        Map<String, String> result = new HashMap();

        result.put(HostConfig.iHost, "i");
        result.put(HostConfig.isubHost, "isub");
        result.put(HostConfig.ichannelHost, "ichannel");
        result.put(HostConfig.logHost, "log");
        result.put(HostConfig.monHost, "mon");
        result.put(HostConfig.vasHost, "vas");
        return result;
    }
}
