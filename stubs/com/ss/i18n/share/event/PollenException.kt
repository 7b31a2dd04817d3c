// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// PollenException: a share that could not be done.
package com.ss.i18n.share.event

class PollenException(message: String) : Exception(message)
