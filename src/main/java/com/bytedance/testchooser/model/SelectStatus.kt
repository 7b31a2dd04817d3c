package com.bytedance.testchooser.model

data class SelectStatus (
    val mediaInfoId: Int,
    val selected: Boolean = false,
    val selectedPos: Int = -1,
    val numValid: Boolean = true
){
    /**
     * The selected field is printed under the label isSelected.
     */
    override fun toString(): String {
        return "SelectStatus(mediaInfoId=$mediaInfoId, isSelected=$selected, selectedPos=$selectedPos, numValid=$numValid)"
    }
}
