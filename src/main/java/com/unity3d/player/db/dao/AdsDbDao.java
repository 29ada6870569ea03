/*
 * Maps AdEntry objects to rows of the SQLite table ADS_DB for greenDAO, which calls these
 * overrides to create and drop the table, bind an entity's sixteen values into insert and update
 * statements, and build or refill entities from cursor rows. Each column's position is fixed in
 * four places that must agree: the Properties ordinals, the CREATE TABLE column order, the 1-based
 * bind indices and the 0-based cursor offsets, with bind index equal to ordinal plus one. Null
 * entity values stay unbound and are stored as SQL NULL, and null columns read back as null.
 * Booleans are stored as INTEGER 1 or 0.
 */
package com.unity3d.player.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.unity3d.player.db.entity.AdEntry;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for ADS_DB; columns follow the argument order of AdEntry's full constructor.
 */
public class AdsDbDao extends AbstractDao<AdEntry, Long> {

    /**
     * Table name as used in queries; the SQL in createTable and dropTable spells it out as a
     * literal, so renaming it means changing those strings too.
     */
    public static final String TABLENAME = "ADS_DB";

    /**
     * Properties of entity AdEntry.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, property name, primary-key flag and column name;
         * the ordinal is the cursor offset readEntity uses for that column, and only _id is the
         * primary key.
         */
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property weightProperty = new Property(1, Integer.class, "weight", false, "WEIGHT");
        public final static Property placementIdProperty = new Property(2, String.class, "placementId", false, "PLACEMENT_ID");
        public final static Property adUnitIdProperty = new Property(3, String.class, "adUnitId", false, "AD_UNIT_ID");
        public final static Property networkNameProperty = new Property(4, String.class, "networkName", false, "NETWORK_NAME");
        public final static Property creativeUrlProperty = new Property(5, String.class, "creativeUrl", false, "CREATIVE_URL");
        public final static Property clickUrlProperty = new Property(6, String.class, "clickUrl", false, "CLICK_URL");
        public final static Property imageUrlProperty = new Property(7, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property titleProperty = new Property(8, String.class, "title", false, "TITLE");
        /**
         * Ordinal 9 pairs the DESCRIPTION column with the entity's bigImageUrl getter and setter,
         * so a query on this property filters the bigImageUrl value.
         */
        public final static Property bigImageUrlProperty = new Property(9, String.class, "description", false, "DESCRIPTION");
        public final static Property packageNameProperty = new Property(10, String.class, "packageName", false, "PACKAGE_NAME");
        /**
         * The timestamp is a Long in an INTEGER column, read back with getLong so the full 64-bit
         * value survives.
         */
        public final static Property timestampProperty = new Property(11, Long.class, "timestamp", false, "TIMESTAMP");
        public final static Property showCountProperty = new Property(12, Integer.class, "showCount", false, "SHOW_COUNT");
        /**
         * Ordinals 13 to 15 are Boolean properties kept in INTEGER columns as 1 or 0.
         */
        public final static Property featuredProperty = new Property(13, Boolean.class, "featured", false, "FEATURED");
        public final static Property readyProperty = new Property(14, Boolean.class, "ready", false, "READY");
        public final static Property disabledProperty = new Property(15, Boolean.class, "disabled", false, "DISABLED");
    }


