/*
 * Lets SignInPlatformPresenter ask its host view about handling platform taps and refreshing.
 */
package com.ss.android.application.social

interface SignInView {
  fun refreshView()
  fun canHandlePlatform(): Boolean
  fun shouldRefreshAccount(): Boolean
  fun hideMinorPlatforms()
}
