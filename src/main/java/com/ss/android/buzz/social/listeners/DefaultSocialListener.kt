/*
 * Implements ShareHook with an empty body, adding nothing of its own.
 */
package com.ss.android.buzz.social.listeners

import com.ss.android.application.share.stub.ShareHook

class DefaultSocialListener : ShareHook
