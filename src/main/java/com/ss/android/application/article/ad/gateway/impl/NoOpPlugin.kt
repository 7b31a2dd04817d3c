/*
 * Empty AdPlugin implementation with nothing to override.
 */
package com.ss.android.application.article.ad.gateway.impl

import com.ss.android.application.article.ad.gateway.AdPlugin

class NoOpPlugin : AdPlugin
