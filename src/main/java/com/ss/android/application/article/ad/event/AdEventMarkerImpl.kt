/*
 * Implements the empty marker interface and adds no members.
 */
package com.ss.android.application.article.ad.event

class AdEventMarkerImpl : AdEventMarker
