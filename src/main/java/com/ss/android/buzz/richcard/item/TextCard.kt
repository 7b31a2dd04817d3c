/*
 * Wraps nullable text as a card, readable publicly through text.
 */
package com.ss.android.buzz.richcard.item

class TextCard(val text: String?) : BaseCard() {

}
