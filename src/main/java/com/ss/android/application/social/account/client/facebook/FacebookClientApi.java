/*
 * Facebook component contract, which adds a way to read the login permissions to request.
 */
package com.ss.android.application.social.account.client.facebook;

import com.ss.android.application.social.account.component.AccountComponent;

import java.util.List;

/**
 * Public api for Facebook.
 *
 */

public interface FacebookClientApi extends AccountComponent {
    List<String> getPermissions();
}
