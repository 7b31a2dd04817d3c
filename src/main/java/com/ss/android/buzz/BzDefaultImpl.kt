/*
 * Memberless class whose only role is to implement Marker.
 */
package com.ss.android.buzz

class BzDefaultImpl : Marker
