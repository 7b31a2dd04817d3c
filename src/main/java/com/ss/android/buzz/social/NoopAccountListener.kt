/*
 * Declares no members, so it relies entirely on SocialListener's own defaults.
 */
package com.ss.android.buzz.social

import com.ss.android.application.social.SocialListener

class NoopAccountListener : SocialListener {
}
