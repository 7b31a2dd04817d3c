/*
 * Sends profile-page statistics. Opening the page logs an enter event, and the two log methods
 * reuse updateProfile and uploadProfile, so the response text is stored as logextra.
 */
package com.ss.android.application.social.auth;

import android.content.Context;

import com.ss.android.application.social.account.manager.AccountLoginService;
import com.ss.android.buzz.social.ProfileActions;
import com.ss.android.framework.statistic.model.EventUtils;
import com.ss.android.framework.statistic.model.StatisticSender;

/**
 * Reports profile-editing statistics: a saved name as edit_name, a saved avatar as
 * edit_profile_photo.
 */
public class SocialEventReporter implements ProfileActions, AccountLoginService {
    @Override
    public void initialize(Context context) {
        StatisticSender.send(context, new EventUtils.EnterProfileModifyPageEvent());
    }

    @Override
    public void updateProfile(Context context, String result, String logextra) {
        EventUtils.EditNameEvent event = new EventUtils.EditNameEvent();
        event.result = result;
        event.logextra = logextra;
        StatisticSender.send(context, event);
    }

    @Override
    public void uploadProfile(Context context, String result, String logextra) {
        EventUtils.EditProfilePhotoEvent event = new EventUtils.EditProfilePhotoEvent();
        event.result = result;
        event.logextra = logextra;
        // Uses the application context, unlike updateProfile, which sends with the context it was
        // given; a null context throws here.
        StatisticSender.send(context.getApplicationContext(), event);
    }

    @Override
    public void logSaveResult(Context context, String result, String response) {
        // Same event as updateProfile; the server response becomes logextra.
        updateProfile(context, result, response);
    }

    @Override
    public void logUpdateResult(Context context, String result, String response) {
        // Logged as an avatar edit through uploadProfile, so it also sends with the application
        // context.
        uploadProfile(context, result, response);
    }
}
