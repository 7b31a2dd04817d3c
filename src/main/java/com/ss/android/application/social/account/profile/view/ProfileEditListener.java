package com.ss.android.application.social.account.profile.view;

/**
 * Told when a profile edit has been saved ("done").
 */
public interface ProfileEditListener {
    void onResult(String result);
}
