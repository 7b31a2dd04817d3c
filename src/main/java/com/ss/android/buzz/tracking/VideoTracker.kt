/*
 * Declares an empty class with no state or behaviour.
 */
package com.ss.android.buzz.tracking

class VideoTracker
