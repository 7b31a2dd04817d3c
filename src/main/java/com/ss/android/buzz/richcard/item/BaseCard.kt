/*
 * Open empty base type that card classes extend and CardRenderer requires.
 */
package com.ss.android.buzz.richcard.item

open class BaseCard {

}
