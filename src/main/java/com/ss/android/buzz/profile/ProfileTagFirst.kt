/*
 * Declares an empty ProfileTag implementation with no state.
 */
package com.ss.android.buzz.profile

class ProfileTagFirst : ProfileTag {

}
