package com.ss.android.buzz.social

/**
 * Has no body because SocialTag declares no members.
 */
class NoopSocialTag : SocialTag {
}
