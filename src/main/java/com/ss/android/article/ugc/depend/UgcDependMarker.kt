/*
 * Marker interface declaring no members, usable only as a type tag.
 */
package com.ss.android.article.ugc.depend

interface UgcDependMarker
