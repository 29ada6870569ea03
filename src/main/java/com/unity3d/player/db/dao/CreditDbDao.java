/*
 * Maps CreditEntry objects to the four-column CREDIT_DB table for greenDAO's AbstractDao: an id, a
 * consumed flag, an integer amount and a package name. bindValues turns an entity into statement
 * bindings for inserts and updates, and readKey and readEntity rebuild the key or the entity from
 * a cursor row in the same column order. SQLite has no boolean type, so the consumed flag is
 * written as 1 or 0 in an INTEGER column and read back as true when nonzero. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity.
 */
package com.unity3d.player.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.unity3d.player.db.entity.CreditEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class CreditDbDao extends AbstractDao<CreditEntry, Long> {

    public static final String TABLENAME = "CREDIT_DB";

    /**
     * Properties of entity CreditEntry.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor column order; bind indexes are each one higher, so
         * PACKNAME is bound at 4.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property gettedProperty = new Property(1, Boolean.class, "getted", false, "GETTED");
        public final static Property creditProperty = new Property(2, Integer.class, "credit", false, "CREDIT");
        public final static Property packnameProperty = new Property(3, String.class, "packname", false, "PACKNAME");
    }


    public CreditDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"CREDIT_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GETTED\" INTEGER," + // 1: getted
                "\"CREDIT\" INTEGER," + // 2: credit
                "\"PACKNAME\" TEXT);"); // 3: packname
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CREDIT_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, CreditEntry entity) {
        // Clearing first matters because the statement is reused: a null field is skipped, leaving
        // NULL rather than the prior entity's value.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Boolean getted = entity.isConsumed();
        if (getted != null) {
            // Stores true as 1 and false as 0; a null flag leaves the column NULL, which reads
            // back as null, not false.
            stmt.bindLong(2, getted ? 1L : 0L);
        }

        Integer credit = entity.getAmount();
        if (credit != null) {
            // The Integer amount is widened to long; a null amount stays NULL.
            stmt.bindLong(3, credit);
        }

        String packname = entity.getPackageName();
        if (packname != null) {
            stmt.bindString(4, packname);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CreditEntry entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id
            );
        }

        Boolean getted = entity.isConsumed();
        if (getted != null) {
            stmt.bindLong(2, getted ? 1L : 0L);
        }

        Integer credit = entity.getAmount();
        if (credit != null) {
            stmt.bindLong(3, credit
            );
        }

        String packname = entity.getPackageName();
        if (packname != null) {
            stmt.bindString(4, packname);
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
    public CreditEntry readEntity(Cursor cursor, int offset) {
        CreditEntry entity = new CreditEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0, // getted
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // credit
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // packname
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, CreditEntry entity, int offset) {
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Refills an existing entity in place from the same columns as the constructor path,
        // overwriting each field, including with null.
        entity.setConsumed(cursor.isNull(offset + 1) ? null : cursor.getShort(offset + 1) != 0);
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(CreditEntry entity, long rowId) {
        // Copies the row id SQLite assigned, so a later update or delete targets the new row.
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(CreditEntry entity) {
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
    public boolean hasKey(CreditEntry entity) {
        // The entity must be non-null, unlike in getKey; false means the entity has no row id yet.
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
