/*
 * Room data access object for the publish_entity table. The constructor prepares four statements
 * on the given database: an insert, a delete by key, a full-row update, and a bulk delete of rows
 * whose status_code is 7. Insert and update flatten a PublishEntity into fourteen columns:
 * entity_id, ten columns from its PublishItem and three from its PublishStatus. List fields of the
 * item become single TEXT values through the shared PublishTextJoiner. Placeholders are bound by
 * position, so each bind method must keep the column order of its SQL string.
 */
package com.ss.android.article.ugc.quicksend.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ss.android.article.ugc.quicksend.publish.PublishEntity;
import com.ss.android.article.ugc.quicksend.publish.PublishItem;
import com.ss.android.article.ugc.quicksend.publish.PublishStatus;
import com.ss.android.article.ugc.quicksend.publish.PublishTextJoiner;

public final class PublishEntityDaoImpl extends AbstractPublishDao {
  /**
   * The database that every statement below is created against.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter insertionAdapter;

  /**
   * Shared by the insert and update binders to join the list fields bound to columns 6 to 8 into
   * single strings.
   */
  final PublishTextJoiner converter = new PublishTextJoiner();

  private final EntityDeletionOrUpdateAdapter deletionAdapter;

  private final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * SharedSQLiteStatement compiles this query once and reuses it across calls.
   */
  private final SharedSQLiteStatement deleteStatement;

