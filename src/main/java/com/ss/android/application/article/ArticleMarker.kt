/*
 * Declares ArticleMarker, an interface with no members, so implementing it adds no methods.
 */
package com.ss.android.application.article

interface ArticleMarker
