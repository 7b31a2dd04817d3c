/*
 * Callback for a task that begins, reports UpdateInfo updates as it runs, and then stops.
 */
package com.bytedance.i18n.business.framework.legacy.service.callback;

public interface TaskListener {

    void onBegin();

    void onUpdate(UpdateInfo status);

    void onStop();
}
