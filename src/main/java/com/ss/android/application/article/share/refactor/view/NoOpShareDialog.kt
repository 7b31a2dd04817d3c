package com.ss.android.application.article.share.refactor.view

/**
 * no-op implementation, shows no dialog and reacts to no user event, so it never returns a strategy
 * */
class NoOpShareDialog : ShareDialogHandler
