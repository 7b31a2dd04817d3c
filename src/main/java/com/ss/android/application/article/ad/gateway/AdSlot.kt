/*
 * Marker interface for ad slots; it declares no members.
 */
package com.ss.android.application.article.ad.gateway

interface AdSlot
