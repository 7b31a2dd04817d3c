/*
 * Declares no members, so implementing it requires no overrides.
 */
package com.ss.android.application.share.stub

interface ShareMarker
