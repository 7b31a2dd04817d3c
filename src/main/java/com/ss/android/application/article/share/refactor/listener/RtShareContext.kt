package com.ss.android.application.article.share.refactor.listener

/**
 * A share context that reports its own rt share events (an ad share): the share event reporter
 * sends no start or result event for it.
 */
interface RtShareContext
