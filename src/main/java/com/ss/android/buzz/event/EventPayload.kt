/*
 * Keeps a nullable name in a private property set only through the constructor.
 */
package com.ss.android.buzz.event

class EventPayload(private val name: String? = "")
