/*
 * Declares an empty marker interface; it has no members, so it only tags types.
 */
package com.ss.android.application.app.opinions.marker

interface OpinionMarker
