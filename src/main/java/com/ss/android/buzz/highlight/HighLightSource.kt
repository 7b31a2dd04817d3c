/*
 * Marker interface that HighLightCache implements.
 */
package com.ss.android.buzz.highlight

interface HighLightSource
