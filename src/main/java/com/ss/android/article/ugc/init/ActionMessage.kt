/*
 * Pairs an action code with an untyped payload so an upload request can wait in a queue until a
 * manager exists.
 */
package com.ss.android.article.ugc.init

class ActionMessage(val action: Int, val payload: Any) {

  companion object {
    const val ACTION_REGISTER_CALLBACK = 1

    const val ACTION_UNREGISTER_CALLBACK = 2

    const val ACTION_SUBMIT_TASK = 3

    const val ACTION_UPDATE_TASK_STATE = 4

    const val ACTION_SET_ENABLED = 5

    const val ACTION_GET_ALL_TASK = 6
  }
}
