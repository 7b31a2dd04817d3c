/*
 * Declares an empty marker interface that has no members.
 */
package com.ss.android.application.article.ad.event

interface AdEventMarker
