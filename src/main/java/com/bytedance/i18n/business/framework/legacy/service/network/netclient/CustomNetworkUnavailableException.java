/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package com.bytedance.i18n.business.framework.legacy.service.network.netclient;

public class CustomNetworkUnavailableException extends Exception {
    public CustomNetworkUnavailableException(String message) {
        super(message);
    }
}
