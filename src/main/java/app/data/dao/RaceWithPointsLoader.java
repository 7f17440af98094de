package app.data.dao;

import android.database.Cursor;

import app.data.entity.RaceConfig;
import app.data.entity.RaceEntity;
import app.race.items.RaceItem;
import app.race.items.RacerItem;
import app.state2.ServiceState;
import b4.v_2;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Builds one RaceItem per row of the held query, pairing each race with its configuration and
 * racer list from two batch loads instead of one lookup per row.
 */
public final class RaceWithPointsLoader implements Callable {
  public final v_2 statement;

  public final RaceDao repository;

  public RaceWithPointsLoader(RaceDao raceDao, v_2 roomSQLiteQuery) {
    this.repository = raceDao;
    this.statement = roomSQLiteQuery;
  }

  /**
   * The held statement is released here, not at the end of call, so call can use it each time it
   * runs.
   */
  @Override
  public void finalize() {
    this.statement.n();
  }

  @Override
  public java.lang.Object call() {
    // This call pairs with the one in the outer finally, which runs even when the query or a batch
    // load throws; the call before the return runs only on success.
    this.repository.database.c();
    try {
      Cursor cursor = d4.c_2.b(this.repository.database, statement, true);
      try {
        int startTimeIndex = d4.b_2.b(cursor, "startTime");
        int endTimeIndex = d4.b_2.b(cursor, "endTime");
        int stateIndex = d4.b_2.b(cursor, "state");
        int configurationIdIndex = d4.b_2.b(cursor, "configurationId");
        int lastRacerIdIndex = d4.b_2.b(cursor, "lastRacerId");
        int lastSeqNumberIndex = d4.b_2.b(cursor, "lastSeqNumber");
        int deletedIndex = d4.b_2.b(cursor, "deleted");
        int longRaceUuidIndex = d4.b_2.b(cursor, "longRaceUUID");
        int raceIdIndex = d4.b_2.b(cursor, "raceId");
        int raceUuidIndex = d4.b_2.b(cursor, "raceUUID");
        final o.e_2<RaceConfig> configurationsById = new o.e_2<>();
        final o.e_2<ArrayList<RacerItem>> racerItemsByRace = new o.e_2<>();
        // The first pass only collects keys; a repeated race id keeps the one list created the
        // first time it is seen.
        while (cursor.moveToNext()) {
          configurationsById.h(cursor.getLong(configurationIdIndex), null);
          long raceId = cursor.getLong(raceIdIndex);
          if (racerItemsByRace.e(raceId, null) == null) {
            racerItemsByRace.h(raceId, new ArrayList<>());
          }
        }
        // Rewinds to before the first row; without this the second pass would see no rows.
        cursor.moveToPosition(-1);
        // These fill both maps in place from the collected keys, so they must run before the
        // second pass reads them.
        repository.loadConfigurations(configurationsById);
        repository.loadRacerItems(racerItemsByRace);
        final ArrayList arrayList = new ArrayList(cursor.getCount());
        while (cursor.moveToNext()) {
          RaceEntity raceEntity = null;
          if (!((cursor.isNull(startTimeIndex) && cursor.isNull(endTimeIndex) && cursor.isNull(stateIndex) && cursor.isNull(configurationIdIndex) && cursor.isNull(lastRacerIdIndex) && cursor.isNull(lastSeqNumberIndex) && cursor.isNull(deletedIndex) && cursor.isNull(longRaceUuidIndex) && cursor.isNull(raceIdIndex)) && cursor.isNull(raceUuidIndex))) {
            Long startTime = cursor.isNull(startTimeIndex) ? null : cursor.getLong(startTimeIndex);
            Long endTime = cursor.isNull(endTimeIndex) ? null : cursor.getLong(endTimeIndex);
            ServiceState serviceState = repository.converters.toServiceState(cursor.getInt(stateIndex));
            long configurationId = cursor.getLong(configurationIdIndex);
            Integer lastRacerId = cursor.isNull(lastRacerIdIndex) ? null : Integer.valueOf(cursor.getInt(lastRacerIdIndex));
            Integer lastSeqNumber = cursor.isNull(lastSeqNumberIndex) ? null : Integer.valueOf(cursor.getInt(lastSeqNumberIndex));
            boolean deleted = cursor.getInt(deletedIndex) != 0;
            UUID uuid = repository.converters.toUuid(cursor.isNull(longRaceUuidIndex) ? null : cursor.getString(longRaceUuidIndex));
            raceEntity = new RaceEntity(startTime, endTime, serviceState, configurationId, lastRacerId, lastSeqNumber, deleted, uuid);
            raceEntity.raceId = cursor.getLong(raceIdIndex);
            raceEntity.raceUuid = cursor.isNull(raceUuidIndex) ? null : cursor.getBlob(raceUuidIndex);
          }
          final RaceConfig raceConfig = configurationsById.e(cursor.getLong(configurationIdIndex), null);
          ArrayList<RacerItem> raceItems = racerItemsByRace.e(cursor.getLong(raceIdIndex), null);
          // A race with no list in the map still gets an empty list, never null.
          if (raceItems == null) {
            raceItems = new ArrayList<>();
          }
          arrayList.add(new RaceItem(raceEntity, raceConfig, raceItems));
        }
        this.repository.database.o();
        return arrayList;
      } finally {
        cursor.close();
      }
    } finally {
      this.repository.database.k();
    }
  }
}
