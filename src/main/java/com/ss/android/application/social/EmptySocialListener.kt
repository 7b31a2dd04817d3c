/*
 * Implements SocialListener, which declares no members, with an empty class.
 */
package com.ss.android.application.social

class EmptySocialListener : SocialListener
