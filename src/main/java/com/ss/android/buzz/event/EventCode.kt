/*
 * Wraps a single read-only integer code in a class instance.
 */
package com.ss.android.buzz.event

class EventCode(val code: Int)
