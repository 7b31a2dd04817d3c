/*
 * Marker subtype of AdSource that declares no members of its own.
 */
package com.ss.android.application.article.ad.model.ad

interface VideoNativeAd : AdSource
