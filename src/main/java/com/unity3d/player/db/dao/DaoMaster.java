/*
 * Sets up and opens the greenDAO schema, version 1, across five DAO classes. createAllTables and
 * dropAllTables run each DAO's static table statement in the same order. OpenHelper creates the
 * tables when the database is first made, and DevOpenHelper drops and recreates them on an
 * upgrade. The constructor registers every DAO class, so newSession can build a DaoSession from
 * the resulting config map.
 */
package com.unity3d.player.db.dao;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Creates underlying database table using DAOs.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ConfigDbDao.createTable(db, ifNotExists);
        AdsDbDao.createTable(db, ifNotExists);
        RateDbDao.createTable(db, ifNotExists);
        CrossVersionDbDao.createTable(db, ifNotExists);
        CreditDbDao.createTable(db, ifNotExists);
    }

    /**
     * Drops underlying database table using DAOs.
     */
    public static void dropAllTables(Database db, boolean ifExists) {
        ConfigDbDao.dropTable(db, ifExists);
        AdsDbDao.dropTable(db, ifExists);
        RateDbDao.dropTable(db, ifExists);
        CrossVersionDbDao.dropTable(db, ifExists);
        CreditDbDao.dropTable(db, ifExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Schema version 1 goes to the platform open helper, which compares it with the
            // version stored in the database file to choose onCreate or onUpgrade.
            super(context, name, 1);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version 1");
            createAllTables(db, false);
        }
    }

    /**
     * Drops all tables on upgrade and recreates them.
     */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table and its data are lost here; IF EXISTS keeps the drop from failing on a
            // table that was never created.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(Database db) {
        super(db, 1);
        registerDaoClass(ConfigDbDao.class);
        registerDaoClass(AdsDbDao.class);
        registerDaoClass(RateDbDao.class);
        registerDaoClass(CrossVersionDbDao.class);
        registerDaoClass(CreditDbDao.class);
    }

    public DaoSession newSession() {
        // Defaults to a session-wide identity scope, so an entity loaded twice by key in one
        // session comes back as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
