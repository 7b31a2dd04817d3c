package com.ss.android.buzz

/**
 * A page event handler under its other name: matches(name, data) of [BzJsonEventHandler].
 */
interface JsonMatcher : BzJsonEventHandler
