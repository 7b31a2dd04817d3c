/*
 * Declares an interface with no members, which EmptySocialListener implements.
 */
package com.ss.android.application.social

interface SocialListener
