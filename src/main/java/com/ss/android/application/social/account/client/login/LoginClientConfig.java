/*
 * Account component contract exposing the app key and secret that login setup reads.
 */
package com.ss.android.application.social.account.client.login;

import com.ss.android.application.social.account.component.AccountComponent;

public interface LoginClientConfig extends AccountComponent {
    String getAppKey();
    String getAppSecret();
}
