// Part of the stand-in for the i18n share SDK "pollen" (not served by any registry; its views and
// platform helpers are in the app): models of what is shared, the share session and its listeners.
// ShareChannel: the app that the user chose in the system share sheet.
package com.ss.i18n.share.model

data class ShareChannel(val enName: String, val packageName: String, val className: String)
