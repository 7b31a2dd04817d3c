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
  private volatile AbstractPublishDao _publishDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Delegate(5) is the schema version. The first hash below must match the value written to
    // room_master_table, or opening fails.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column types and NOT NULL flags must stay identical to validateMigration, or migrated
        // databases fail validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `publish_entity` (`entity_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `procedure_id` TEXT NOT NULL, `create_time` INTEGER NOT NULL, `ugc_type` TEXT NOT NULL, `publish_info` BLOB NOT NULL, `upload_items` TEXT NOT NULL, `mime_type` TEXT NOT NULL, `meta_json_string` TEXT NOT NULL, `publish_extra_json_string` TEXT NOT NULL, `state_id` INTEGER, `event_extra` TEXT NOT NULL, `status_code` INTEGER NOT NULL, `status_extra` TEXT NOT NULL, `int_extra` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash that is checked on open; it equals the first hash passed
        // to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7a9ad0e7658ed58c3f9174ceb35d3ada')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only publish_entity; room_master_table is kept.
        _db.execSQL("DROP TABLE IF EXISTS `publish_entity`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before invalidation tracking starts and before the registered callbacks
        // run.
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
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The schema expected after a migration. entity_id is the primary key (position 1), and
        // state_id is the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsPublishEntity = new HashMap<String, TableInfo.Column>(14);
        _columnsPublishEntity.put("entity_id", new TableInfo.Column("entity_id", "INTEGER", true, 1));
        _columnsPublishEntity.put("procedure_id", new TableInfo.Column("procedure_id", "TEXT", true, 0));
        _columnsPublishEntity.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsPublishEntity.put("ugc_type", new TableInfo.Column("ugc_type", "TEXT", true, 0));
        _columnsPublishEntity.put("publish_info", new TableInfo.Column("publish_info", "BLOB", true, 0));
        _columnsPublishEntity.put("upload_items", new TableInfo.Column("upload_items", "TEXT", true, 0));
        _columnsPublishEntity.put("mime_type", new TableInfo.Column("mime_type", "TEXT", true, 0));
        _columnsPublishEntity.put("meta_json_string", new TableInfo.Column("meta_json_string", "TEXT", true, 0));
        _columnsPublishEntity.put("publish_extra_json_string", new TableInfo.Column("publish_extra_json_string", "TEXT", true, 0));
        _columnsPublishEntity.put("state_id", new TableInfo.Column("state_id", "INTEGER", false, 0));
        _columnsPublishEntity.put("event_extra", new TableInfo.Column("event_extra", "TEXT", true, 0));
        _columnsPublishEntity.put("status_code", new TableInfo.Column("status_code", "INTEGER", true, 0));
        _columnsPublishEntity.put("status_extra", new TableInfo.Column("status_extra", "TEXT", true, 0));
        _columnsPublishEntity.put("int_extra", new TableInfo.Column("int_extra", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublishEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublishEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublishEntity = new TableInfo("publish_entity", _columnsPublishEntity, _foreignKeysPublishEntity, _indicesPublishEntity);
        final TableInfo _existingPublishEntity = TableInfo.read(_db, "publish_entity");
        // Any difference in columns, foreign keys or indices stops the database from opening; both
        // schemas are put in the message.
        if (! _infoPublishEntity.equals(_existingPublishEntity)) {
          throw new IllegalStateException("Migration didn't properly handle publish_entity(com.ss.android.article.ugc.quicksend.bean.PublishEntity).\n"
                  + " Expected:\n" + _infoPublishEntity + "\n"
                  + " Found:\n" + _existingPublishEntity);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "7a9ad0e7658ed58c3f9174ceb35d3ada", "b65f854d3a4f7a1082c0343588ac2b43");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Change notifications cover publish_entity only; there are no views or shadow tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "publish_entity");
  }

  @Override
  public AbstractPublishDao getPublishDao() {
    // Double-checked lazy creation. Because _publishDao is volatile, the unlocked read sees a
    // fully built DAO.
    if (_publishDao != null) {
      return _publishDao;
    } else {
      synchronized(this) {
        if(_publishDao == null) {
          _publishDao = new PublishEntityDaoImpl(this);
        }
        return _publishDao;
      }
    }
  }
}
