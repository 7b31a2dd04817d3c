/*
 * An empty marker event the hint posts on EventBus when save-to-draft is pressed.
 */
package com.ss.android.application.communitystatus

class SaveToDraftEvent
