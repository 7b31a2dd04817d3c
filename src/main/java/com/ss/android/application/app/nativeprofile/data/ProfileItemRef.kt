/*
 * Pairs a string item key with an untyped source object, both read-only.
 */
package com.ss.android.application.app.nativeprofile.data

class ProfileItemRef(val articleItemKey: String, val objFrom: Any)
