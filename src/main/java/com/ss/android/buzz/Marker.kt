/*
 * Declares an empty interface with no members that types can implement.
 */
package com.ss.android.buzz

interface Marker
