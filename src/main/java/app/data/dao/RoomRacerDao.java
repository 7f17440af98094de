/*
 * Reads and writes the Racer table. It offers one insert that returns the new row id, one blocking
 * lookup by race id and tp id, and two Flows that re-run their query whenever Room reports a
 * change to Racer. Every read maps a row the same way: driverId text goes through Converters into
 * a UUID, while raceId, tpId and racerId are copied as numbers. Inserts bind the same four columns
 * through insertAdapter, which is built in the constructor. Flow queries are released when their
 * callable is finalized, whereas the one-shot lookup releases its query as soon as it finishes.
 */
package app.data.dao;

import android.database.Cursor;

import app.data.converter.Converters;
import app.data.entity.Racer;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RoomRacerDao implements RacerDao {
    /**
     * One Converters instance turns driverId into text when binding and back into a UUID when
     * reading.
     */
    public final Converters uuidConverter = new Converters();
    /**
     * Built in the constructor; it supplies the INSERT SQL and binds a Racer's fields to it.
     */
    public final EntityInsertionAdapter insertAdapter;
    public final RoomDatabase database;


    @Override
    public Object insertRacer(Racer racer, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {


            @Override
            public Long call() throws Exception {
                database.beginTransaction();
                try {
                    // The callable opens its own transaction, so the row commits only if
                    // insertAndReturnId returns without throwing.
                    long rowId = insertAdapter.insertAndReturnId(racer);
                    database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    database.endTransaction();
                }
            }

        }, continuation);
    }

    @Override
    public Flow<List<Racer>> observeAll() {
        // This statement is acquired once per observeAll call and reused on every re-run of the
        // Flow, which is why its release waits for finalize.
        String sql = "SELECT * FROM Racer";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 0);
        // The Flow re-queries each time Room reports a change to the "Racer" table; false means
        // the query runs without a transaction.
        return CoroutinesRoom.createFlow(database, false, new String[]{"Racer"}, new Callable<List<Racer>>() {


            @Override
            public List<Racer> call() throws Exception {
                List<Racer> list = null;
                Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    int driverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driverId");
                    int raceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raceId");
                    int tpIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tpId");
                    int racerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "racerId");
                    // The list is sized from the row count up front; an empty table returns an
                    // empty list, not null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String s;
                        // A NULL driverId passes null into uuidFromString instead of calling
                        // getString.
                        if (!cursor.isNull(driverIdIndex))
                            s = cursor.getString(driverIdIndex);
                        else
                            s = null;
                        UUID uuid = uuidConverter.uuidFromString(s);
                        long itemRaceId = cursor.getLong(raceIdIndex);
                        int itemTpId = cursor.getInt(tpIdIndex);
                        Racer _item = new Racer(uuid, itemRaceId, itemTpId);
                        // racerId is not a constructor argument, so it is set on the field after
                        // construction.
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
                statement.release();
            }
        });

    }

    @Override
    public Racer findRacer(long raceId, int tpId) {
        Racer racer = null;
        String sql = "SELECT * FROM Racer WHERE raceId = ? AND tpId = ?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        statement.bindLong(1, raceId);
        statement.bindLong(2, tpId);

        // Room's check that this blocking query is not being run inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, statement, false);

        String s;
        try {
            int driverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driverId");
            int raceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raceId");
            int tpIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tpId");
            int racerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "racerId");
            // Only the first matching row is read; if nothing matches, racer stays null and null
            // is returned.
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(driverIdIndex))
                    s = cursor.getString(driverIdIndex);
                else
                    s = null;

                UUID uuid = uuidConverter.uuidFromString(s);
                long itemRaceId = cursor.getLong(raceIdIndex);
                int itemTpId = cursor.getInt(tpIdIndex);
                racer = new Racer(uuid, itemRaceId, itemTpId);
                racer.racerId = cursor.getLong(racerIdIndex);
            }
        } finally {
            cursor.close();
            // The statement is used once here, so it is released right away; the Flow methods keep
            // theirs until finalize.
            statement.release();
        }

        return racer;

    }


    @Override
    public Flow<List<Racer>> observeRacersByRace(long raceId) {
        String sql = "SELECT * FROM Racer WHERE raceId = ?";
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // The race id is bound once, so every re-run of the Flow filters on the same raceId.
        statement.bindLong(1, raceId);
        return CoroutinesRoom.createFlow(database, false, new String[]{"Racer"}, new Callable<List<Racer>>() {

            @Override
            public List<Racer> call() throws Exception {
                List<Racer> list = null;
                Cursor cursor = DBUtil.query(database, statement, false);
                try {
                    int driverIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "driverId");
                    int raceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raceId");
                    int tpIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tpId");
                    int racerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "racerId");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String s;
                        if (!cursor.isNull(driverIdIndex))
                            s = cursor.getString(driverIdIndex);
                        else
                            s = null;
                        UUID uuid = uuidConverter.uuidFromString(s);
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
                statement.release();
            }
        });

    }

    public RoomRacerDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter(roomDatabase) {


            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, Object entity) {
                // The adapter is raw-typed, so the entity arrives as Object and is cast to Racer.
                Racer racer = (Racer) entity;
                // Positions 1 to 4 match the column order in the SQL returned by createQuery().
                supportSQLiteStatement.bindString(1, uuidConverter.uuidToString(racer.driverId));
                supportSQLiteStatement.bindLong(2, racer.raceId);
                supportSQLiteStatement.bindLong(3, racer.tpId);
                // A racerId of 0 is bound here, but nullif in the SQL stores it as NULL; for
                // example, 0 becomes NULL while 12 stays 12.
                supportSQLiteStatement.bindLong(4, racer.racerId);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict abort the statement with an error rather
                // than replace the existing row.
                return "INSERT OR ABORT INTO `Racer` (`driverId`,`raceId`,`tpId`,`racerId`) VALUES (?,?,?,nullif(?, 0))";
            }
        };
        new AtomicBoolean(false);

    }




}
