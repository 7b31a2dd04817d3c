package com.ss.android.application.social.account.client.line;

import com.ss.android.application.social.account.component.AccountComponent;

/**
 * Public api for Line.
 *
 */

public interface LineClientApi extends AccountComponent {
}
