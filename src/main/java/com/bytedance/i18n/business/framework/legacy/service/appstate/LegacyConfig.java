/*
 * A mutable holder for legacy settings, with no serialization annotations and no behavior of its
 * own.
 */
package com.bytedance.i18n.business.framework.legacy.service.appstate;

import org.json.JSONObject;

public class LegacyConfig {
    public JSONObject extraJson;
    public String channelName;
    public boolean enabled;
    public Integer versionCode;
    public Long timestamp;
    public JSONObject settingsJson;
}
