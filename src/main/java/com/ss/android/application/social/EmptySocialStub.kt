/*
 * Declares a SocialTag implementation that adds no members of its own.
 */
package com.ss.android.application.social

import com.ss.android.buzz.social.SocialTag

class EmptySocialStub : SocialTag
