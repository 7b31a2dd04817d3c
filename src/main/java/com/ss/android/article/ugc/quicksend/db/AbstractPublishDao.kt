/*
 * Room DAO base class, which UgcPublishDatabase exposes as its publishDao property.
 */
package com.ss.android.article.ugc.quicksend.db

import androidx.room.Dao

@Dao
abstract class AbstractPublishDao : QuickSendDao {
}
