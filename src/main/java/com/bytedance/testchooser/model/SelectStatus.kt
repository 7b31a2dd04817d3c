/*
 * Selection state of one media item, keyed by its id. By default the item is unselected,
 * selectedPos is -1 and isNumValid is true.
 */
package com.bytedance.testchooser.model

data class SelectStatus (
    val mediaInfoId: Int,
    val isSelected: Boolean = false,
    val selectedPos: Int = -1,
    val isNumValid: Boolean = true
){
    /**
     * isNumValid is printed under the label numValid.
     */
    override fun toString(): String {
        return "SelectStatus(mediaInfoId=$mediaInfoId, isSelected=$isSelected, selectedPos=$selectedPos, numValid=$isNumValid)"
    }
}