    /**
     * greenDAO builds this DAO from a DaoConfig for the table and the session that owns it; the
     * constructor only hands both to AbstractDao.
     */
    public AdsDbDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes _id the SQLite rowid, so a row inserted with a null id
        // gets the next free rowid; column order here must match the Properties ordinals.
        db.execSQL("CREATE TABLE " + constraint + "\"ADS_DB\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"WEIGHT\" INTEGER," + // 1: weight
                "\"PLACEMENT_ID\" TEXT," + // 2: placementId
                "\"AD_UNIT_ID\" TEXT," + // 3: adUnitId
                "\"NETWORK_NAME\" TEXT," + // 4: networkName
                "\"CREATIVE_URL\" TEXT," + // 5: creativeUrl
                "\"CLICK_URL\" TEXT," + // 6: clickUrl
                "\"IMAGE_URL\" TEXT," + // 7: imageUrl
                "\"TITLE\" TEXT," + // 8: title
                "\"DESCRIPTION\" TEXT," + // 9: bigImageUrl
                "\"PACKAGE_NAME\" TEXT," + // 10: packageName
                "\"TIMESTAMP\" INTEGER," + // 11: timestamp
                "\"SHOW_COUNT\" INTEGER," + // 12: showCount
                "\"FEATURED\" INTEGER," + // 13: featured
                "\"READY\" INTEGER," + // 14: ready
                "\"DISABLED\" INTEGER);"); // 15: disabled
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ADS_DB\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, AdEntry entity) {
        // Clearing first resets every parameter to NULL, so a reused statement never keeps a value
        // from the previous entity when this one has null in that slot.
        stmt.clearBindings();

        Long id = entity.getRowId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            // The Integer is widened to long because statements bind whole numbers only as long;
            // weight 5 binds as 5L at index 2, ordinal 1 plus one.
            stmt.bindLong(2, weight);
        }

        String placementId = entity.getPlacementId();
        if (placementId != null) {
            stmt.bindString(3, placementId);
        }

        String adUnitId = entity.getAdUnitId();
        if (adUnitId != null) {
            stmt.bindString(4, adUnitId);
        }

        String networkName = entity.getNetworkName();
        if (networkName != null) {
            stmt.bindString(5, networkName);
        }

        String creativeUrl = entity.getCreativeUrl();
        if (creativeUrl != null) {
            stmt.bindString(6, creativeUrl);
        }

        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            stmt.bindString(7, clickUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }

        String bigImageUrl = entity.getBigImageUrl();
        // bigImageUrl goes to parameter 10, the DESCRIPTION column.
        if (bigImageUrl != null) {
            stmt.bindString(10, bigImageUrl);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(11, packageName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(12, timestamp);
        }

        Integer showCount = entity.getShowCount();
        if (showCount != null) {
            stmt.bindLong(13, showCount);
        }

        Boolean featured = entity.isFeatured();
        if (featured != null) {
            // true binds 1L and false 0L; null leaves the slot NULL, a third state readEntity
            // keeps as null.
            stmt.bindLong(14, featured ? 1L : 0L);
        }

        Boolean ready = entity.isReady();
        if (ready != null) {
            stmt.bindLong(15, ready ? 1L : 0L);
        }

        Boolean disabled = entity.isDisabled();
        if (disabled != null) {
            // Index 16 is the last of the sixteen columns, ordinal 15 plus one.
            stmt.bindLong(16, disabled ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdEntry entity) {
        // Same bindings as the DatabaseStatement overload, but for the plain Android
        // SQLiteStatement; a change to one overload must be made in the other as well.
        stmt.clearBindings();

        Long id = entity.getRowId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer weight = entity.getWeight();
        if (weight != null) {
            stmt.bindLong(2, weight);
        }

        String placementId = entity.getPlacementId();
        if (placementId != null) {
            stmt.bindString(3, placementId);
        }

        String adUnitId = entity.getAdUnitId();
        if (adUnitId != null) {
            stmt.bindString(4, adUnitId);
        }

        String networkName = entity.getNetworkName();
        if (networkName != null) {
            stmt.bindString(5, networkName);
        }

        String creativeUrl = entity.getCreativeUrl();
        if (creativeUrl != null) {
            stmt.bindString(6, creativeUrl);
        }

        String clickUrl = entity.getClickUrl();
        if (clickUrl != null) {
            stmt.bindString(7, clickUrl);
        }

        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(8, imageUrl);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }

        String bigImageUrl = entity.getBigImageUrl();
        if (bigImageUrl != null) {
            stmt.bindString(10, bigImageUrl);
        }

        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(11, packageName);
        }

        Long timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindLong(12, timestamp);
        }

        Integer showCount = entity.getShowCount();
        if (showCount != null) {
            stmt.bindLong(13, showCount);
        }

        Boolean featured = entity.isFeatured();
        if (featured != null) {
            stmt.bindLong(14, featured ? 1L : 0L);
        }

        Boolean ready = entity.isReady();
        if (ready != null) {
            stmt.bindLong(15, ready ? 1L : 0L);
        }

        Boolean disabled = entity.isDisabled();
        if (disabled != null) {
            stmt.bindLong(16, disabled ? 1L : 0L);
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the entity's first column; offset is where the entity's columns start in the
        // cursor, so offset 0 reads column 0, and a row with 16 other columns ahead of this entity
        // passes 16.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public AdEntry readEntity(Cursor cursor, int offset) {
        // Builds a new AdEntry from sixteen consecutive columns starting at offset, checking
        // isNull before each read because the primitive getters cannot return null and would turn
        // an absent value into a real one.
        AdEntry entity = new AdEntry(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // weight
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // placementId
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // adUnitId
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // networkName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // creativeUrl
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // clickUrl
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // imageUrl
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // bigImageUrl
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // packageName
                cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // timestamp
                cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // showCount
                cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0, // featured
                cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // ready
                cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0 // disabled
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, AdEntry entity, int offset) {
        // Refills an existing AdEntry in place with the same column order and null handling as the
        // constructing overload, so the caller keeps its own object.
        entity.setRowId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setWeight(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPlacementId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAdUnitId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNetworkName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreativeUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setClickUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBigImageUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPackageName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTimestamp(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setShowCount(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setFeatured(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setReady(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setDisabled(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(AdEntry entity, long rowId) {
        // Called after insert with the rowid SQLite returned; an entity inserted with a null id
        // that lands in row 7 then reports getRowId() as 7, and 7 is returned as the key.
        entity.setRowId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(AdEntry entity) {
        // A null entity yields a null key instead of failing.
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
    public boolean hasKey(AdEntry entity) {
        // True only once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getRowId() != null;
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final boolean isEntityUpdateable() {
        // True lets greenDAO write the generated rowid back into the entity through
        // updateKeyAfterInsert.
        return true;
    }
}
