/*
 * Empty SocialMarker implementation that adds no members of its own.
 */
package com.ss.android.buzz.social

class DefaultSocialMarker : SocialMarker {
}
