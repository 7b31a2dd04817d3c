package com.ss.android.application.app.link

/**
 * Default implementation; handles no link.
 */
class DefaultExternalLinkHandler : ExternalLinkHandler
