/*
 * Marker interface with no members; implementing it only tags a type.
 */
package com.ss.android.application.article.detail

interface DetailMarker
