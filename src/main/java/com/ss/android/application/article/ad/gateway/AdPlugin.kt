/*
 * Marker interface with no members to implement.
 */
package com.ss.android.application.article.ad.gateway

interface AdPlugin
