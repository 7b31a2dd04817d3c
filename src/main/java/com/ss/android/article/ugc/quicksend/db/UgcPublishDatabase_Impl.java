/*
 * Room database implementation that holds two tables, PublishItem and publish_entity.
 * createOpenHelper builds the open callback: it creates the schema on a fresh file, drops both
 * tables when Room rebuilds the schema, checks the schema after a migration, and wires the
 * invalidation tracker when the database opens. clearAllTables empties both tables in one
 * transaction, then checkpoints and vacuums the file. getPublishDao hands out one
 * PublishEntityDaoImpl per database instance, created on first use.
 */
package com.ss.android.article.ugc.quicksend.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UgcPublishDatabase_Impl extends UgcPublishDatabase {
  /**
   * volatile, so a DAO stored by one thread in getPublishDao is seen fully built by threads that
   * read it outside the lock.
   */
  private volatile AbstractPublishDao _publishDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(2) is the schema version (@Database(version = 2)). The first hash below must match
    // the value written to room_master_table, or opening fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // PublishItem is keyed by procedure_id, and most of its columns are NOT NULL, unlike
        // publish_entity below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PublishItem` (`procedure_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `ugc_type` TEXT NOT NULL, `publish_info` BLOB NOT NULL, `upload_items` TEXT NOT NULL, `mime_type` TEXT, `meta_json_string` TEXT, `publish_extra_json_string` TEXT, `state_id` INTEGER, `event_extra` TEXT NOT NULL, PRIMARY KEY(`procedure_id`))");
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; entity_id is the only
        // NOT NULL column, matching the insert binder, which may bind NULL to every other column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `publish_entity` (`entity_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `procedure_id` TEXT, `create_time` INTEGER, `ugc_type` TEXT, `publish_info` BLOB, `upload_items` TEXT, `mime_type` TEXT, `meta_json_string` TEXT, `publish_extra_json_string` TEXT, `state_id` INTEGER, `event_extra` TEXT, `status_code` INTEGER, `status_extra` TEXT, `int_extra` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE lets a rerun overwrite the stored hash rather than fail on the
        // existing row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '88b9dde147ec1c1290173adb5136cec7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the entity tables; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `PublishItem`");
        // Dropping publish_entity removes its rows along with the table.
        _db.execSQL("DROP TABLE IF EXISTS `publish_entity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is inherited from RoomDatabase and is null when no callbacks were added, so
        // both loops check it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker is wired before the callbacks run, so a callback that
        // queries finds a usable database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes sync triggers for FTS tables before a migration; this schema defines none.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The schema expected after a migration. PublishItem's key is procedure_id; publish_entity's
        // is entity_id, and its embedded columns are nullable since item and status may be null.
        final HashMap<String, TableInfo.Column> _columnsPublishItem = new HashMap<String, TableInfo.Column>(10);
        // The Column arguments are name, type, NOT NULL and primary-key position: 1 marks
        // procedure_id as the only key column, and 0 marks every other column as non-key.
        _columnsPublishItem.put("procedure_id", new TableInfo.Column("procedure_id", "TEXT", true, 1));
        _columnsPublishItem.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsPublishItem.put("ugc_type", new TableInfo.Column("ugc_type", "TEXT", true, 0));
        _columnsPublishItem.put("publish_info", new TableInfo.Column("publish_info", "BLOB", true, 0));
        _columnsPublishItem.put("upload_items", new TableInfo.Column("upload_items", "TEXT", true, 0));
        _columnsPublishItem.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsPublishItem.put("meta_json_string", new TableInfo.Column("meta_json_string", "TEXT", false, 0));
        _columnsPublishItem.put("publish_extra_json_string", new TableInfo.Column("publish_extra_json_string", "TEXT", false, 0));
        _columnsPublishItem.put("state_id", new TableInfo.Column("state_id", "INTEGER", false, 0));
        _columnsPublishItem.put("event_extra", new TableInfo.Column("event_extra", "TEXT", true, 0));
        final TableInfo _infoPublishItem = new TableInfo("PublishItem", _columnsPublishItem, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
        final TableInfo _existingPublishItem = TableInfo.read(_db, "PublishItem");
        // TableInfo.equals compares the expected schema with the one read from the file; any
        // difference, such as a changed NOT NULL flag, aborts with both descriptions in the
        // message.
        if (! _infoPublishItem.equals(_existingPublishItem)) {
          throw new IllegalStateException("Migration didn't properly handle PublishItem(com.ss.android.article.ugc.quicksend.publish.PublishItem).\n"
                  + " Expected:\n" + _infoPublishItem + "\n"
                  + " Found:\n" + _existingPublishItem);
        }
        final HashMap<String, TableInfo.Column> _columnsPublishEntity = new HashMap<String, TableInfo.Column>(14);
        // entity_id is the key and the only NOT NULL column; every other column is nullable,
        // matching the CREATE statement.
        _columnsPublishEntity.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 1));
        _columnsPublishEntity.put("procedure_id", new TableInfo.Column("procedure_id", "TEXT", false, 0));
        _columnsPublishEntity.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
        _columnsPublishEntity.put("ugc_type", new TableInfo.Column("ugc_type", "TEXT", false, 0));
        _columnsPublishEntity.put("publish_info", new TableInfo.Column("publish_info", "BLOB", false, 0));
        _columnsPublishEntity.put("upload_items", new TableInfo.Column("upload_items", "TEXT", false, 0));
        _columnsPublishEntity.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0));
        _columnsPublishEntity.put("meta_json_string", new TableInfo.Column("meta_json_string", "TEXT", false, 0));
        _columnsPublishEntity.put("publish_extra_json_string", new TableInfo.Column("publish_extra_json_string", "TEXT", false, 0));
        _columnsPublishEntity.put("state_id", new TableInfo.Column("state_id", "INTEGER", false, 0));
        _columnsPublishEntity.put("event_extra", new TableInfo.Column("event_extra", "TEXT", false, 0));
        _columnsPublishEntity.put("status_code", new TableInfo.Column("status_code", "INTEGER", false, 0));
        _columnsPublishEntity.put("status_extra", new TableInfo.Column("status_extra", "TEXT", false, 0));
        _columnsPublishEntity.put("int_extra", new TableInfo.Column("int_extra", "INTEGER", false, 0));
        // No foreign keys or indices are expected, so an index left behind by a migration fails
        // the check.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublishEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublishEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublishEntity = new TableInfo("publish_entity", _columnsPublishEntity, _foreignKeysPublishEntity, _indicesPublishEntity);
        final TableInfo _existingPublishEntity = TableInfo.read(_db, "publish_entity");
        if (! _infoPublishEntity.equals(_existingPublishEntity)) {
          throw new IllegalStateException("Migration didn't properly handle publish_entity(com.ss.android.article.ugc.quicksend.publish.PublishEntity).\n"
                  + " Expected:\n" + _infoPublishEntity + "\n"
                  + " Found:\n" + _existingPublishEntity);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "88b9dde147ec1c1290173adb5136cec7", "b65f854d3a4f7a1082c0343588ac2b43");
    // The SQLite helper is built under the configured file name, with the callback above handling
    // create, open and migration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change notifications cover the two entity tables; there are no views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PublishItem","publish_entity");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread unless Room was set to allow main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if the second fails, setTransactionSuccessful is
      // skipped and endTransaction rolls back the first.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `PublishItem`");
      _db.execSQL("DELETE FROM `publish_entity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the write-ahead log is checkpointed even after a failed delete; the
      // cursor is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AbstractPublishDao getPublishDao() {
    // Fast path without the lock once the DAO exists.
    if (_publishDao != null) {
      return _publishDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads that both passed the first check still
        // create only one DAO.
        if(_publishDao == null) {
          _publishDao = new PublishEntityDaoImpl(this);
        }
        return _publishDao;
      }
    }
  }
}
