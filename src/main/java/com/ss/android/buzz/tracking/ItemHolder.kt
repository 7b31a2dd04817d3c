/*
 * Holds an article that stays null unless code inside this class assigns it.
 */
package com.ss.android.buzz.tracking

import com.ss.android.buzz.BuzzItem

class ItemHolder {

    var article: BuzzItem? = null
        private set
}
