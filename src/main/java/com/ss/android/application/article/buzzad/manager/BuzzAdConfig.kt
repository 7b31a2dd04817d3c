/*
 * Implements AdPlugin without adding any members or behavior.
 */
package com.ss.android.application.article.buzzad.manager

import com.ss.android.application.article.ad.gateway.AdPlugin

class BuzzAdConfig: AdPlugin {
}
