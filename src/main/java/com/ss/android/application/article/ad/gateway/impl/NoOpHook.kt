/*
 * Empty AdHook implementation; the interface has no members to override.
 */
package com.ss.android.application.article.ad.gateway.impl

import com.ss.android.application.article.ad.gateway.AdHook

class NoOpHook : AdHook
