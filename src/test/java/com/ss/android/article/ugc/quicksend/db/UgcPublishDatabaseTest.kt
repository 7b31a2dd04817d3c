package com.ss.android.article.ugc.quicksend.db

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.ss.android.framework.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The checked-in Room code of the quick-send database meets its annotations: both entity tables are
 * made with the columns the DAO writes, and opening the database drops the entities of status 7.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UgcPublishDatabaseTest {

    @Before
    fun setUp() {
        // The database's companion builds the app's instance from AppContext when the class loads
        AppContext.application = RuntimeEnvironment.getApplication()
    }

    private fun insertEntity(db: SupportSQLiteDatabase, procedureId: String, statusCode: Int?) {
        db.execSQL(
            "INSERT INTO publish_entity (procedure_id, ugc_type, status_code) VALUES (?, ?, ?)",
            arrayOf<Any?>(procedureId, "word", statusCode)
        )
    }

    private fun count(db: SupportSQLiteDatabase, table: String): Int =
        db.query("SELECT COUNT(*) FROM $table").use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun theDatabaseOpensAndDropsTheEntitiesOfStatus7WhenOpenedAgain() {
        val database = UgcPublishDatabase.getDatabase()
        val dao = database.publishDao
        assertTrue(dao is PublishEntityDaoImpl)

        val db = database.openHelper.writableDatabase
        assertEquals(0, count(db, "PublishItem"))
        insertEntity(db, "t1", 7)
        insertEntity(db, "t2", 1)
        // an entity with no item and no status: the embedded columns take NULL
        db.execSQL("INSERT INTO publish_entity (entity_id) VALUES (?)", arrayOf<Any?>(99))
        assertEquals(3, count(db, "publish_entity"))

        database.close()
        val reopened = database.openHelper.writableDatabase
        assertEquals(2, count(reopened, "publish_entity"))
        reopened.query("SELECT procedure_id FROM publish_entity WHERE status_code IS NOT NULL").use {
            assertTrue(it.moveToFirst())
            assertEquals("t2", it.getString(0))
        }
    }

    @Test
    fun aDatabaseOfTheOldSchemaIsNotTakenForTheNewOne() {
        // The schema check of the generated code refuses a publish_entity table without its
        // columns, rather than letting the DAO write to it.
        val context = RuntimeEnvironment.getApplication()
        val name = "ugc_publish_check"
        context.openOrCreateDatabase(name, 0, null).apply {
            execSQL("CREATE TABLE publish_entity (entity_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            execSQL("CREATE TABLE PublishItem (procedure_id TEXT NOT NULL PRIMARY KEY)")
            version = 1
            close()
        }
        val database = Room.databaseBuilder(context, UgcPublishDatabase::class.java, name)
            .addMigrations(object : androidx.room.migration.Migration(1, 2) {
                override fun migrate(database: SupportSQLiteDatabase) {
                }
            })
            .setJournalMode(RoomDatabase.JournalMode.TRUNCATE)
            .build()
        val failure = runCatching { database.openHelper.writableDatabase }.exceptionOrNull()
        assertTrue(failure is IllegalStateException)
        assertTrue(failure!!.message!!.contains("Migration didn't properly handle"))
    }
}
