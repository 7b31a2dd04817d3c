// Part of the stand-in for the account SDK (not served by any registry; sign-in): no
// account server is reached here, so every sign-in fails or is cancelled.
// EventParamsProvider: the caller's parameters for the SDK's event of a given name.
package com.bytedance.sdk.account.api.base;

import org.json.JSONObject;

public interface EventParamsProvider {
    JSONObject getEventParams(String event);
}
