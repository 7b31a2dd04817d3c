/*
 * Defines the base share action, which subclasses bind to an article, use to handle action ids
 * from the detail menu, and use to publish a ShareRecord through LiveData. A fixed set of
 * permitted ids is filled in at construction and checked by subclasses through
 * isAllowedActionType.
 */
package com.ss.android.application.article.share.action

import androidx.lifecycle.LiveData
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo
import java.util.HashSet

abstract class ShareAction {
    var shareText: String? = ""
    var actionType: Int = 1
    /**
     * Only init adds to this set, so every instance holds the same ids.
     */
    private val allowedActionTypes = HashSet<Int>()

    abstract val resultLiveData: LiveData<ShareRecord?>

    abstract fun bindArticle(article: Article?)

    abstract fun handleAction(actionId: Int, paraInfo: ParaInfo, item: DetailActionItem2?): Boolean

    abstract fun setSelected(isSelected: Boolean)

    /**
     * This is a plain membership test, so an id not added in init, such as 9, returns false.
     */
    protected fun isAllowedActionType(actionType: Int): Boolean {
        return allowedActionTypes.contains(actionType)
    }

    /**
     * Empty by default, so subclasses override it only when they have state to reset.
     */
    open fun onReset() {
    }

    init {
        // action ids handled by share actions
        allowedActionTypes.add(0)
        allowedActionTypes.add(27)
        allowedActionTypes.add(1)
        allowedActionTypes.add(7)
        allowedActionTypes.add(3)
        allowedActionTypes.add(31)
        allowedActionTypes.add(30)
        allowedActionTypes.add(5)
        allowedActionTypes.add(2)
        allowedActionTypes.add(6)
        allowedActionTypes.add(8)
        allowedActionTypes.add(4)
        allowedActionTypes.add(25)
        allowedActionTypes.add(24)
        allowedActionTypes.add(34)
        allowedActionTypes.add(26)
    }
}
