package com.ss.android.topbuzz.feature.contract

/**
 * Has the same member as Checkable, so a class implementing both satisfies them with one property.
 */
interface Dismissable {

    val isShowingEmpty: Boolean;

}
