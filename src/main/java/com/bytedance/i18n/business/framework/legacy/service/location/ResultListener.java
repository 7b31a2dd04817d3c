/*
 * Observer interface through which a LegacyConfig result is delivered back to its caller.
 */
package com.bytedance.i18n.business.framework.legacy.service.location;

import com.bytedance.i18n.business.framework.legacy.service.appstate.LegacyConfig;

public interface ResultListener {

    /**
     * Callback locate result to observer
     */
    void onResult(LegacyConfig result);
}
