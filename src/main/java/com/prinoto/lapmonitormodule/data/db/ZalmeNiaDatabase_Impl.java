/*
 * Implements the Room database at schema version 7, with five tables (Driver, Race, Racer,
 * LapEvent, Configuration) and the view RacerItem. Room calls createOpenHelper, which wraps a
 * RoomOpenHelper delegate. createAllTables builds a new schema, onOpen turns on foreign keys and
 * starts the invalidation tracker, and onValidateSchema compares the live schema with the expected
 * one. Each DAO accessor builds its implementation on first use and caches it in a volatile field,
 * locking on this database. clearAllTables, the auto-migration list and the type-converter map
 * complete what RoomDatabase requires.
 */
package com.prinoto.lapmonitormodule.data.db;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;

import app.data.dao.ConfigDao;
import app.data.dao.ConfigurationDaoImpl;
import app.data.dao.DriverDao;
import app.data.dao.DriverDao2;
import app.data.dao.RaceDao;
import app.data.dao.DriverDaoImpl;
import app.data.dao.HistoryDao;
import app.data.dao.LapEventDaoImpl;
import app.data.dao.RacerDao;
import app.data.dao.RoomRacerDao;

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
    /**
     * Volatile so that the unlocked first read in each accessor sees a fully built DAO. Field
     * names do not always match their types: _historyDao holds a LapEventDaoImpl, and _raceDao
     * backs driverDao2().
     */
    public volatile ConfigurationDaoImpl _configDao;
    public volatile DriverDaoImpl _driverDao;
    public volatile LapEventDaoImpl _historyDao;
    public volatile RaceDao _raceDao;
    public volatile RoomRacerDao _racerDao;

    /**
     * Maps the view raceritem to the Racer table it reads from, so this must change together with
     * the CREATE VIEW statement in createOpenHelper().
     */
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // In Room's constructor the first map is for shadow tables and is empty here. The second
        // maps each view to the tables behind it, so a write to Racer also notifies observers of
        // raceritem.
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(1);
        HashSet hashSet = new HashSet(1);
        hashSet.add("Racer");
        hashMap2.put("raceritem", hashSet);
        // Observers can only watch these five table names and the mapped view, so a new table must
        // be added here as well.
        return new InvalidationTracker(this, hashMap, hashMap2, "Driver", "Race", "Racer", "LapEvent", "Configuration");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The hash written into room_master_table when the tables are created must stay identical
        // to the first hash passed at the end of this call. A change to any CREATE statement here
        // also has to be mirrored in onValidateSchema(), or validation fails.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // The view is dropped along with the tables, because createAllTables recreates it
                // without IF NOT EXISTS.
                db.execSQL("DROP TABLE IF EXISTS `Driver`");
                db.execSQL("DROP TABLE IF EXISTS `Race`");
                db.execSQL("DROP TABLE IF EXISTS `Racer`");
                db.execSQL("DROP TABLE IF EXISTS `LapEvent`");
                db.execSQL("DROP TABLE IF EXISTS `Configuration`");
                db.execSQL("DROP VIEW IF EXISTS `RacerItem`");
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // The cast assumes the framework SQLite implementation, and any other
                // SupportSQLiteDatabase would throw ClassCastException here.
                FrameworkSQLiteDatabase database = (FrameworkSQLiteDatabase) db;
                database.execSQL("CREATE TABLE IF NOT EXISTS `Driver` (`driverId` TEXT NOT NULL, `name` TEXT NOT NULL, `tpId` INTEGER NOT NULL, `selected` INTEGER NOT NULL, `removed` INTEGER NOT NULL, `list` INTEGER NOT NULL, PRIMARY KEY(`driverId`))");
                // Race and Racer reference each other. Because of ON DELETE CASCADE on
                // lastRacerId, deleting a Racer row also deletes every Race whose lastRacerId
                // points at it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `Race` (`startTime` INTEGER, `endTime` INTEGER, `state` INTEGER NOT NULL, `configurationId` INTEGER NOT NULL, `lastRacerId` INTEGER, `lastSeqNumber` INTEGER, `deleted` INTEGER NOT NULL, `longRaceUUID` TEXT, `raceId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `raceUUID` BLOB, FOREIGN KEY(`lastRacerId`) REFERENCES `Racer`(`racerId`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`configurationId`) REFERENCES `Configuration`(`configurationId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.execSQL("CREATE TABLE IF NOT EXISTS `Racer` (`driverId` TEXT NOT NULL, `raceId` INTEGER NOT NULL, `tpId` INTEGER NOT NULL, `racerId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`driverId`) REFERENCES `Driver`(`driverId`) ON UPDATE NO ACTION ON DELETE NO ACTION , FOREIGN KEY(`raceId`) REFERENCES `Race`(`raceId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                database.execSQL("CREATE TABLE IF NOT EXISTS `LapEvent` (`racerId` INTEGER NOT NULL, `sequenceNumber` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lapEventId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, FOREIGN KEY(`racerId`) REFERENCES `Racer`(`racerId`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
                // The defaults for endWithDuration (1) and pacemakerEnabled (0) fill rows that
                // omit these columns, and onValidateSchema expects them as the strings "1" and
                // "0".
                database.execSQL("CREATE TABLE IF NOT EXISTS `Configuration` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `info` TEXT NOT NULL, `duration` INTEGER, `nbLaps` INTEGER, `endWithDuration` INTEGER NOT NULL DEFAULT 1, `countdown` INTEGER, `endLapTime` INTEGER, `minLapTime` INTEGER, `targetLapTime` REAL, `trackLength` REAL, `pacemakerEnabled` INTEGER NOT NULL DEFAULT 0, `pacemakerLapTime` REAL, `configurationId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // Unlike the tables, the view has no IF NOT EXISTS, so this statement fails if
                // RacerItem already exists. The exact SQL text is checked again during validation.
                database.execSQL("CREATE VIEW `RacerItem` AS SELECT Racer.* FROM Racer");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps exactly one hash row, overwriting
                // any earlier one.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6894b484b021f0e6c9e64d3e234ff12e')");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // Forwards creation to every registered callback in list order, and a null list
                // means none are registered.
                List<? extends RoomDatabase.Callback> list = ZalmeNiaDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        it.next().onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                ZalmeNiaDatabase_Impl.this.mDatabase = db;
                FrameworkSQLiteDatabase database = (FrameworkSQLiteDatabase) db;
                database.execSQL("PRAGMA foreign_keys = ON");
                // Starts tracking writes to the five tables on this connection, and must run after
                // mDatabase is set.
                ZalmeNiaDatabase_Impl.this.internalInitInvalidationTracker(database);
                List<? extends RoomDatabase.Callback> list = ZalmeNiaDatabase_Impl.this.mCallbacks;
                if (list != null) {
                    Iterator<? extends RoomDatabase.Callback> it = list.iterator();
                    while (it.hasNext()) {
                        // Throws NullPointerException if the list holds a null callback; no
                        // callback method is invoked here.
                        Objects.requireNonNull(it.next());
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Removes Room's FTS sync triggers before any migration runs, so migrations see
                // only the plain tables.
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares the live schema with createAllTables(), table by table. It returns at the
            // first mismatch with both definitions in the message, and later tables are not
            // checked. Each expected entry must mirror its CREATE statement. For example,
            // endWithDuration NOT NULL DEFAULT 1 appears as true with default "1".
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(6);
                // The Column arguments are name, type affinity, NOT NULL, primary-key position (1
                // here, 0 for non-key columns), default value and origin.
                hashMap.put("driverId", new TableInfo.Column("driverId", "TEXT", true, 1, null, 1));
                hashMap.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap.put("tpId", new TableInfo.Column("tpId", "INTEGER", true, 0, null, 1));
                hashMap.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
                hashMap.put("removed", new TableInfo.Column("removed", "INTEGER", true, 0, null, 1));
                hashMap.put("list", new TableInfo.Column("list", "INTEGER", true, 0, null, 1));
                // These sets are the expected foreign keys and indices. Driver has neither, so
                // both sets are empty, and an extra index in the file would make the comparison
                // fail.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(0);
                TableInfo expectedDriver = new TableInfo("Driver", hashMap, hashSet, hashSet2);
                // TableInfo.read takes the live definition from the database, and equals compares
                // columns, foreign keys and indices.
                TableInfo foundDriver = TableInfo.read(db, "Driver");
                if (!expectedDriver.equals(foundDriver)) {
                    return new RoomOpenHelper.ValidationResult(false, "Driver(com.prinoto.lapmonitormodule.data.db.table.Driver).\n Expected:\n" + expectedDriver + "\n Found:\n" + foundDriver);
                }
                HashMap hashMap2 = new HashMap(10);
                hashMap2.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, 1));
                hashMap2.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, 1));
                hashMap2.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, 1));
                hashMap2.put("configurationId", new TableInfo.Column("configurationId", "INTEGER", true, 0, null, 1));
                hashMap2.put("lastRacerId", new TableInfo.Column("lastRacerId", "INTEGER", false, 0, null, 1));
                hashMap2.put("lastSeqNumber", new TableInfo.Column("lastSeqNumber", "INTEGER", false, 0, null, 1));
                hashMap2.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, 1));
                hashMap2.put("longRaceUUID", new TableInfo.Column("longRaceUUID", "TEXT", false, 0, null, 1));
                hashMap2.put("raceId", new TableInfo.Column("raceId", "INTEGER", true, 1, null, 1));
                hashMap2.put("raceUUID", new TableInfo.Column("raceUUID", "BLOB", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(2);
                // ForeignKey takes the referenced table, then ON DELETE, then ON UPDATE, then
                // local and referenced columns. CASCADE here matches ON DELETE CASCADE in
                // createAllTables.
                hashSet3.add(new TableInfo.ForeignKey("Racer", "CASCADE", "NO ACTION", Arrays.asList("lastRacerId"), Arrays.asList("racerId")));
                // The ON DELETE NO ACTION on configurationId means a Configuration referenced by a
                // Race cannot be deleted while foreign keys are on.
                hashSet3.add(new TableInfo.ForeignKey("Configuration", "NO ACTION", "NO ACTION", Arrays.asList("configurationId"), Arrays.asList("configurationId")));
                HashSet hashSet4 = new HashSet(0);
                TableInfo expectedRace = new TableInfo("Race", hashMap2, hashSet3, hashSet4);
                TableInfo foundRace = TableInfo.read(db, "Race");
                if (!expectedRace.equals(foundRace)) {
                    return new RoomOpenHelper.ValidationResult(false, "Race(com.prinoto.lapmonitormodule.data.db.table.Race).\n Expected:\n" + expectedRace + "\n Found:\n" + foundRace);
                }
                HashMap hashMap3 = new HashMap(4);
                hashMap3.put("driverId", new TableInfo.Column("driverId", "TEXT", true, 0, null, 1));
                hashMap3.put("raceId", new TableInfo.Column("raceId", "INTEGER", true, 0, null, 1));
                hashMap3.put("tpId", new TableInfo.Column("tpId", "INTEGER", true, 0, null, 1));
                hashMap3.put("racerId", new TableInfo.Column("racerId", "INTEGER", true, 1, null, 1));
                HashSet hashSet5 = new HashSet(2);
                hashSet5.add(new TableInfo.ForeignKey("Driver", "NO ACTION", "NO ACTION", Arrays.asList("driverId"), Arrays.asList("driverId")));
                hashSet5.add(new TableInfo.ForeignKey("Race", "NO ACTION", "NO ACTION", Arrays.asList("raceId"), Arrays.asList("raceId")));
                HashSet hashSet6 = new HashSet(0);
                TableInfo expectedRacer = new TableInfo("Racer", hashMap3, hashSet5, hashSet6);
                TableInfo foundRacer = TableInfo.read(db, "Racer");
                if (!expectedRacer.equals(foundRacer)) {
                    return new RoomOpenHelper.ValidationResult(false, "Racer(com.prinoto.lapmonitormodule.data.db.table.Racer).\n Expected:\n" + expectedRacer + "\n Found:\n" + foundRacer);
                }
                HashMap hashMap4 = new HashMap(5);
                hashMap4.put("racerId", new TableInfo.Column("racerId", "INTEGER", true, 0, null, 1));
                hashMap4.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0, null, 1));
                hashMap4.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                hashMap4.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
                hashMap4.put("lapEventId", new TableInfo.Column("lapEventId", "INTEGER", true, 1, null, 1));
                HashSet hashSet7 = new HashSet(1);
                hashSet7.add(new TableInfo.ForeignKey("Racer", "NO ACTION", "NO ACTION", Arrays.asList("racerId"), Arrays.asList("racerId")));
                HashSet hashSet8 = new HashSet(0);
                TableInfo expectedLapEvent = new TableInfo("LapEvent", hashMap4, hashSet7, hashSet8);
                TableInfo foundLapEvent = TableInfo.read(db, "LapEvent");
                if (!expectedLapEvent.equals(foundLapEvent)) {
                    return new RoomOpenHelper.ValidationResult(false, "LapEvent(com.prinoto.lapmonitormodule.data.db.table.LapEvent).\n Expected:\n" + expectedLapEvent + "\n Found:\n" + foundLapEvent);
                }
                HashMap hashMap5 = new HashMap(14);
                hashMap5.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                hashMap5.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap5.put("info", new TableInfo.Column("info", "TEXT", true, 0, null, 1));
                hashMap5.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
                hashMap5.put("nbLaps", new TableInfo.Column("nbLaps", "INTEGER", false, 0, null, 1));
                // The default is given as SQL text, so "1" must match the DEFAULT 1 in the CREATE
                // statement.
                hashMap5.put("endWithDuration", new TableInfo.Column("endWithDuration", "INTEGER", true, 0, "1", 1));
                hashMap5.put("countdown", new TableInfo.Column("countdown", "INTEGER", false, 0, null, 1));
                hashMap5.put("endLapTime", new TableInfo.Column("endLapTime", "INTEGER", false, 0, null, 1));
                hashMap5.put("minLapTime", new TableInfo.Column("minLapTime", "INTEGER", false, 0, null, 1));
                hashMap5.put("targetLapTime", new TableInfo.Column("targetLapTime", "REAL", false, 0, null, 1));
                hashMap5.put("trackLength", new TableInfo.Column("trackLength", "REAL", false, 0, null, 1));
                hashMap5.put("pacemakerEnabled", new TableInfo.Column("pacemakerEnabled", "INTEGER", true, 0, "0", 1));
                hashMap5.put("pacemakerLapTime", new TableInfo.Column("pacemakerLapTime", "REAL", false, 0, null, 1));
                // configurationId is the only primary-key column of Configuration, so its position
                // is 1.
                hashMap5.put("configurationId", new TableInfo.Column("configurationId", "INTEGER", true, 1, null, 1));
                HashSet hashSet9 = new HashSet(0);
                HashSet hashSet10 = new HashSet(0);
                TableInfo expectedConfiguration = new TableInfo("Configuration", hashMap5, hashSet9, hashSet10);
                TableInfo foundConfiguration = TableInfo.read(db, "Configuration");
                if (!expectedConfiguration.equals(foundConfiguration)) {
                    return new RoomOpenHelper.ValidationResult(false, "Configuration(com.prinoto.lapmonitormodule.data.db.table.Configuration).\n Expected:\n" + expectedConfiguration + "\n Found:\n" + foundConfiguration);
                }
                ViewInfo expectedView = new ViewInfo("RacerItem", "CREATE VIEW `RacerItem` AS SELECT Racer.* FROM Racer");
                // Views are not read through TableInfo. Their stored SQL text is fetched from
                // sqlite_master and compared as a string, so a change in spacing or quoting fails
                // validation.
                Cursor cursor = ((FrameworkSQLiteDatabase) db).query("SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = 'RacerItem'");
                try {
                    // A missing view yields a ViewInfo with null SQL, which never equals the
                    // expected one, so validation reports it.
                    ViewInfo foundView = cursor.moveToFirst() ? new ViewInfo(cursor.getString(0), cursor.getString(1)) : new ViewInfo("RacerItem", null);
                    cursor.close();
                    if (!expectedView.equals(foundView)) {
                        return new RoomOpenHelper.ValidationResult(false, "RacerItem(com.prinoto.lapmonitormodule.data.db.result.RacerItem).\n Expected:\n" + expectedView + "\n Found:\n" + foundView);
                    }
                    // Reached only when every table and the view match.
                    return new RoomOpenHelper.ValidationResult(true, null);
                } catch (Throwable th) {
                    // Closes the cursor on the failure path and rethrows the original error
                    // unchanged.
                    cursor.close();
                    throw th;
                }
            }
        }, "6894b484b021f0e6c9e64d3e234ff12e", "356f5e706b0b7d43dc82d750f2539209");
        Context context = configuration.context;
        String name = configuration.name;
        // The context is checked only after the delegate is built, and a null context aborts with
        // IllegalArgumentException.
        if (context != null) {
            return new FrameworkSQLiteOpenHelper(context, name, openHelper, false, false);
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public final ConfigDao configDao() {
        // Double-checked locking: the unlocked read serves later calls without synchronizing, and
        // the second check inside the lock keeps two threads from building separate instances.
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
    public final DriverDao2 driverDao2() {
        // driverDao2() is backed by a RaceDao, cached in _raceDao with the same double-checked
        // pattern.
        if (_raceDao != null) {
            return _raceDao;
        }
        synchronized (this) {
            if (_raceDao == null) {
                _raceDao = new RaceDao(this);
            }
            return _raceDao;
        }
    }

    @Override
    public final RacerDao racerDao() {
        if (_racerDao != null) {
            return _racerDao;
        }
        synchronized (this) {
            if (_racerDao == null) {
                _racerDao = new RoomRacerDao(this);
            }
            return _racerDao;
        }
    }

    @Override
    public final HistoryDao historyDao() {
        // historyDao() returns a LapEventDaoImpl, created once and then reused.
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
    public final DriverDao driverDao() {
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
     * Empties the five tables in one transaction; foreign keys are checked only at its end.
     */
    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Driver and Race are emptied while Racer and LapEvent rows still point at them.
            // Deferring the checks to commit lets those deletes pass, because all referencing rows
            // are gone by then.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `Driver`");
            db.execSQL("DELETE FROM `Race`");
            db.execSQL("DELETE FROM `Racer`");
            db.execSQL("DELETE FROM `LapEvent`");
            db.execSQL("DELETE FROM `Configuration`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached, so a failed
            // DELETE rolls back every table.
            super.endTransaction();
        }
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Room runs these six migrations in the listed order, alternating the two classes with
        // arguments 0, 1 and 2; the spec map is not used.
        return Arrays.asList(new Migration[]{new UpgradeMigration(0), new FollowUpMigration(0), new UpgradeMigration(1),
                new FollowUpMigration(1), new UpgradeMigration(2), new FollowUpMigration(2)});
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migration requires a spec class, so the set is empty.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each DAO interface maps to an empty list because none of them needs a type converter.
        HashMap hashMap = new HashMap();
        hashMap.put(DriverDao.class, Collections.emptyList());
        hashMap.put(DriverDao2.class, Collections.emptyList());
        hashMap.put(RacerDao.class, Collections.emptyList());
        hashMap.put(HistoryDao.class, Collections.emptyList());
        hashMap.put(ConfigDao.class, Collections.emptyList());
        return hashMap;
    }
}
