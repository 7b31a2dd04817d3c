/*
 * Defines the Room database named ugc_publish, holding the PublishItem and PublishEntity tables at
 * schema version 2. One shared instance is built when the companion is first loaded, and
 * getDatabase returns it. Its publishDao is the default delegate for DelegatingPublishDao.
 */
package com.ss.android.article.ugc.quicksend.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ss.android.article.ugc.quicksend.publish.PublishEntity
import com.ss.android.article.ugc.quicksend.publish.PublishItem
import com.ss.android.framework.AppContext
import com.ss.android.utils.ErrorReporter

@Database(
    entities = [PublishItem::class, PublishEntity::class],
    version = 2
)
abstract class UgcPublishDatabase : RoomDatabase() {

    abstract val publishDao: AbstractPublishDao

    companion object {
        /**
         * Built once, on first companion access. With destructive-migration fallback, a version
         * change that has no migration drops and recreates the tables, losing stored rows.
         */
        private val instance: UgcPublishDatabase = Room.databaseBuilder(
            AppContext.application,
            UgcPublishDatabase::class.java,
            "ugc_publish"
        )
            .fallbackToDestructiveMigration()
            .addCallback(object : RoomDatabase.Callback() {
                override fun onOpen(db: SupportSQLiteDatabase) {
                    super.onOpen(db)
                    try {
                        // Runs on every open and deletes rows whose embedded status_code is 7. Any
                        // failure is logged rather than thrown, so the open still completes.
                        db.execSQL("DELETE FROM publish_entity where status_code is 7")
                    } catch (e: Exception) {
                        ErrorReporter.logError(e)
                    }

                }
            })
            .build()


        fun getDatabase():UgcPublishDatabase{
            return UgcPublishDatabase.instance
        }

    }

}
