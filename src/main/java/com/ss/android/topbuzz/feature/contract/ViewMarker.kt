/*
 * Declares no members, so implementing it only tags a type.
 */
package com.ss.android.topbuzz.feature.contract

interface ViewMarker {

}
