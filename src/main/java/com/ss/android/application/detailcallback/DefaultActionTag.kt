/*
 * Plain ActionTag; the interface declares no members, so there is nothing to implement.
 */
package com.ss.android.application.detailcallback

class DefaultActionTag : ActionTag
