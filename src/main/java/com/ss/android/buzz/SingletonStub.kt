/*
 * A single shared instance whose only role is being an ExtraMarker.
 */
package com.ss.android.buzz

object SingletonStub : ExtraMarker
