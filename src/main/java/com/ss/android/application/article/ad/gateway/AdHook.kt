/*
 * Empty marker interface; it declares no members for implementers to supply.
 */
package com.ss.android.application.article.ad.gateway

interface AdHook
