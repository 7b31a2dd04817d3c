/*
 * Declares an empty marker interface implemented by ProfileTagFirst and ProfileTagSecond.
 */
package com.ss.android.buzz.profile

interface ProfileTag {

}
