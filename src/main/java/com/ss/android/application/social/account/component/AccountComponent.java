/*
 * Empty marker type that account components implement for AccountComponentProvider.
 */
package com.ss.android.application.social.account.component;

public interface AccountComponent {

}
