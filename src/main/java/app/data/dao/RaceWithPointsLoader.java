/*
 * Loads race rows together with each race's configuration and racer items, all inside one database
 * transaction. call() runs the bound query and scans the cursor once, putting every configuration
 * id and race id in as keys of two sparse arrays. It then rewinds and hands both arrays to the
 * RaceDao's fetchConfigurations and fetchRacers to fill in bulk. A second pass builds a RaceEntity
 * per row and pairs it with the matching configuration and racer list in a RaceItem. The statement
 * is released in finalize rather than after call(), so it stays bound between calls.
 */
package app.data.dao;

import android.database.Cursor;

import app.data.entity.RaceConfig;
import app.data.entity.RaceEntity;
import app.race.items.RaceItem;
import app.race.items.RacerItem;
import app.state2.ServiceState;
import androidx.collection.LongSparseArray;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

public final class RaceWithPointsLoader implements Callable {
  public final RoomSQLiteQuery statement;

  public final RaceDao repository;

  public RaceWithPointsLoader(RaceDao raceDao, RoomSQLiteQuery roomSQLiteQuery) {
    this.repository = raceDao;
    this.statement = roomSQLiteQuery;
  }

  @Override
  public void finalize() {
    // Releasing returns the query object to Room's shared pool; after this the statement must not
    // be run again.
    this.statement.release();
  }

  @Override
  public java.lang.Object call() {
    // The query and both fetch calls read inside one transaction, so they see the same data. The
    // transaction is marked successful only after every row is built, and the outer finally always
    // ends it.
    this.repository.__db.beginTransaction();
    try {
      Cursor cursor = DBUtil.query(this.repository.__db, statement, true);
      try {
        int startTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "startTime");
        int endTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "endTime");
        int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
        int configurationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "configurationId");
        int lastRacerIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastRacerId");
        int lastSeqNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "lastSeqNumber");
        int deletedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deleted");
        int longRaceUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longRaceUUID");
        int raceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raceId");
        int raceUuidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "raceUUID");
        // Keys are added with null values on the first pass, one per distinct configuration id;
        // fetchConfigurations receives the map with those keys.
        final LongSparseArray<RaceConfig> configurationsById = new LongSparseArray<>();
        // Each distinct race id gets exactly one empty list, even when several rows share that id.
        // The get-then-put check stops a later row from replacing a list created earlier.
        final LongSparseArray<ArrayList<RacerItem>> racerItemsByRace = new LongSparseArray<>();
        while (cursor.moveToNext()) {
          configurationsById.put(cursor.getLong(configurationIdIndex), null);
          long raceId = cursor.getLong(raceIdIndex);
          if (racerItemsByRace.get(raceId, null) == null) {
            racerItemsByRace.put(raceId, new ArrayList<>());
          }
        }
        // Rewinding to before the first row lets the second loop's moveToNext start again at row
        // 0.
        cursor.moveToPosition(-1);
        repository.fetchConfigurations(configurationsById);
        repository.fetchRacers(racerItemsByRace);
        final ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
          RaceEntity raceEntity = null;
          // The parentheses negate the conjunction of all ten null checks. So raceEntity stays
          // null only when every listed column is null, and a single non-null column is enough to
          // build it.
          if (!((cursor.isNull(startTimeIndex) && cursor.isNull(endTimeIndex) && cursor.isNull(stateIndex) && cursor.isNull(configurationIdIndex) && cursor.isNull(lastRacerIdIndex) && cursor.isNull(lastSeqNumberIndex) && cursor.isNull(deletedIndex) && cursor.isNull(longRaceUuidIndex) && cursor.isNull(raceIdIndex)) && cursor.isNull(raceUuidIndex))) {
            Long startTime = cursor.isNull(startTimeIndex) ? null : cursor.getLong(startTimeIndex);
            Long endTime = cursor.isNull(endTimeIndex) ? null : cursor.getLong(endTimeIndex);
            // The state column holds an integer code that the DAO's converters turn into a
            // ServiceState.
            ServiceState serviceState = repository.__converters.stateFromCode(cursor.getInt(stateIndex));
            long configurationId = cursor.getLong(configurationIdIndex);
            Integer lastRacerId = cursor.isNull(lastRacerIdIndex) ? null : Integer.valueOf(cursor.getInt(lastRacerIdIndex));
            Integer lastSeqNumber = cursor.isNull(lastSeqNumberIndex) ? null : Integer.valueOf(cursor.getInt(lastSeqNumberIndex));
            // Any nonzero stored value counts as deleted: 1 gives true, 0 gives false.
            boolean deleted = cursor.getInt(deletedIndex) != 0;
            // A NULL longRaceUUID column passes null into uuidFromString instead of calling
            // getString.
            UUID uuid = repository.__converters.uuidFromString(cursor.isNull(longRaceUuidIndex) ? null : cursor.getString(longRaceUuidIndex));
            raceEntity = new RaceEntity(startTime, endTime, serviceState, configurationId, lastRacerId, lastSeqNumber, deleted, uuid);
            // The constructor takes neither raceId nor raceUUID, so both are set afterwards from
            // the same row.
            raceEntity.setRaceId(cursor.getLong(raceIdIndex));
            raceEntity.setRaceUUID(cursor.isNull(raceUuidIndex) ? null : cursor.getBlob(raceUuidIndex));
          }
          // Looks up the configuration by the same id used as a key on the first pass; an id the
          // fetch left unfilled yields null.
          final RaceConfig raceConfig = configurationsById.get(cursor.getLong(configurationIdIndex), null);
          ArrayList<RacerItem> raceItems = racerItemsByRace.get(cursor.getLong(raceIdIndex), null);
          // Guarantees RaceItem always receives a non-null racer list, even if the lookup finds
          // nothing.
          if (raceItems == null) {
            raceItems = new ArrayList<>();
          }
          arrayList.add(new RaceItem(raceEntity, raceConfig, raceItems));
        }
        // Marked successful before returning; the inner finally closes the cursor first, then the
        // outer finally ends the transaction.
        this.repository.__db.setTransactionSuccessful();
        return arrayList;
      } finally {
        cursor.close();
      }
    } finally {
      this.repository.__db.endTransaction();
    }
  }
}
