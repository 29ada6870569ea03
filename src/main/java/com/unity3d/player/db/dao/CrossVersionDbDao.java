/*
 * Maps CrossVersionEntry objects, each an id and an integer version, to the CROSS_VERSION_DB table
 * for greenDAO's AbstractDao. bindValues copies the two fields into a prepared statement for
 * inserts and updates, and readKey and readEntity read them back from a cursor in the same order.
 * updateKeyAfterInsert writes the row id SQLite assigned back into the entity, so getKey and
 * hasKey can report it.
 */
package com.unity3d.player.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.unity3d.player.db.entity.CrossVersionEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CrossVersionDbDao extends AbstractDao<CrossVersionEntry, Long> {

    public static final String TABLENAME = "CROSS_VERSION_DB";

    /**
     * Properties of entity CrossVersionEntry.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the _id key column and ordinal 1 is VERSION; cursor reads use these
         * positions plus offset, and statement binds use them plus one.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property versionProperty = new Property(1, Integer.class, "version", false, "VERSION");
    }


    public CrossVersionDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // An empty constraint yields a plain CREATE TABLE, which fails if the table already
        // exists; DaoMaster's OpenHelper.onCreate reaches this with false.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CROSS_VERSION_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VERSION\" INTEGER);"); // 1: version
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CROSS_VERSION_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CrossVersionEntry entity) {
        // Cleared because the statement is reused; any null field is skipped and so ends up NULL.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer version = entity.getVersion();
        if (version != null) {
            // The Integer version is widened to long for binding; null leaves VERSION as NULL.
            stmt.bindLong(2, version);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CrossVersionEntry entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id
            );
        }

        Integer version = entity.getVersion();
        if (version != null) {
            stmt.bindLong(2, version
            );
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public CrossVersionEntry readEntity(Cursor cursor, int offset) {
        // With offset 0 the id comes from column 0 and the version from column 1; a NULL version
        // becomes null instead of 0.
        CrossVersionEntry entity = new CrossVersionEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1) // version
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CrossVersionEntry entity, int offset) {
        // Overwrites both fields of an existing entity, setting null where the column is NULL.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVersion(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(CrossVersionEntry entity, long rowId) {
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CrossVersionEntry entity) {
        if (entity != null) {
            return entity.getRowId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(CrossVersionEntry entity) {
        // Needs a non-null entity, unlike getKey; false means no row id has been assigned yet.
        return entity.getRowId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
