/*
 * Declares TriggerEvent as a class with no properties or methods.
 */
package com.ss.android.buzz.event

class TriggerEvent
