/*
 * Marker interface with no members, implemented by DefaultActionTag.
 */
package com.ss.android.application.detailcallback

interface ActionTag
