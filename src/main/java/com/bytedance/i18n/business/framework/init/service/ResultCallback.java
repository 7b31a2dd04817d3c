/*
 * Callback that receives a single boolean outcome.
 */
package com.bytedance.i18n.business.framework.init.service;

public interface ResultCallback {
    void onResult(boolean ret);
}
