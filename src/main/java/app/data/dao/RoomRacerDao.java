package app.data.dao;

import android.database.Cursor;

import app.data.converter.Converters;
import app.data.entity.Racer;
import b4.t_2;
import b4.v_2;
import db.g_2;
import ja.d_2;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Maps Racer rows to objects; driverId goes through Converters as a string in both directions.
 */
public final class RoomRacerDao implements RacerDao {
    public final Converters uuidConverter = new Converters();
    public final b4.l_2 insertAdapter;
    public final t_2 database;


    @Override
    public Object insertRacer(Racer racer, d_2<? super Long> continuation) {
        // Returns the row id from the insert adapter; if the insert throws, the call after it is
        // skipped but the finally call still runs.
        return b4.i_2.b(this.database, new Callable<Long>() {


            @Override
            public Long call() throws Exception {
                database.c();
                try {
                    long rowId = insertAdapter.f(racer);
                    database.o();
                    return rowId;
                } finally {
                    database.k();
                }
            }

        }, continuation);
    }

    @Override
    public g_2<List<Racer>> observeAll() {
        String sql = "SELECT * FROM Racer";
        v_2 statement = v_2.m(sql, 0);
        // The string array names Racer, the only table the SQL reads; keep it in step if the query
        // changes.
        return b4.i_2.a(database, false, new String[]{"Racer"}, new Callable<List<Racer>>() {


            @Override
            public List<Racer> call() throws Exception {
                List<Racer> list = null;
                Cursor cursor = d4.c_2.b(database, statement, false);
                try {
                    int driverIdIndex = d4.b_2.b(cursor, "driverId");
                    int raceIdIndex = d4.b_2.b(cursor, "raceId");
                    int tpIdIndex = d4.b_2.b(cursor, "tpId");
                    int racerIdIndex = d4.b_2.b(cursor, "racerId");
                    // Sized to the row count; an empty result gives an empty list, not null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String s;
                        // A NULL driverId reaches the converter as null rather than being read as
                        // a string.
                        if (!cursor.isNull(driverIdIndex))
                            s = cursor.getString(driverIdIndex);
                        else
                            s = null;
                        UUID uuid = uuidConverter.toUuid(s);
                        long itemRaceId = cursor.getLong(raceIdIndex);
                        int itemTpId = cursor.getInt(tpIdIndex);
                        Racer _item = new Racer(uuid, itemRaceId, itemTpId);
                        // racerId is set after construction because the constructor takes only
                        // driverId, raceId and tpId.
                        _item.racerId = cursor.getLong(racerIdIndex);
                        list.add(_item);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            // The statement is not released inside call, so each run reuses it; it is released
            // only when the callable is finalized.
            @Override
            public final void finalize() {
                statement.n();
            }
        });

    }

    @Override
    public Racer findRacer(long raceId, int tpId) {
        Racer racer = null;
        String sql = "SELECT * FROM Racer WHERE raceId = ? AND tpId = ?";
        v_2 statement = v_2.m(sql, 2);
        // Bind indexes are 1-based and follow the order of the ? placeholders: raceId, then tpId.
        statement.W(1, raceId);
        statement.W(2, tpId);

        this.database.b();
        Cursor cursor = d4.c_2.b(this.database, statement, false);

        String s;
        try {
            int driverIdIndex = d4.b_2.b(cursor, "driverId");
            int raceIdIndex = d4.b_2.b(cursor, "raceId");
            int tpIdIndex = d4.b_2.b(cursor, "tpId");
            int racerIdIndex = d4.b_2.b(cursor, "racerId");
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(driverIdIndex))
                    s = cursor.getString(driverIdIndex);
                else
                    s = null;

                UUID uuid = uuidConverter.toUuid(s);
                long itemRaceId = cursor.getLong(raceIdIndex);
                int itemTpId = cursor.getInt(tpIdIndex);
                racer = new Racer(uuid, itemRaceId, itemTpId);
                racer.racerId = cursor.getLong(racerIdIndex);
            }
        } finally {
            cursor.close();
            // Released in the same finally as the cursor, since no callable keeps this statement.
            statement.n();
        }

        return racer;

    }


    @Override
    public g_2<List<Racer>> observeRacersByRace(long raceId) {
        String sql = "SELECT * FROM Racer WHERE raceId = ?";
        v_2 statement = v_2.m(sql, 1);
        statement.W(1, raceId);
        return b4.i_2.a(database, false, new String[]{"Racer"}, new Callable<List<Racer>>() {

            @Override
            public List<Racer> call() throws Exception {
                List<Racer> list = null;
                Cursor cursor = d4.c_2.b(database, statement, false);
                try {
                    int driverIdIndex = d4.b_2.b(cursor, "driverId");
                    int raceIdIndex = d4.b_2.b(cursor, "raceId");
                    int tpIdIndex = d4.b_2.b(cursor, "tpId");
                    int racerIdIndex = d4.b_2.b(cursor, "racerId");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String s;
                        if (!cursor.isNull(driverIdIndex))
                            s = cursor.getString(driverIdIndex);
                        else
                            s = null;
                        UUID uuid = uuidConverter.toUuid(s);
                        long itemRaceId = cursor.getLong(raceIdIndex);
                        int itemTpId = cursor.getInt(tpIdIndex);
                        Racer _item = new Racer(uuid, itemRaceId, itemTpId);
                        _item.racerId = cursor.getLong(racerIdIndex);
                        list.add(_item);
                    }
                } finally {
                    cursor.close();
                }
                return list;
            }

            @Override
            public final void finalize() {
                statement.n();
            }
        });

    }

    public RoomRacerDao(t_2 roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new b4.l_2(roomDatabase) {


            @Override
            public void e(f4.e_2 supportSQLiteStatement, Object entity) {
                Racer racer = (Racer) entity;
                // Positions 1 to 4 match the column order in the SQL returned by c().
                supportSQLiteStatement.p(1, uuidConverter.fromUuid(racer.driverId));
                supportSQLiteStatement.W(2, racer.raceId);
                supportSQLiteStatement.W(3, racer.tpId);
                supportSQLiteStatement.W(4, racer.racerId);
            }

            @Override
            public String c() {
                // Through nullif(?, 0), a racerId of 0 is stored as NULL, not 0. OR ABORT makes a
                // constraint conflict abort this statement.
                return "INSERT OR ABORT INTO `Racer` (`driverId`,`raceId`,`tpId`,`racerId`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
        new AtomicBoolean(false);

    }




}
