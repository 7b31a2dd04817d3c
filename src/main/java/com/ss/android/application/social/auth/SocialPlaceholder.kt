/*
 * Declares SocialPlaceholder, an empty class with no members or behavior.
 */
package com.ss.android.application.social.auth

class SocialPlaceholder
