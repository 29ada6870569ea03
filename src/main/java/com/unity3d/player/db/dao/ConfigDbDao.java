/*
 * Maps ConfigEntry objects to the two-column CONFIG_DB SQLite table for greenDAO's AbstractDao,
 * which calls the overrides here. Writes go through bindValues, which fills the _id and M_MORE_URL
 * slots of a prepared statement. Reads go through readKey and readEntity, which take the same
 * columns back from a cursor in the same order. After an insert, updateKeyAfterInsert stores the
 * new row id, which getKey and hasKey then report.
 */
package com.unity3d.player.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.unity3d.player.db.entity.ConfigEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ConfigDbDao extends AbstractDao<ConfigEntry, Long> {

    public static final String TABLENAME = "CONFIG_DB";

    /**
     * Properties of entity ConfigEntry.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 match the cursor column order used below; the statement bind indexes
         * are each one higher.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property moreUrlProperty = new Property(1, String.class, "mMoreUrl", false, "M_MORE_URL");
    }


    public ConfigDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONFIG_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_MORE_URL\" TEXT);"); // 1: mMoreUrl
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONFIG_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ConfigEntry entity) {
        // Statements are reused, so old bindings are cleared first; a null field is then left
        // unbound and stored as NULL instead of keeping a previous entity's value.
        stmt.clearBindings();

        // A null id stays NULL, and because _id is INTEGER PRIMARY KEY, SQLite assigns a fresh row
        // id on insert.
        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String mMoreUrl = entity.getValue();
        if (mMoreUrl != null) {
            stmt.bindString(2, mMoreUrl);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ConfigEntry entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id
            );
        }

        String mMoreUrl = entity.getValue();
        if (mMoreUrl != null) {
            stmt.bindString(2, mMoreUrl);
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
    public ConfigEntry readEntity(Cursor cursor, int offset) {
        // Columns start at offset: with offset 0 the id is column 0 and the URL is column 1, and
        // with offset 3 they are columns 3 and 4; SQL NULL becomes Java null.
        ConfigEntry entity = new ConfigEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // mMoreUrl
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ConfigEntry entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ConfigEntry entity, long rowId) {
        // Keeps the entity's key in step with the row SQLite just created.
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ConfigEntry entity) {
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
    public boolean hasKey(ConfigEntry entity) {
        // The entity must be non-null, unlike in getKey; false means it has no stored row yet.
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
