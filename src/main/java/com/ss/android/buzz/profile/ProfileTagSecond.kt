/*
 * Declares another empty ProfileTag implementation, told apart only by type.
 */
package com.ss.android.buzz.profile

class ProfileTagSecond : ProfileTag {

}
