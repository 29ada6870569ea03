/*
 * Maps RateEntry objects to the RATE_DB table for greenDAO's AbstractDao: an id, a quit count, a
 * minimum star value and a rated flag. bindValues fills statement slots 1 to 4 from the entity for
 * inserts and updates. readKey and readEntity read columns offset to offset + 3 back from a cursor
 * in that order. The rated flag is stored as 1 or 0 in an INTEGER column, and after an insert,
 * updateKeyAfterInsert puts the new row id into the entity, where getKey and hasKey read it.
 */
package com.unity3d.player.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.unity3d.player.db.entity.RateEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class RateDbDao extends AbstractDao<RateEntry, Long> {

    public static final String TABLENAME = "RATE_DB";

    /**
     * Properties of entity RateEntry.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor position relative to offset and one less than the bind index;
         * for example, M_MIN_STAR is ordinal 2 and is bound at 3.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property quitTimesProperty = new Property(1, Integer.class, "mQuitTimes", false, "M_QUIT_TIMES");
        public final static Property minStarProperty = new Property(2, Integer.class, "mMinStar", false, "M_MIN_STAR");
        public final static Property isRatedProperty = new Property(3, Boolean.class, "mIsRated", false, "M_IS_RATED");
    }


    public RateDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column but _id is nullable, so a row can hold a key with no counts or flag.
        db.execSQL("CREATE TABLE " + constraint + "\"RATE_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"M_QUIT_TIMES\" INTEGER," + // 1: mQuitTimes
                "\"M_MIN_STAR\" INTEGER," + // 2: mMinStar
                "\"M_IS_RATED\" INTEGER);"); // 3: mIsRated
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RATE_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, RateEntry entity) {
        // Cleared first because the statement is reused; skipped null fields then stay NULL
        // instead of repeating the previous entity's values.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer mQuitTimes = entity.getQuitTimes();
        if (mQuitTimes != null) {
            stmt.bindLong(2, mQuitTimes);
        }

        Integer mMinStar = entity.getMinStar();
        if (mMinStar != null) {
            stmt.bindLong(3, mMinStar);
        }

        Boolean mIsRated = entity.isRated();
        if (mIsRated != null) {
            // true is stored as 1 and false as 0; null leaves NULL, so the three states stay
            // distinct when read back.
            stmt.bindLong(4, mIsRated ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RateEntry entity) {
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id
            );
        }

        Integer mQuitTimes = entity.getQuitTimes();
        if (mQuitTimes != null) {
            stmt.bindLong(2, mQuitTimes
            );
        }

        Integer mMinStar = entity.getMinStar();
        if (mMinStar != null) {
            stmt.bindLong(3, mMinStar
            );
        }

        Boolean mIsRated = entity.isRated();
        if (mIsRated != null) {
            stmt.bindLong(4, mIsRated ? 1L : 0L);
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
    public RateEntry readEntity(Cursor cursor, int offset) {
        // Example with offset 0: a row (7, 3, 4, 1) gives id 7, quit times 3, minimum star 4 and
        // rated true, since any nonzero flag reads as true; NULL in any column gives null.
        RateEntry entity = new RateEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // mQuitTimes
                cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // mMinStar
                cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0 // mIsRated
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, RateEntry entity, int offset) {
        // Overwrites every field of the given entity, including with null, so it reflects the row
        // exactly.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setQuitTimes(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setMinStar(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setRated(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(RateEntry entity, long rowId) {
        // The row id SQLite assigned is copied in, so later updates or deletes by key find this
        // row.
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(RateEntry entity) {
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
    public boolean hasKey(RateEntry entity) {
        return entity.getRowId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base class to update existing RATE_DB rows by key.
        return true;
    }
}
