package com.ss.android.article.ugc.quicksend.db

/**
 * Delegates to the DAO of [UgcPublishDatabase] unless another one is given.
 */
class DelegatingPublishDao(
    private val delegate: QuickSendDao = UgcPublishDatabase.getDatabase().publishDao
) : QuickSendDao {

}
