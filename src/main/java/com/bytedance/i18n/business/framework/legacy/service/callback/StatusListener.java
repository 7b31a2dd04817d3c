/*
 * Callback pair that signals when work starts and when it finishes, passing the resulting
 * UpdateInfo and whether it succeeded.
 */
package com.bytedance.i18n.business.framework.legacy.service.callback;

public interface StatusListener {

    void onStart();

    void onFinish(UpdateInfo status, boolean success);
}
