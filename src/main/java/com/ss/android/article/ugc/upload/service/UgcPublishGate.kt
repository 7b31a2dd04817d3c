package com.ss.android.article.ugc.upload.service

/**
 * The host's say in whether a post may be published now; it declares no checks of its own, a host
 * adds what it needs.
 */
interface UgcPublishGate
