package com.ss.android.application.article.share;

import android.content.Intent;

import com.ss.android.share.IShareSummary;

/** The WhatsApp share aimed at the user's status instead of a chat. */
public class WhatsAppStatusShareHandler extends WhatsAppShareHandler {
    @Override
    protected Intent createIntent(IShareSummary shareSummary) {
        Intent intent = super.createIntent(shareSummary);
        intent.putExtra("jid", "status@broadcast");
        return intent;
    }
}
