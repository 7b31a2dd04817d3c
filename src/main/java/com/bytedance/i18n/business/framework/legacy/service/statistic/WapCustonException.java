/*
 * Checked exception with a message; HttpErrorEvent reports it as a WAP failure and records that
 * message.
 */
package com.bytedance.i18n.business.framework.legacy.service.statistic;

public class WapCustonException extends Exception{

    public WapCustonException(String message) {
        super(message);
    }
}
