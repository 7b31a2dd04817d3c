/*
 * A ShareAction that does nothing: it handles no action, ignores selection and article binding,
 * and its result data never carries a ShareRecord.
 */
package com.ss.android.application.article.share.action

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ss.android.application.article.article.Article
import com.ss.android.detailaction.DetailActionItem2
import com.ss.android.detailaction.ParaInfo

class DefaultShareAction : ShareAction() {

    override fun handleAction(actionType: Int, pagePosition: ParaInfo, item: DetailActionItem2?): Boolean {
        return false
    }

    override fun setSelected(selected: Boolean) {
        // Noop
    }

    /**
     * Each read creates a new MutableLiveData with no value, so no two callers observe the same
     * instance.
     */
    override val resultLiveData: LiveData<ShareRecord?>
        get() = MutableLiveData()

    override fun bindArticle(article: Article?) {
        // Noop
    }

}
