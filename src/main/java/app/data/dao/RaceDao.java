/*
 * Reads and writes the Race table through Room: one insert, four single-column updates keyed by
 * raceId, and three Flow queries that Room re-runs whenever an observed table changes. Every write
 * goes through CoroutinesRoom.execute inside its own transaction, using prepared statements held
 * as fields. The detail query builds a RaceItem in two passes. First the Race rows are scanned for
 * ids. Then fetchConfigurations and fetchRacers fill maps keyed by those ids with IN queries, and
 * fetchRacers loads drivers and lap events the same way before the cursor is read again to build
 * the objects. Converters turns state codes and UUID text into values and back.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

import app.data.converter.Converters;

import app.race.items.RaceItem;
import app.race.items.RacerItem;

import app.state2.RaceType;
import app.state2.ServiceState;

import app.data.entity.Driver;
import app.data.entity.LapEvent;
import app.data.entity.Racer;
import app.data.entity.RaceConfig;
import app.data.entity.RaceEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RaceDao implements DriverDao2 {
   /**
    * Database that every statement, transaction and flow here runs against; SoftDeleteRaceCallable
    * also reads it directly to open its own transaction.
    */
   public final RoomDatabase __db;
   /**
    * One converter instance is shared by the insert binding and all row readers, so the state code
    * and UUID text written are decoded the same way when read back.
    */
   public final Converters __converters = new Converters();
   /**
    * Builds and binds the INSERT for RaceEntity; insertRace is its only user.
    */
   public final EntityInsertionAdapter<RaceEntity> __insertionAdapterOfRaceEntity;
   /**
    * Each of these four reusable UPDATE statements changes one Race column for one raceId. A
    * caller must acquire a statement, bind both arguments, execute it and release it.
    * deletedUpdateQuery is driven from SoftDeleteRaceCallable rather than from a method in this
    * class.
    */
   public final RaceStateUpdateQuery stateUpdateQuery;
   public final RaceStartTimeUpdateQuery startTimeUpdateQuery;
   public final RaceEndTimeUpdateQuery endTimeUpdateQuery;
   public final RaceDeletedUpdateQuery deletedUpdateQuery;

   /**
    * Wires the insert adapter and all four update statements to the same database.
    */
   public RaceDao(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfRaceEntity = new EntityInsertionAdapter<RaceEntity>(__db) {
         public String createQuery() {
            // INSERT OR ABORT makes a conflicting row fail the statement with an exception instead
            // of replacing the existing row. nullif(?, 0) turns a raceId of 0 into NULL, which
            // leaves key assignment to the table; any other id is written as given.
            return "INSERT OR ABORT INTO `Race` (`startTime`,`endTime`,`state`,`configurationId`,`lastRacerId`,`lastSeqNumber`,`deleted`,`longRaceUUID`,`raceId`,`raceUUID`) VALUES (?,?,?,?,?,?,?,?,nullif(?, 0),?)";
         }

         // Bind positions 1 to 10 follow the column list in createQuery, so reordering either one
         // without the other writes values into the wrong columns. Nullable boxed fields bind SQL
         // NULL when absent.
         public void bind(SupportSQLiteStatement stmt, RaceEntity value) {
            if (value.getStartTime() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindLong(1, value.getStartTime());
            }

            if (value.getEndTime() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindLong(2, value.getEndTime());
            }

            // State is stored as its integer code from stateToCode; the observe queries decode the
            // same code with stateFromCode.
            stmt.bindLong(3, (long)RaceDao.this.__converters.stateToCode(value.getState()));
            stmt.bindLong(4, value.getConfigurationId());
            if (value.getLastRacerId() == null) {
               stmt.bindNull(5);
            } else {
               stmt.bindLong(5, (long)value.getLastRacerId());
            }

            if (value.getLastSeqNumber() == null) {
               stmt.bindNull(6);
            } else {
               stmt.bindLong(6, (long)value.getLastSeqNumber());
            }

            // The boolean is stored as 1 or 0; readers treat any non-zero value as true.
            stmt.bindLong(7, (long)(value.getDeleted() ? 1 : 0));
            // longRaceUUID is stored as text through uuidToString and read back with
            // uuidFromString.
            stmt.bindString(8, RaceDao.this.__converters.uuidToString(value.getLongRaceUUID()));
            // This value passes through the nullif in the query, so 0 here means the entity
            // carries no explicit key.
            stmt.bindLong(9, value.getRaceId());
            if (value.getRaceUUID() == null) {
               stmt.bindNull(10);
            } else {
               // raceUUID is stored as raw bytes, and a null array binds NULL.
               stmt.bindBlob(10, value.getRaceUUID());
            }

         }
      };
      new AtomicBoolean(false);
      this.stateUpdateQuery = new RaceStateUpdateQuery(__db);
      this.startTimeUpdateQuery = new RaceStartTimeUpdateQuery(__db);
      this.endTimeUpdateQuery = new RaceEndTimeUpdateQuery(__db);
      this.deletedUpdateQuery = new RaceDeletedUpdateQuery(__db);
   }

   @Override
   public Object insertRace(final RaceEntity race, Continuation<? super Long> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Long>() {
         public Long call() throws Exception {
            RaceDao.this.__db.beginTransaction();

            Long _insertedId;
            try {
               long _result = RaceDao.this.__insertionAdapterOfRaceEntity.insertAndReturnId(race);
               RaceDao.this.__db.setTransactionSuccessful();
               _insertedId = _result;
            } finally {
               RaceDao.this.__db.endTransaction();
            }

            return _insertedId;
         }
      }, $completion);
   }

   @Override
   public Object softDeleteRace(final long taskId, Continuation $completion) {
      return CoroutinesRoom.execute(this.__db, true, new SoftDeleteRaceCallable(this, taskId), $completion);
   }

   @Override
   public Object updateState(final int newState, final long raceId, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            SupportSQLiteStatement _stmt = RaceDao.this.stateUpdateQuery.acquire();
            _stmt.bindLong(1, (long)newState);
            _stmt.bindLong(2, raceId);
            RaceDao.this.__db.beginTransaction();

            Unit _unit;
            try {
               _stmt.executeUpdateDelete();
               RaceDao.this.__db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               RaceDao.this.__db.endTransaction();
               RaceDao.this.stateUpdateQuery.release(_stmt);
            }

            return _unit;
         }
      }, $completion);
   }

   @Override
   public Object updateStartTime(final long startTime, final long raceId, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            SupportSQLiteStatement _stmt = RaceDao.this.startTimeUpdateQuery.acquire();
            _stmt.bindLong(1, startTime);
            _stmt.bindLong(2, raceId);
            RaceDao.this.__db.beginTransaction();

            Unit _unit;
            try {
               _stmt.executeUpdateDelete();
               RaceDao.this.__db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               RaceDao.this.__db.endTransaction();
               RaceDao.this.startTimeUpdateQuery.release(_stmt);
            }

            return _unit;
         }
      }, $completion);
   }

   @Override
   public Object updateEndTime(final long endTime, final long raceId, Continuation<? super Unit> $completion) {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() throws Exception {
            SupportSQLiteStatement _stmt = RaceDao.this.endTimeUpdateQuery.acquire();
            _stmt.bindLong(1, endTime);
            _stmt.bindLong(2, raceId);
            RaceDao.this.__db.beginTransaction();

            Unit _unit;
            try {
               _stmt.executeUpdateDelete();
               RaceDao.this.__db.setTransactionSuccessful();
               _unit = Unit.INSTANCE;
            } finally {
               RaceDao.this.__db.endTransaction();
               RaceDao.this.endTimeUpdateQuery.release(_stmt);
            }

            return _unit;
         }
      }, $completion);
   }

   @Override
   public Flow<RaceEntity> observeRace(long taskId) {
      // The query is bound once here and reused by every re-run of the callable. It is released
      // only when the callable is finalized, so it lives as long as the flow's callable does.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Race WHERE raceId = ?", 1);
      _statement.bindLong(1, taskId);
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"Race"}, new Callable<RaceEntity>() {
         protected void finalize() {
            _statement.release();
         }

         public RaceEntity call() throws Exception {
            RaceEntity _found = null;
            Cursor _cursor = DBUtil.query(RaceDao.this.__db, _statement, false);

            try {
               // Columns are located by name, so the reader does not depend on the order in which
               // SELECT * returns them; a missing column throws.
               int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
               int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
               int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
               int _cursorIndexOfConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationId");
               int _cursorIndexOfLastRacerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRacerId");
               int _cursorIndexOfLastSeqNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeqNumber");
               int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
               int _cursorIndexOfLongRaceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "longRaceUUID");
               int _cursorIndexOfRaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "raceId");
               int _cursorIndexOfRaceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "raceUUID");

               // Only the first row is used; with no row, _found stays null and null is emitted.
               if (_cursor.moveToFirst()) {
                  Long _tmpStartTime;
                  if (_cursor.isNull(_cursorIndexOfStartTime)) {
                     _tmpStartTime = null;
                  } else {
                     _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                  }

                  Long _tmpEndTime;
                  if (_cursor.isNull(_cursorIndexOfEndTime)) {
                     _tmpEndTime = null;
                  } else {
                     _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                  }

                  // stateFromCode turns the stored integer back into a ServiceState.
                  int _tmp = _cursor.getInt(_cursorIndexOfState);
                  ServiceState _tmpState = RaceDao.this.__converters.stateFromCode(_tmp);
                  long _tmpConfigurationId = _cursor.getLong(_cursorIndexOfConfigurationId);
                  Integer _tmpLastRacerId;
                  if (_cursor.isNull(_cursorIndexOfLastRacerId)) {
                     _tmpLastRacerId = null;
                  } else {
                     _tmpLastRacerId = _cursor.getInt(_cursorIndexOfLastRacerId);
                  }

                  Integer _tmpLastSeqNumber;
                  if (_cursor.isNull(_cursorIndexOfLastSeqNumber)) {
                     _tmpLastSeqNumber = null;
                  } else {
                     _tmpLastSeqNumber = _cursor.getInt(_cursorIndexOfLastSeqNumber);
                  }

                  // Any non-zero deleted value reads as true.
                  boolean _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                  String _tmp_1;
                  if (_cursor.isNull(_cursorIndexOfLongRaceUUID)) {
                     _tmp_1 = null;
                  } else {
                     _tmp_1 = _cursor.getString(_cursorIndexOfLongRaceUUID);
                  }

                  UUID _tmpLongRaceUUID = RaceDao.this.__converters.uuidFromString(_tmp_1);
                  // The constructor takes the first eight columns; raceId and raceUUID are set
                  // afterwards through setters.
                  RaceEntity _result = new RaceEntity(_tmpStartTime, _tmpEndTime, _tmpState, _tmpConfigurationId, _tmpLastRacerId, _tmpLastSeqNumber, _tmpDeleted, _tmpLongRaceUUID);
                  _result.setRaceId(_cursor.getLong(_cursorIndexOfRaceId));
                  byte[] _tmpRaceUUID;
                  if (_cursor.isNull(_cursorIndexOfRaceUUID)) {
                     _tmpRaceUUID = null;
                  } else {
                     _tmpRaceUUID = _cursor.getBlob(_cursorIndexOfRaceUUID);
                  }

                  _result.setRaceUUID(_tmpRaceUUID);
                  _found = _result;
               }

               return _found;
            } finally {
               _cursor.close();
            }
         }
      });
   }

   @Override
   public Flow<RaceItem> observeRaceWithDetails(long taskId) {
      // Builds one RaceItem for a race that is not deleted: the Race row, its Configuration and
      // its racers with their drivers and lap events. The flow re-runs when any of the five listed
      // tables changes, because each of them feeds the result. It emits null when the race is
      // missing or soft-deleted.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Race WHERE deleted = 0 AND raceId = ? ORDER BY startTime DESC", 1);
      _statement.bindLong(1, taskId);
      return CoroutinesRoom.createFlow(this.__db, true, new String[]{"Configuration", "Driver", "LapEvent", "RacerItem", "Race"}, new Callable<RaceItem>() {
         protected void finalize() {
            _statement.release();
         }

         public RaceItem call() throws Exception {
            // All reads, including those inside the fetch helpers, run in one transaction, so the
            // race and its related rows come from the same database state.
            RaceDao.this.__db.beginTransaction();

            RaceItem _raceItem;
            try {
               Cursor _cursor = DBUtil.query(RaceDao.this.__db, _statement, true);

               try {
                  // Same by-name column lookup as observeRace.
                  int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
                  int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
                  int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
                  int _cursorIndexOfConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationId");
                  int _cursorIndexOfLastRacerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastRacerId");
                  int _cursorIndexOfLastSeqNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "lastSeqNumber");
                  int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
                  int _cursorIndexOfLongRaceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "longRaceUUID");
                  int _cursorIndexOfRaceId = CursorUtil.getColumnIndexOrThrow(_cursor, "raceId");
                  int _cursorIndexOfRaceUUID = CursorUtil.getColumnIndexOrThrow(_cursor, "raceUUID");
                  // Keys are the ids to load, and values start as null or empty lists. The fetch
                  // helpers fill these maps in place, so every key must be collected before they
                  // run.
                  LongSparseArray<RaceConfig> _collectionConfiguration = new LongSparseArray<>();
                  LongSparseArray<ArrayList<RacerItem>> _collectionRacer = new LongSparseArray<>();

                  while(_cursor.moveToNext()) {
                     // Repeated configuration ids collapse into one key, so each configuration is
                     // fetched once.
                     _collectionConfiguration.put(_cursor.getLong(_cursorIndexOfConfigurationId), null);
                     long _tmpKey = _cursor.getLong(_cursorIndexOfRaceId);
                     // A list is created only for a raceId not yet seen, so several rows for one
                     // race would share one list.
                     if (_collectionRacer.get(_tmpKey, null) == null) {
                        _collectionRacer.put(_tmpKey, new ArrayList<>());
                     }
                  }

                  // Rewinds to before the first row, so the cursor can be read again once the
                  // related data is loaded.
                  _cursor.moveToPosition(-1);
                  // Both helpers run before the row is read again, so the maps hold loaded values
                  // when the RaceItem is assembled; fetchRacers also loads drivers and lap events
                  // for the racers it finds.
                  RaceDao.this.fetchConfigurations(_collectionConfiguration);
                  RaceDao.this.fetchRacers(_collectionRacer);
                  if (_cursor.moveToFirst()) {
                     RaceEntity _tmpRace;
                     // A Race is built only if at least one column is non-null; a row whose
                     // columns are all NULL gives a RaceItem with a null race.
                     if (!_cursor.isNull(_cursorIndexOfStartTime)
                        || !_cursor.isNull(_cursorIndexOfEndTime)
                        || !_cursor.isNull(_cursorIndexOfState)
                        || !_cursor.isNull(_cursorIndexOfConfigurationId)
                        || !_cursor.isNull(_cursorIndexOfLastRacerId)
                        || !_cursor.isNull(_cursorIndexOfLastSeqNumber)
                        || !_cursor.isNull(_cursorIndexOfDeleted)
                        || !_cursor.isNull(_cursorIndexOfLongRaceUUID)
                        || !_cursor.isNull(_cursorIndexOfRaceId)
                        || !_cursor.isNull(_cursorIndexOfRaceUUID)) {
                        Long _tmpStartTime;
                        if (_cursor.isNull(_cursorIndexOfStartTime)) {
                           _tmpStartTime = null;
                        } else {
                           _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
                        }

                        Long _tmpEndTime;
                        if (_cursor.isNull(_cursorIndexOfEndTime)) {
                           _tmpEndTime = null;
                        } else {
                           _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
                        }

                        int _tmp = _cursor.getInt(_cursorIndexOfState);
                        ServiceState _tmpState = RaceDao.this.__converters.stateFromCode(_tmp);
                        long _tmpConfigurationId = _cursor.getLong(_cursorIndexOfConfigurationId);
                        Integer _tmpLastRacerId;
                        if (_cursor.isNull(_cursorIndexOfLastRacerId)) {
                           _tmpLastRacerId = null;
                        } else {
                           _tmpLastRacerId = _cursor.getInt(_cursorIndexOfLastRacerId);
                        }

                        Integer _tmpLastSeqNumber;
                        if (_cursor.isNull(_cursorIndexOfLastSeqNumber)) {
                           _tmpLastSeqNumber = null;
                        } else {
                           _tmpLastSeqNumber = _cursor.getInt(_cursorIndexOfLastSeqNumber);
                        }

                        boolean _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted) != 0;
                        String _tmp_1;
                        if (_cursor.isNull(_cursorIndexOfLongRaceUUID)) {
                           _tmp_1 = null;
                        } else {
                           _tmp_1 = _cursor.getString(_cursorIndexOfLongRaceUUID);
                        }

                        UUID _tmpLongRaceUUID = RaceDao.this.__converters.uuidFromString(_tmp_1);
                        _tmpRace = new RaceEntity(_tmpStartTime, _tmpEndTime, _tmpState, _tmpConfigurationId, _tmpLastRacerId, _tmpLastSeqNumber, _tmpDeleted, _tmpLongRaceUUID);
                        _tmpRace.setRaceId(_cursor.getLong(_cursorIndexOfRaceId));
                        byte[] _tmpRaceUUID;
                        if (_cursor.isNull(_cursorIndexOfRaceUUID)) {
                           _tmpRaceUUID = null;
                        } else {
                           _tmpRaceUUID = _cursor.getBlob(_cursorIndexOfRaceUUID);
                        }

                        _tmpRace.setRaceUUID(_tmpRaceUUID);
                     } else {
                        _tmpRace = null;
                     }

                     // The configuration is looked up by the row's configurationId and is null
                     // when no Configuration row had that id. Racers fall back to an empty list.
                     long _tmpKey_1 = _cursor.getLong(_cursorIndexOfConfigurationId);
                     RaceConfig _tmpConfiguration = _collectionConfiguration.get(_tmpKey_1, null);
                     long _tmpKey_2 = _cursor.getLong(_cursorIndexOfRaceId);
                     ArrayList<RacerItem> _tmpRacer = _collectionRacer.get(_tmpKey_2, null);
                     if (_tmpRacer == null) {
                        _tmpRacer = new ArrayList<>();
                     }

                     // The RaceItem is built only when the cursor had a first row; otherwise the
                     // flow emits null.
                     _raceItem = new RaceItem(_tmpRace, _tmpConfiguration, _tmpRacer);
                  } else {
                     _raceItem = null;
                  }

                  // The transaction is marked successful only after every read has finished and
                  // the item is built.
                  RaceDao.this.__db.setTransactionSuccessful();
               } finally {
                  _cursor.close();
               }
            } finally {
               RaceDao.this.__db.endTransaction();
            }

            return _raceItem;
         }
      });
   }

   @Override
   public Flow observeActiveRaces() {
      ServiceState _tmp = ServiceState.STOPPED;
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Race WHERE deleted = 0 AND state = ? ORDER BY startTime DESC", 1);
      // stored code of the STOPPED state
      _statement.bindLong(1, 2);
      return CoroutinesRoom.createFlow(this.__db, true, new String[]{"Configuration", "Driver", "LapEvent", "RacerItem", "Race"}, new RaceWithPointsLoader(this, _statement));
   }

   /**
    * Fills _map in place. Each key is a configurationId, and its value is replaced by the
    * RaceConfig loaded for it. Keys with no matching Configuration row keep their null value, and
    * an empty map returns at once without running a query.
    */
   public final void fetchConfigurations(LongSparseArray<RaceConfig> _map) {
      if (!_map.isEmpty()) {
         // SQLite limits the number of bound arguments, so large key sets are fetched in chunks
         if (_map.size() > 999) {
            // For example, 2500 keys are loaded by three recursive calls of 999, 999 and 502 keys.
            // Each sub-map is filled by its call and then copied back with putAll, because this
            // helper replaces values rather than filling existing objects.
            LongSparseArray<RaceConfig> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == 999) {
                  this.fetchConfigurations(_tmpInnerMap);
                  _map.putAll(_tmpInnerMap);
                  _tmpInnerMap = new LongSparseArray<>(999);
                  _tmpIndex = 0;
               }
            }

            // Loads the last partial batch; _tmpIndex is 0 here when the key count is an exact
            // multiple of 999.
            if (_tmpIndex > 0) {
               this.fetchConfigurations(_tmpInnerMap);
               _map.putAll(_tmpInnerMap);
            }

         } else {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT `name`,`type`,`info`,`duration`,`nbLaps`,`endWithDuration`,`countdown`,`endLapTime`,`minLapTime`,`targetLapTime`,`trackLength`,`pacemakerEnabled`,`pacemakerLapTime`,`configurationId` FROM `Configuration` WHERE `configurationId` IN (");
            int _inputSize = _map.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            // One placeholder is added per key; for example, three keys give IN (?,?,?) and three
            // bound arguments.
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;

            for(int _i = 0; _i < _map.size(); ++_i) {
               long _item = _map.keyAt(_i);
               _stmt.bindLong(_argIndex, _item);
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, false);

            try {
               // If the result has no configurationId column, nothing is filled and every value
               // stays null.
               int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "configurationId");
               if (_itemKeyIndex != -1) {
                  while(_cursor.moveToNext()) {
                     long _tmpKey = _cursor.getLong(_itemKeyIndex);
                     // Rows for ids that were not requested are ignored.
                     if (_map.containsKey(_tmpKey)) {
                        String _tmp_1;
                        // Columns are read by position, which must match the SELECT list above,
                        // from 0 for name through 13 for configurationId.
                        if (_cursor.isNull(0)) {
                           _tmp_1 = null;
                        } else {
                           _tmp_1 = _cursor.getString(0);
                        }

                        int _tmp = _cursor.getInt(1);
                        // The type column holds a code that is mapped through RaceType.BY_CODE.
                        RaceType _tmpType = (RaceType) RaceType.BY_CODE.get(_tmp);
                        String _tmp_2;
                        if (_cursor.isNull(2)) {
                           _tmp_2 = null;
                        } else {
                           _tmp_2 = _cursor.getString(2);
                        }

                        Integer _tmpDuration;
                        if (_cursor.isNull(3)) {
                           _tmpDuration = null;
                        } else {
                           _tmpDuration = _cursor.getInt(3);
                        }

                        Integer _tmpNbLaps;
                        if (_cursor.isNull(4)) {
                           _tmpNbLaps = null;
                        } else {
                           _tmpNbLaps = _cursor.getInt(4);
                        }

                        boolean _tmpEndWithDuration = _cursor.getInt(5) != 0;
                        Integer _tmpCountdown;
                        if (_cursor.isNull(6)) {
                           _tmpCountdown = null;
                        } else {
                           _tmpCountdown = _cursor.getInt(6);
                        }

                        Integer _tmpEndLapTime;
                        if (_cursor.isNull(7)) {
                           _tmpEndLapTime = null;
                        } else {
                           _tmpEndLapTime = _cursor.getInt(7);
                        }

                        Integer _tmpMinLapTime;
                        if (_cursor.isNull(8)) {
                           _tmpMinLapTime = null;
                        } else {
                           _tmpMinLapTime = _cursor.getInt(8);
                        }

                        Float _tmpTargetLapTime;
                        if (_cursor.isNull(9)) {
                           _tmpTargetLapTime = null;
                        } else {
                           _tmpTargetLapTime = _cursor.getFloat(9);
                        }

                        Float _tmpTrackLength;
                        if (_cursor.isNull(10)) {
                           _tmpTrackLength = null;
                        } else {
                           _tmpTrackLength = _cursor.getFloat(10);
                        }

                        boolean _tmpPacemakerEnabled = _cursor.getInt(11) != 0;
                        Float _tmpPacemakerLapTime;
                        if (_cursor.isNull(12)) {
                           _tmpPacemakerLapTime = null;
                        } else {
                           _tmpPacemakerLapTime = _cursor.getFloat(12);
                        }

                        RaceConfig _item_1 = new RaceConfig(_tmp_1, _tmpType, _tmp_2, _tmpDuration, _tmpNbLaps, _tmpEndWithDuration, _tmpCountdown, _tmpEndLapTime, _tmpMinLapTime, _tmpTargetLapTime, _tmpTrackLength, _tmpPacemakerEnabled, _tmpPacemakerLapTime);
                        // configurationId is not a constructor argument, so it is assigned to the
                        // field afterwards.
                        _item_1.configurationId = _cursor.getLong(13);
                        _map.put(_tmpKey, _item_1);
                     }
                  }
               }
            } finally {
               _cursor.close();
            }

         }
      }
   }

   /**
    * Works like fetchConfigurations, but the keys are driverId strings. Each value is replaced by
    * the Driver read for that key, and ids with no Driver row keep null.
    */
   public final void fetchDrivers(ArrayMap<String, Driver> _map) {
      Set<String> _keySet = _map.keySet();
      if (!_keySet.isEmpty()) {
         // SQLite limits the number of bound arguments, so large key sets are fetched in chunks
         if (_map.size() > 999) {
            // After each recursive call the batch is copied back with putAll, as in
            // fetchConfigurations.
            ArrayMap<String, Driver> _tmpInnerMap = new ArrayMap<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               _tmpInnerMap.put(_map.keyAt(_mapIndex), null);
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == 999) {
                  this.fetchDrivers(_tmpInnerMap);
                  _map.putAll((java.util.Map<String, Driver>) _tmpInnerMap);
                  _tmpInnerMap = new ArrayMap<>(999);
                  _tmpIndex = 0;
               }
            }

            if (_tmpIndex > 0) {
               this.fetchDrivers(_tmpInnerMap);
               _map.putAll((java.util.Map<String, Driver>) _tmpInnerMap);
            }

         } else {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT `driverId`,`name`,`tpId`,`selected`,`removed`,`list` FROM `Driver` WHERE `driverId` IN (");
            int _inputSize = _keySet.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;

            Iterator<String> _iterator = _keySet.iterator();
            while(_iterator.hasNext()) {
               String _item = _iterator.next();
               // A null key binds NULL, which an IN comparison never matches, so that entry stays
               // null.
               if (_item == null) {
                  _stmt.bindNull(_argIndex);
               } else {
                  _stmt.bindString(_argIndex, _item);
               }
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, false);

            try {
               int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "driverId");
               if (_itemKeyIndex != -1) {
                  while(_cursor.moveToNext()) {
                     String _tmpKey = _cursor.getString(_itemKeyIndex);
                     // The driverId text in the row must equal the requested string exactly for
                     // containsKey to match.
                     if (_map.containsKey(_tmpKey)) {
                        String _tmp_1;
                        if (_cursor.isNull(0)) {
                           _tmp_1 = null;
                        } else {
                           _tmp_1 = _cursor.getString(0);
                        }

                        // driverId is converted to a UUID for the Driver, while the map key stays
                        // the raw string.
                        UUID _tmpDriverId = this.__converters.uuidFromString(_tmp_1);
                        String _tmpName;
                        if (_cursor.isNull(1)) {
                           _tmpName = null;
                        } else {
                           _tmpName = _cursor.getString(1);
                        }

                        int _tmpTpId = _cursor.getInt(2);
                        boolean _tmpSelected = _cursor.getInt(3) != 0;
                        boolean _tmpRemoved = _cursor.getInt(4) != 0;
                        int _tmpList = _cursor.getInt(5);
                        Driver _item_1 = new Driver(_tmpDriverId, _tmpName, _tmpTpId, _tmpSelected, _tmpRemoved, _tmpList);
                        _map.put(_tmpKey, _item_1);
                     }
                  }
               }
            } finally {
               _cursor.close();
            }

         }
      }
   }

   /**
    * Appends each LapEvent to the list already stored under its racerId in _map. Rows whose
    * racerId has no list are skipped.
    */
   public final void fetchLapEvents(LongSparseArray<ArrayList<LapEvent>> _map) {
      if (!_map.isEmpty()) {
         // SQLite limits the number of bound arguments, so large key sets are fetched in chunks
         if (_map.size() > 999) {
            LongSparseArray<ArrayList<LapEvent>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               // Batches carry the same list objects as _map, so the recursive call fills them
               // directly and no putAll is needed, unlike in fetchConfigurations and fetchDrivers.
               _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == 999) {
                  this.fetchLapEvents(_tmpInnerMap);
                  _tmpInnerMap = new LongSparseArray<>(999);
                  _tmpIndex = 0;
               }
            }

            if (_tmpIndex > 0) {
               this.fetchLapEvents(_tmpInnerMap);
            }

         } else {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT `racerId`,`sequenceNumber`,`timestamp`,`status`,`lapEventId` FROM `LapEvent` WHERE `racerId` IN (");
            int _inputSize = _map.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;

            for(int _i = 0; _i < _map.size(); ++_i) {
               long _item = _map.keyAt(_i);
               _stmt.bindLong(_argIndex, _item);
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, false);

            try {
               int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "racerId");
               if (_itemKeyIndex != -1) {
                  while(_cursor.moveToNext()) {
                     long _tmpKey = _cursor.getLong(_itemKeyIndex);
                     // Events are appended in the order the query returns them; the query has no
                     // ORDER BY, so it does not guarantee sequenceNumber order.
                     ArrayList<LapEvent> _tmpRelation = _map.get(_tmpKey, null);
                     if (_tmpRelation != null) {
                        long _tmpRacerId = _cursor.getLong(0);
                        int _tmpSequenceNumber = _cursor.getInt(1);
                        long _tmpTimestamp = _cursor.getLong(2);
                        int _tmpStatus = _cursor.getInt(3);
                        LapEvent _item_1 = new LapEvent(_tmpRacerId, _tmpSequenceNumber, _tmpTimestamp, _tmpStatus);
                        // lapEventId is not a constructor argument and is set afterwards.
                        _item_1.lapEventId = _cursor.getLong(4);
                        _tmpRelation.add(_item_1);
                     }
                  }
               }

            } finally {
               _cursor.close();
            }
         }
      }
   }

   /**
    * For each RacerItem row, appends a RacerItem to the list stored under its raceId, carrying the
    * Racer, its Driver and its lap events. One cursor is read in two passes. The first pass
    * collects driver ids and racer ids, which fetchDrivers and fetchLapEvents then load. The
    * cursor is then rewound and read again to assemble the items.
    */
   public final void fetchRacers(LongSparseArray<ArrayList<RacerItem>> _map) {
      if (!_map.isEmpty()) {
         // SQLite limits the number of bound arguments, so large key sets are fetched in chunks
         if (_map.size() > 999) {
            LongSparseArray<ArrayList<RacerItem>> _tmpInnerMap = new LongSparseArray<>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            int _limit = _map.size();

            while(_mapIndex < _limit) {
               // Sub-maps share the caller's lists, so their results need no copying back.
               _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
               ++_mapIndex;
               ++_tmpIndex;
               if (_tmpIndex == 999) {
                  this.fetchRacers(_tmpInnerMap);
                  _tmpInnerMap = new LongSparseArray<>(999);
                  _tmpIndex = 0;
               }
            }

            if (_tmpIndex > 0) {
               this.fetchRacers(_tmpInnerMap);
            }

         } else {
            StringBuilder _stringBuilder = StringUtil.newStringBuilder();
            _stringBuilder.append("SELECT `driverId`,`raceId`,`tpId`,`racerId` FROM `RacerItem` WHERE `raceId` IN (");
            int _inputSize = _map.size();
            StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
            _stringBuilder.append(")");
            RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _inputSize + 0);
            int _argIndex = 1;

            for(int _i = 0; _i < _map.size(); ++_i) {
               long _item = _map.keyAt(_i);
               _stmt.bindLong(_argIndex, _item);
               ++_argIndex;
            }

            Cursor _cursor = DBUtil.query(this.__db, _stmt, true);

            try {
               // If the result has no raceId column, no racer is loaded.
               int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "raceId");
               if (_itemKeyIndex != -1) {
                  ArrayMap<String, Driver> _collectionDriver = new ArrayMap<>();
                  LongSparseArray<ArrayList<LapEvent>> _collectionLapEvent = new LongSparseArray<>();

                  while(_cursor.moveToNext()) {
                     // Column 0 is driverId; repeated driver ids collapse into one map key.
                     _collectionDriver.put(_cursor.getString(0), null);
                     long _tmpKey_1 = _cursor.getLong(3);
                     // One empty list per racerId, into which fetchLapEvents appends.
                     if (_collectionLapEvent.get(_tmpKey_1, null) == null) {
                        _collectionLapEvent.put(_tmpKey_1, new ArrayList<>());
                     }
                  }

                  // Rewinds for the second pass once drivers and lap events are loaded.
                  _cursor.moveToPosition(-1);
                  this.fetchDrivers(_collectionDriver);
                  this.fetchLapEvents(_collectionLapEvent);
                  // These are fixed positions from the SELECT list: 0 is driverId, 1 raceId, 2
                  // tpId and 3 racerId.
                  int _cursorIndexOfDriverId = 0;
                  int _cursorIndexOfTpId = 2;
                  int _cursorIndexOfRacerId = 3;

                  while(_cursor.moveToNext()) {
                     long _tmpKey_2 = _cursor.getLong(_itemKeyIndex);
                     ArrayList<RacerItem> _tmpRelation = _map.get(_tmpKey_2, null);
                     if (_tmpRelation != null) {
                        Racer _tmpRacer;
                        // Racer is null only when all four columns are NULL. Otherwise it is
                        // rebuilt from the row, with racerId set after construction.
                        if (_cursor.isNull(0) && _cursor.isNull(1) && _cursor.isNull(2) && _cursor.isNull(3)) {
                           _tmpRacer = null;
                        } else {
                           String _tmp_1;
                           if (_cursor.isNull(0)) {
                              _tmp_1 = null;
                           } else {
                              _tmp_1 = _cursor.getString(_cursorIndexOfDriverId);
                           }

                           UUID _tmpDriverId = this.__converters.uuidFromString(_tmp_1);
                           long _tmpRaceId = _cursor.getLong(1);
                           int _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
                           _tmpRacer = new Racer(_tmpDriverId, _tmpRaceId, _tmpTpId);
                           _tmpRacer.racerId = _cursor.getLong(_cursorIndexOfRacerId);
                        }

                        String _tmpKey_3 = _cursor.getString(_cursorIndexOfDriverId);
                        // Driver is null when no Driver row matched this driverId.
                        Driver _tmpDriver = _collectionDriver.getOrDefault(_tmpKey_3, null);
                        long _tmpKey_4 = _cursor.getLong(_cursorIndexOfRacerId);
                        ArrayList<LapEvent> _tmpLapEventsCollection = _collectionLapEvent.get(_tmpKey_4, null);
                        // Racers with no lap events get a new empty list.
                        if (_tmpLapEventsCollection == null) {
                           _tmpLapEventsCollection = new ArrayList<>();
                        }

                        RacerItem _item_1 = new RacerItem(_tmpRacer, _tmpDriver, _tmpLapEventsCollection);
                        _tmpRelation.add(_item_1);
                     }
                  }
               }

            } finally {
               _cursor.close();
            }
         }
      }
   }
}
