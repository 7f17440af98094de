package com.prinoto.lapmonitormodule.data.db;

import android.content.Context;
import android.database.Cursor;

import b4.j_2;
import b4.o_2;
import b4.t_2;
import b4.u_2;

import d4.e_2;

import app.data.dao.ConfigDao;
import app.data.dao.ConfigurationDaoImpl;
import app.data.dao.DriverDao;
import app.data.dao.DriverDao2;
import dao.DriverDao2Impl;
import app.data.dao.DriverDaoImpl;
import app.data.dao.HistoryDao;
import app.data.dao.LapEventDaoImpl;
import app.data.dao.RacerDao;
import dao.RacerDaoImpl;

import migration.FollowUpMigration;
import migration.UpgradeMigration;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class ZalmeNiaDatabase_Impl extends ZalmeNiaDatabase {
    public volatile ConfigurationDaoImpl _configDao;
    public volatile DriverDaoImpl _driverDao;
    public volatile LapEventDaoImpl _historyDao;
    public volatile DriverDao2Impl _raceDao;
    public volatile RacerDaoImpl _racerDao;

    /**
     * Maps the view raceritem to the Racer table it reads from, so this must change together with
     * the CREATE VIEW statement in e().
     */
    @Override
    public final o_2 d() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(1);
        HashSet hashSet = new HashSet(1);
        hashSet.add("Racer");
        hashMap2.put("raceritem", hashSet);
        return new o_2(this, hashMap, hashMap2, "Driver", "Race", "Racer", "LapEvent", "Configuration");
    }

    @Override
    public final f4.b_2 e(j_2 configuration) {
        // The hash written into room_master_table when the tables are created must stay identical
        // to the first hash passed at the end of this call. A change to any CREATE statement here
        // also has to be mirrored in f(), or validation fails.
        u_2 openHelper = new u_2(configuration, new u_2.a_2(7) {
            @Override
            public void a(f4.a_2 db) {
                g4.a_2 database = (g4.a_2) db;
                database.l("CREATE TABLE IF NOT EXISTS `Driver` (`driverId` TEXT NOT NULL, `name` TEXT NOT NULL, `tpId` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `list` INTEGER NOT NULL, PRIMARY KEY(`driverId`))");
                // Race references Racer, which is created on the next line. SQLite accepts this
                // because foreign keys are only checked when rows change. Deleting a Racer removes
                // every Race whose lastRacerId points at it, but only while foreign key
                // enforcement is on.
                database.l("CREATE TABLE IF NOT EXISTS `Race` (`startTime` INTEGER, `endTime` INTEGER, `state` INTEGER NOT NULL, `configurationId` INTEGER NOT NULL, `lastRacerId` INTEGER, `lastSeqNumber` INTEGER, `deleted` INTEGER NOT NULL, `longRaceUUID` TEXT, `raceId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `raceUUID` BLOB, FOREIGN KEY(`lastRacerId`) REFERENCES `Racer`(`racerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`configurationId`) REFERENCES `Configuration`(`configurationId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // Racer and Race reference each other. With NO ACTION, a Driver or Race row that
                // Racer rows still point at cannot be deleted while enforcement is on.
                database.l("CREATE TABLE IF NOT EXISTS `Racer` (`driverId` TEXT NOT NULL, `raceId` INTEGER NOT NULL, `tpId` INTEGER NOT NULL, `racerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`driverId`) REFERENCES `Driver`(`driverId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`raceId`) REFERENCES `Race`(`raceId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.l("CREATE TABLE IF NOT EXISTS `LapEvent` (`racerId` INTEGER NOT NULL, `sequenceNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lapEventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`racerId`) REFERENCES `Racer`(`racerId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.l("CREATE TABLE IF NOT EXISTS `Configuration` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `info` TEXT NOT NULL, `duration` INTEGER, `nbLaps` INTEGER, `endWithDuration` INTEGER NOT NULL DEFAULT 1, `countdown` INTEGER, `endLapTime` INTEGER, `minLapTime` INTEGER, `targetLapTime` REAL, `trackLength` REAL, `pacemakerEnabled` INTEGER NOT NULL DEFAULT 0, `pacemakerLapTime` REAL, `configurationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Unlike the tables, this has no IF NOT EXISTS, so running it on a database that
                // already holds the view fails.
                database.l("CREATE VIEW `RacerItem` AS SELECT Racer.* FROM Racer");
                database.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6894b484b021f0e6c9e64d3e234ff12e')");
            }

            @Override
            public void b(f4.a_2 db) {
                // Runs each registered callback after the tables are created. A null list means
                // none were registered.
                List<t_2.b_2> list = ZalmeNiaDatabase_Impl.this.g;
                if (list != null) {
                    Iterator<t_2.b_2> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().a(db);
                    }
                }
            }

            @Override
            public void c(f4.a_2 db) {
                // The opened database is kept on this object before any configuration runs.
                ZalmeNiaDatabase_Impl.this.a = db;
                g4.a_2 database = (g4.a_2) db;
                // SQLite starts every new connection with foreign key enforcement off, so it must
                // be switched on at each open. Without it, the CASCADE on Race and the NO ACTION
                // checks do nothing.
                database.l("PRAGMA foreign_keys = ON");
                ZalmeNiaDatabase_Impl.this.l(database);
                List<t_2.b_2> list = ZalmeNiaDatabase_Impl.this.g;
                if (list != null) {
                    Iterator<t_2.b_2> it = list.iterator();
                    while (it.hasNext()) {
                        Objects.requireNonNull(it.next());
                    }
                }
            }

            @Override
            public void d() {
            }

            @Override
            public void e(f4.a_2 db) {
                d4.c_2.a(db);
            }

            // Compares the live schema with what a() creates, table by table. It returns at the
            // first mismatch with both definitions in the message, and later tables are not
            // checked. Each expected entry must mirror its CREATE statement. For example,
            // endWithDuration NOT NULL DEFAULT 1 appears as true with default "1".
            @Override
            public u_2.b_2 f(f4.a_2 db) {
                HashMap hashMap = new HashMap(6);
                // The primary key column carries 1 in the fourth argument and every other column
                // carries 0.
                hashMap.put("driverId", new e_2.a_2("driverId", "TEXT", true, 1, null, 1));
                hashMap.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                hashMap.put("tpId", new e_2.a_2("tpId", "INTEGER", true, 0, null, 1));
                hashMap.put("selected", new e_2.a_2("selected", "INTEGER", true, 0, null, 1));
                hashMap.put("removed", new e_2.a_2("removed", "INTEGER", true, 0, null, 1));
                hashMap.put("list", new e_2.a_2("list", "INTEGER", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                e_2 expectedDriver = new e_2("Driver", hashMap, hashSet, hashSet2);
                e_2 foundDriver = e_2.a(db, "Driver");
                if (!expectedDriver.equals(foundDriver)) {
                    return new u_2.b_2(false, "Driver(com.prinoto.lapmonitormodule.data.db.table.Driver).\n Expected:\n" + expectedDriver + "\n Found:\n" + foundDriver);
                }
                HashMap hashMap2 = new HashMap(10);
                hashMap2.put("startTime", new e_2.a_2("startTime", "INTEGER", false, 0, null, 1));
                hashMap2.put("endTime", new e_2.a_2("endTime", "INTEGER", false, 0, null, 1));
                hashMap2.put("state", new e_2.a_2("state", "INTEGER", true, 0, null, 1));
                hashMap2.put("configurationId", new e_2.a_2("configurationId", "INTEGER", true, 0, null, 1));
                hashMap2.put("lastRacerId", new e_2.a_2("lastRacerId", "INTEGER", false, 0, null, 1));
                hashMap2.put("lastSeqNumber", new e_2.a_2("lastSeqNumber", "INTEGER", false, 0, null, 1));
                hashMap2.put("deleted", new e_2.a_2("deleted", "INTEGER", true, 0, null, 1));
                hashMap2.put("longRaceUUID", new e_2.a_2("longRaceUUID", "TEXT", false, 0, null, 1));
                hashMap2.put("raceId", new e_2.a_2("raceId", "INTEGER", true, 1, null, 1));
                hashMap2.put("raceUUID", new e_2.a_2("raceUUID", "BLOB", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(2);
                // CASCADE here mirrors ON DELETE CASCADE on lastRacerId. The set has to list both
                // foreign keys of Race exactly as declared.
                hashSet3.add(new e_2.b_2("Racer", "CASCADE", "NO ACTION", Arrays.asList("lastRacerId"), Arrays.asList("racerId")));
                hashSet3.add(new e_2.b_2("Configuration", "NO ACTION", "NO ACTION", Arrays.asList("configurationId"), Arrays.asList("configurationId")));
                HashSet hashSet4 = new HashSet(0);
                e_2 expectedRace = new e_2("Race", hashMap2, hashSet3, hashSet4);
                e_2 foundRace = e_2.a(db, "Race");
                if (!expectedRace.equals(foundRace)) {
                    return new u_2.b_2(false, "Race(com.prinoto.lapmonitormodule.data.db.table.Race).\n Expected:\n" + expectedRace + "\n Found:\n" + foundRace);
                }
                HashMap hashMap3 = new HashMap(4);
                hashMap3.put("driverId", new e_2.a_2("driverId", "TEXT", true, 0, null, 1));
                hashMap3.put("raceId", new e_2.a_2("raceId", "INTEGER", true, 0, null, 1));
                hashMap3.put("tpId", new e_2.a_2("tpId", "INTEGER", true, 0, null, 1));
                hashMap3.put("racerId", new e_2.a_2("racerId", "INTEGER", true, 1, null, 1));
                HashSet hashSet5 = new HashSet(2);
                hashSet5.add(new e_2.b_2("Driver", "NO ACTION", "NO ACTION", Arrays.asList("driverId"), Arrays.asList("driverId")));
                hashSet5.add(new e_2.b_2("Race", "NO ACTION", "NO ACTION", Arrays.asList("raceId"), Arrays.asList("raceId")));
                HashSet hashSet6 = new HashSet(0);
                e_2 expectedRacer = new e_2("Racer", hashMap3, hashSet5, hashSet6);
                e_2 foundRacer = e_2.a(db, "Racer");
                if (!expectedRacer.equals(foundRacer)) {
                    return new u_2.b_2(false, "Racer(com.prinoto.lapmonitormodule.data.db.table.Racer).\n Expected:\n" + expectedRacer + "\n Found:\n" + foundRacer);
                }
                HashMap hashMap4 = new HashMap(5);
                hashMap4.put("racerId", new e_2.a_2("racerId", "INTEGER", true, 0, null, 1));
                hashMap4.put("sequenceNumber", new e_2.a_2("sequenceNumber", "INTEGER", true, 0, null, 1));
                hashMap4.put("timestamp", new e_2.a_2("timestamp", "INTEGER", true, 0, null, 1));
                hashMap4.put("status", new e_2.a_2("status", "INTEGER", true, 0, null, 1));
                hashMap4.put("lapEventId", new e_2.a_2("lapEventId", "INTEGER", true, 1, null, 1));
                HashSet hashSet7 = new HashSet(1);
                hashSet7.add(new e_2.b_2("Racer", "NO ACTION", "NO ACTION", Arrays.asList("racerId"), Arrays.asList("racerId")));
                HashSet hashSet8 = new HashSet(0);
                e_2 expectedLapEvent = new e_2("LapEvent", hashMap4, hashSet7, hashSet8);
                e_2 foundLapEvent = e_2.a(db, "LapEvent");
                if (!expectedLapEvent.equals(foundLapEvent)) {
                    return new u_2.b_2(false, "LapEvent(com.prinoto.lapmonitormodule.data.db.table.LapEvent).\n Expected:\n" + expectedLapEvent + "\n Found:\n" + foundLapEvent);
                }
                HashMap hashMap5 = new HashMap(14);
                hashMap5.put("name", new e_2.a_2("name", "TEXT", true, 0, null, 1));
                hashMap5.put("type", new e_2.a_2("type", "INTEGER", true, 0, null, 1));
                hashMap5.put("info", new e_2.a_2("info", "TEXT", true, 0, null, 1));
                hashMap5.put("duration", new e_2.a_2("duration", "INTEGER", false, 0, null, 1));
                hashMap5.put("nbLaps", new e_2.a_2("nbLaps", "INTEGER", false, 0, null, 1));
                hashMap5.put("endWithDuration", new e_2.a_2("endWithDuration", "INTEGER", true, 0, "1", 1));
                hashMap5.put("countdown", new e_2.a_2("countdown", "INTEGER", false, 0, null, 1));
                hashMap5.put("endLapTime", new e_2.a_2("endLapTime", "INTEGER", false, 0, null, 1));
                hashMap5.put("minLapTime", new e_2.a_2("minLapTime", "INTEGER", false, 0, null, 1));
                hashMap5.put("targetLapTime", new e_2.a_2("targetLapTime", "REAL", false, 0, null, 1));
                hashMap5.put("trackLength", new e_2.a_2("trackLength", "REAL", false, 0, null, 1));
                hashMap5.put("pacemakerEnabled", new e_2.a_2("pacemakerEnabled", "INTEGER", true, 0, "0", 1));
                hashMap5.put("pacemakerLapTime", new e_2.a_2("pacemakerLapTime", "REAL", false, 0, null, 1));
                hashMap5.put("configurationId", new e_2.a_2("configurationId", "INTEGER", true, 1, null, 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(0);
                e_2 expectedConfiguration = new e_2("Configuration", hashMap5, hashSet9, hashSet10);
                e_2 foundConfiguration = e_2.a(db, "Configuration");
                if (!expectedConfiguration.equals(foundConfiguration)) {
                    return new u_2.b_2(false, "Configuration(com.prinoto.lapmonitormodule.data.db.table.Configuration).\n Expected:\n" + expectedConfiguration + "\n Found:\n" + foundConfiguration);
                }
                d4.f_2 expectedView = new d4.f_2("RacerItem", "CREATE VIEW `RacerItem` AS SELECT Racer.* FROM Racer");
                // If the view is missing, foundView is built with a null SQL text and the
                // comparison below reports a mismatch.
                Cursor cursor = ((g4.a_2) db).k0("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'RacerItem'");
                try {
                    d4.f_2 foundView = cursor.moveToFirst() ? new d4.f_2(cursor.getString(0), cursor.getString(1)) : new d4.f_2("RacerItem", null);
                    // Closed before comparing. The catch closes it if reading the row throws.
                    cursor.close();
                    if (!expectedView.equals(foundView)) {
                        return new u_2.b_2(false, "RacerItem(com.prinoto.lapmonitormodule.data.db.result.RacerItem).\n Expected:\n" + expectedView + "\n Found:\n" + foundView);
                    }
                    return new u_2.b_2(true, null);
                } catch (Throwable th) {
                    cursor.close();
                    throw th;
                }
            }
        }, "6894b484b021f0e6c9e64d3e234ff12e", "356f5e706b0b7d43dc82d750f2539209");
        // Only the context is checked. Without it, this throws IllegalArgumentException instead of
        // building the helper.
        Context context = configuration.b;
        String name = configuration.c;
        if (context != null) {
            return new g4.b_2(context, name, openHelper, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked read see a fully built DAO, and
     * the recheck under the lock stops two threads from each creating one. The getters below
     * follow the same pattern.
     */
    @Override
    public final ConfigDao q() {
        if (_configDao != null) {
            return _configDao;
        }
        synchronized (this) {
            if (_configDao == null) {
                _configDao = new ConfigurationDaoImpl(this);
            }
            return _configDao;
        }
    }

    @Override
    public final DriverDao2 t() {
        if (_raceDao != null) {
            return _raceDao;
        }
        synchronized (this) {
            if (_raceDao == null) {
                _raceDao = new DriverDao2Impl(this);
            }
            return _raceDao;
        }
    }

    @Override
    public final RacerDao u() {
        if (_racerDao != null) {
            return _racerDao;
        }
        synchronized (this) {
            if (_racerDao == null) {
                _racerDao = new RacerDaoImpl(this);
            }
            return _racerDao;
        }
    }

    @Override
    public final HistoryDao s() {
        if (_historyDao != null) {
            return _historyDao;
        }
        synchronized (this) {
            if (_historyDao == null) {
                _historyDao = new LapEventDaoImpl(this);
            }
            return _historyDao;
        }
    }

    @Override
    public final DriverDao r() {
        if (_driverDao != null) {
            return _driverDao;
        }
        synchronized (this) {
            if (_driverDao == null) {
                _driverDao = new DriverDaoImpl(this);
            }
            return _driverDao;
        }
    }

    /**
     * Builds new migration objects on every call, always in this fixed order.
     */
    @Override
    public final List f() {
        return Arrays.asList(new c4.b_2[]{new UpgradeMigration(0), new FollowUpMigration(0), new UpgradeMigration(1),
                new FollowUpMigration(1), new UpgradeMigration(2), new FollowUpMigration(2)});
    }

    /**
     * Returns a new empty set on each call.
     */
    @Override
    public final Set<Class<? extends c4.a_2>> g() {
        return new HashSet();
    }

    /**
     * Every DAO type is listed with an empty list.
     */
    @Override
    public final Map<Class<?>, List<Class<?>>> h() {
        HashMap hashMap = new HashMap();
        hashMap.put(DriverDao.class, Collections.emptyList());
        hashMap.put(DriverDao2.class, Collections.emptyList());
        hashMap.put(RacerDao.class, Collections.emptyList());
        hashMap.put(HistoryDao.class, Collections.emptyList());
        hashMap.put(ConfigDao.class, Collections.emptyList());
        return hashMap;
    }
}
