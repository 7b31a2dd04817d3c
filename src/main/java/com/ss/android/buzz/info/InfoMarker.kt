/*
 * Declares an empty class with no members, state or behavior.
 */
package com.ss.android.buzz.info

class InfoMarker {

}
