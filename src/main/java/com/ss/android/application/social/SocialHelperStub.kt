/*
 * Declares a SocialMarker implementation that adds no members of its own.
 */
package com.ss.android.application.social

import com.ss.android.buzz.social.SocialMarker

class SocialHelperStub : SocialMarker
