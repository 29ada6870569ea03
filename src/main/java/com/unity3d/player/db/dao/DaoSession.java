/*
 * Holds one DAO for each of the five entity types, all on the session's database, and hands them
 * out through getters. The constructor takes the per-DAO configs built by DaoMaster and copies
 * each one. It then sets the copy's identity scope, builds the DAO with this session, and
 * registers it under its entity class so the base session's generic methods can find it.
 */
package com.unity3d.player.db.dao;

import com.unity3d.player.db.entity.AdEntry;
import com.unity3d.player.db.entity.ConfigEntry;
import com.unity3d.player.db.entity.CreditEntry;
import com.unity3d.player.db.entity.CrossVersionEntry;
import com.unity3d.player.db.entity.RateEntry;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {


    /**
     * These are per-session copies of DaoMaster's configs, each carrying this session's identity
     * scope.
     */
    private final DaoConfig configDaoConfig;
    private final DaoConfig adsDaoConfig;
    private final DaoConfig rateDaoConfig;
    private final DaoConfig crossVersionDaoConfig;
    private final DaoConfig creditDaoConfig;

    private final ConfigDbDao configDao;
    private final AdsDbDao adsDao;
    private final RateDbDao rateDao;
    private final CrossVersionDbDao crossVersionDao;
    private final CreditDbDao creditDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The shared config is cloned, so initIdentityScope affects only this session's copy and
        // not the map held by DaoMaster; a missing map entry would throw a NullPointerException
        // here.
        configDaoConfig = daoConfigMap.get(ConfigDbDao.class).clone();
        configDaoConfig.initIdentityScope(type);

        adsDaoConfig = daoConfigMap.get(AdsDbDao.class).clone();
        adsDaoConfig.initIdentityScope(type);

        rateDaoConfig = daoConfigMap.get(RateDbDao.class).clone();
        rateDaoConfig.initIdentityScope(type);

        crossVersionDaoConfig = daoConfigMap.get(CrossVersionDbDao.class).clone();
        crossVersionDaoConfig.initIdentityScope(type);

        creditDaoConfig = daoConfigMap.get(CreditDbDao.class).clone();
        creditDaoConfig.initIdentityScope(type);

        configDao = new ConfigDbDao(configDaoConfig, this);
        adsDao = new AdsDbDao(adsDaoConfig, this);
        rateDao = new RateDbDao(rateDaoConfig, this);
        crossVersionDao = new CrossVersionDbDao(crossVersionDaoConfig, this);
        creditDao = new CreditDbDao(creditDaoConfig, this);

        // Entity classes map to DAOs here, so generic calls such as insert(entity) on the session
        // pick the DAO by the entity's class.
        registerDao(ConfigEntry.class, configDao);
        registerDao(AdEntry.class, adsDao);
        registerDao(RateEntry.class, rateDao);
        registerDao(CrossVersionEntry.class, crossVersionDao);
        registerDao(CreditEntry.class, creditDao);
    }

    public ConfigDbDao getConfigDbDao() {
        return configDao;
    }

    public AdsDbDao getAdsDbDao() {
        return adsDao;
    }

    public RateDbDao getRateDbDao() {
        return rateDao;
    }

    public CrossVersionDbDao getCrossVersionDbDao() {
        return crossVersionDao;
    }

    public CreditDbDao getCreditDbDao() {
        return creditDao;
    }

}