  public PublishEntityDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PublishEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an entity_id of 0 into NULL, so AUTOINCREMENT assigns a fresh id; any
        // other value is stored as given, and OR ABORT makes a clash with an existing id fail the
        // statement. For example, id 0 gets the next free id, while id 5 is stored as 5.
        return "INSERT OR ABORT INTO `publish_entity`(`entity_id`,`procedure_id`,`create_time`,`ugc_type`,`publish_info`,`upload_items`,`mime_type`,`meta_json_string`,`publish_extra_json_string`,`state_id`,`event_extra`,`status_code`,`status_extra`,`int_extra`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublishEntity value) {
        // Placeholder 1 is entity_id; placeholders 2 to 11 follow the item columns and 12 to 14
        // the status columns, in the order of the INSERT column list.
        stmt.bindLong(1, value.getEntityId());
        final PublishItem item = value.getItem();
        // Item and status are nullable embedded objects, so their columns accept NULL; only
        // entity_id is NOT NULL.
        if (item != null) {
          if (item.getProcedureId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, item.getProcedureId());
          }
          // create_time is bound with bindLong and has no null branch, unlike the string and blob
          // columns.
          stmt.bindLong(3, item.getCreateTime());
          if (item.getUgcType() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, item.getUgcType());
          }
          if (item.getPublishInfo() == null) {
            stmt.bindNull(5);
          } else {
            // publish_info is stored as raw bytes in the BLOB column.
            stmt.bindBlob(5, item.getPublishInfo());
          }
          // The file path list goes to upload_items; a null result from join becomes SQL NULL.
          final String _tmp = converter.join(item.getFilePath());
          if (_tmp == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp);
          }
          final String _tmp_1 = converter.join(item.getMimeTypes());
          if (_tmp_1 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp_1);
          }
          final String _tmp_2 = converter.join(item.getMetaJsonStringList());
          if (_tmp_2 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp_2);
          }
          if (item.getPublishExtraJsonString() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, item.getPublishExtraJsonString());
          }
          // getVeStateId returns a reference type, checked for null before bindLong unboxes it.
          if (item.getVeStateId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, item.getVeStateId());
          }
          if (item.getEventExtrasJsonString() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, item.getEventExtrasJsonString());
          }
        } else {
          // With no item, columns 2 through 11, create_time included, are bound NULL, so the row
          // carries only entity_id and the status values.
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        final PublishStatus status = value.getStatus();
        if (status != null) {
          // status_code and int_extra are bound as longs, so while a status is present only
          // status_extra can be NULL.
          stmt.bindLong(12, status.getStatusCode());
          if (status.getStringExtra() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, status.getStringExtra());
          }
          stmt.bindLong(14, status.getIntExtra());
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
      }
    };
    // Delete matches on entity_id alone; no other field of the passed entity is read.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<PublishEntity>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `publish_entity` WHERE `entity_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublishEntity value) {
        stmt.bindLong(1, value.getEntityId());
      }
    };
    // Fifteen placeholders: the fourteen SET columns, then entity_id again for the WHERE clause.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PublishEntity>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: if the new values break a constraint such as the primary key, the statement
        // fails and no row changes.
        return "UPDATE OR ABORT `publish_entity` SET `entity_id` = ?,`procedure_id` = ?,`create_time` = ?,`ugc_type` = ?,`publish_info` = ?,`upload_items` = ?,`mime_type` = ?,`meta_json_string` = ?,`publish_extra_json_string` = ?,`state_id` = ?,`event_extra` = ?,`status_code` = ?,`status_extra` = ?,`int_extra` = ? WHERE `entity_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PublishEntity value) {
        // Placeholders 1 to 14 are bound exactly as in the insert binder; only placeholder 15 is
        // extra.
        stmt.bindLong(1, value.getEntityId());
        final PublishItem item = value.getItem();
        // Item and status are nullable embedded objects, so their columns accept NULL; only
        // entity_id is NOT NULL.
        if (item != null) {
          if (item.getProcedureId() == null) {
            stmt.bindNull(2);
          } else {
            stmt.bindString(2, item.getProcedureId());
          }
          stmt.bindLong(3, item.getCreateTime());
          if (item.getUgcType() == null) {
            stmt.bindNull(4);
          } else {
            stmt.bindString(4, item.getUgcType());
          }
          if (item.getPublishInfo() == null) {
            stmt.bindNull(5);
          } else {
            stmt.bindBlob(5, item.getPublishInfo());
          }
          final String _tmp = converter.join(item.getFilePath());
          if (_tmp == null) {
            stmt.bindNull(6);
          } else {
            stmt.bindString(6, _tmp);
          }
          final String _tmp_1 = converter.join(item.getMimeTypes());
          if (_tmp_1 == null) {
            stmt.bindNull(7);
          } else {
            stmt.bindString(7, _tmp_1);
          }
          final String _tmp_2 = converter.join(item.getMetaJsonStringList());
          if (_tmp_2 == null) {
            stmt.bindNull(8);
          } else {
            stmt.bindString(8, _tmp_2);
          }
          if (item.getPublishExtraJsonString() == null) {
            stmt.bindNull(9);
          } else {
            stmt.bindString(9, item.getPublishExtraJsonString());
          }
          if (item.getVeStateId() == null) {
            stmt.bindNull(10);
          } else {
            stmt.bindLong(10, item.getVeStateId());
          }
          if (item.getEventExtrasJsonString() == null) {
            stmt.bindNull(11);
          } else {
            stmt.bindString(11, item.getEventExtrasJsonString());
          }
        } else {
          stmt.bindNull(2);
          stmt.bindNull(3);
          stmt.bindNull(4);
          stmt.bindNull(5);
          stmt.bindNull(6);
          stmt.bindNull(7);
          stmt.bindNull(8);
          stmt.bindNull(9);
          stmt.bindNull(10);
          stmt.bindNull(11);
        }
        final PublishStatus status = value.getStatus();
        if (status != null) {
          stmt.bindLong(12, status.getStatusCode());
          if (status.getStringExtra() == null) {
            stmt.bindNull(13);
          } else {
            stmt.bindString(13, status.getStringExtra());
          }
          stmt.bindLong(14, status.getIntExtra());
        } else {
          stmt.bindNull(12);
          stmt.bindNull(13);
          stmt.bindNull(14);
        }
        // The WHERE key equals the SET key, so the row keeps its id, and an id that is not in the
        // table updates nothing.
        stmt.bindLong(15, value.getEntityId());
      }
    };
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // IS compares like = but treats NULL as a value, so rows with a NULL status_code, which an
        // insert without a status produces, are never removed; only rows whose code is 7 are.
        final String _query = "DELETE FROM publish_entity WHERE status_code is 7";
        return _query;
      }
    };
  }
}
