package com.ss.android.application.social.account.client.phone;

import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Public api for phone login.
 *
 */

public interface PhoneClientApi extends AccountComponent {
    /**
     * The phone login settings (the url interceptor that the settings answer feeds).
     */
    com.c.a.a.a.a_2 getLoginSettings();
}
