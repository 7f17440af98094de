/*
 * Stores and reads race configurations in the Configuration table through Room. The constructor
 * builds two statement adapters over the shared RoomDatabase, one for INSERT OR IGNORE and one for
 * UPDATE OR ABORT. Both bind a RaceConfig's thirteen value columns in the same order, followed by
 * its id. Writes run inside a transaction on Room's coroutine executor. observeConfiguration
 * returns a Flow that re-runs its SELECT whenever the Configuration table changes and maps the
 * first row back to a RaceConfig, or to null when nothing matches.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.jvm.internal.Intrinsics;

import app.data.converter.Converters;

import app.data.entity.RaceConfig;

import app.state2.RaceType;

import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * Each instance builds its two adapters once and reuses them for every write. Both compile against
 * the database given to the constructor, which is also the one the queries and transactions run
 * on.
 */
@SuppressWarnings("unchecked")
public final class ConfigurationDaoImpl implements ConfigDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Only checked for non-null before each race type is bound or read; the mapping itself goes
   * through RaceType.getCode and RaceType.BY_CODE.
   */
  public final Converters converters = new Converters();

  public ConfigurationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // With INSERT OR IGNORE, a row that breaks a uniqueness or key constraint is skipped
        // without raising an error. nullif(?, 0) sends a bound id of 0 as NULL, so a RaceConfig
        // whose configurationId is still 0 is stored without an explicit key; any other id is
        // inserted as given.
        return "INSERT OR IGNORE INTO `Configuration` (`name`,`type`,`info`,`duration`,`nbLaps`,`endWithDuration`,`countdown`,`endLapTime`,`minLapTime`,`targetLapTime`,`trackLength`,`pacemakerEnabled`,`pacemakerLapTime`,`configurationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      // Placeholder numbers follow the column list in createQuery, from name at 1 and type at 2 up
      // to configurationId at 14. Nullable fields bind SQL NULL when null, and the two booleans
      // bind 1 or 0, so a true pacemakerEnabled is stored as 1.
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final RaceConfig entity = (RaceConfig) item;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        // The race type is stored as its integer value
        final RaceType _tmp = entity.raceType;
        Objects.requireNonNull(converters);
        // Throws if raceType is null, because the type column is always bound as a number and has
        // no null branch.
        Intrinsics.checkNotNullExpressionValue(_tmp, "raceType");
        statement.bindLong(2, _tmp.getCode());
        if (entity.info == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.info);
        }
        if (entity.duration == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.duration);
        }
        if (entity.nbLaps == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.nbLaps);
        }
        final int _tmp_1 = entity.endWithDuration ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.countdown == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.countdown);
        }
        if (entity.endLapTime == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.endLapTime);
        }
        if (entity.minLapTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.minLapTime);
        }
        if (entity.targetLapTime == null) {
          statement.bindNull(10);
        } else {
          // Float fields are widened to double for binding; reading them back with getFloat
          // narrows them to Float again.
          statement.bindDouble(10, entity.targetLapTime);
        }
        if (entity.trackLength == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.trackLength);
        }
        final int _tmp_2 = entity.pacemakerEnabled ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.pacemakerLapTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.pacemakerLapTime);
        }
        // Bound last so that it fills the trailing nullif(?, 0) placeholder.
        statement.bindLong(14, entity.configurationId);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation stops the statement and surfaces as an
        // exception, so the caller's transaction ends without being marked successful. The row is
        // found by the id in the WHERE clause; the SET list also writes that id.
        return "UPDATE OR ABORT `Configuration` SET `name` = ?,`type` = ?,`info` = ?,`duration` = ?,`nbLaps` = ?,`endWithDuration` = ?,`countdown` = ?,`endLapTime` = ?,`minLapTime` = ?,`targetLapTime` = ?,`trackLength` = ?,`pacemakerEnabled` = ?,`pacemakerLapTime` = ?,`configurationId` = ? WHERE `configurationId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final RaceConfig entity = (RaceConfig) item;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        final RaceType _tmp = entity.raceType;
        Objects.requireNonNull(converters);
        Intrinsics.checkNotNullExpressionValue(_tmp, "raceType");
        statement.bindLong(2, _tmp.getCode());
        if (entity.info == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.info);
        }
        if (entity.duration == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.duration);
        }
        if (entity.nbLaps == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.nbLaps);
        }
        final int _tmp_1 = entity.endWithDuration ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.countdown == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.countdown);
        }
        if (entity.endLapTime == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.endLapTime);
        }
        if (entity.minLapTime == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.minLapTime);
        }
        if (entity.targetLapTime == null) {
          statement.bindNull(10);
        } else {
          statement.bindDouble(10, entity.targetLapTime);
        }
        if (entity.trackLength == null) {
          statement.bindNull(11);
        } else {
          statement.bindDouble(11, entity.trackLength);
        }
        final int _tmp_2 = entity.pacemakerEnabled ? 1 : 0;
        statement.bindLong(12, _tmp_2);
        if (entity.pacemakerLapTime == null) {
          statement.bindNull(13);
        } else {
          statement.bindDouble(13, entity.pacemakerLapTime);
        }
        statement.bindLong(14, entity.configurationId);
        // Index 14 writes the id column and index 15 selects the row. Both come from the same
        // field, so this adapter never moves a row to a different id.
        statement.bindLong(15, entity.configurationId);
      }
    };
  }

  /**
   * The query object is taken from Room's pool once and reused on every re-run of the Flow;
   * finalize returns it to the pool when the callable is collected. Listing the Configuration
   * table makes Room run call again after each committed write to that table.
   */
  @Override
  public Flow<RaceConfig> observeConfiguration(final long configId) {
    final String _sql = "SELECT * FROM Configuration WHERE configurationId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, configId);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Configuration"}, new Callable<RaceConfig>() {
      @Override
      public RaceConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          // Columns are looked up by name, so a missing column throws here instead of reading the
          // wrong value.
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfRaceType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "info");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfNbLaps = CursorUtil.getColumnIndexOrThrow(_cursor, "nbLaps");
          final int _cursorIndexOfEndWithDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "endWithDuration");
          final int _cursorIndexOfCountdown = CursorUtil.getColumnIndexOrThrow(_cursor, "countdown");
          final int _cursorIndexOfEndLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endLapTime");
          final int _cursorIndexOfMinLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "minLapTime");
          final int _cursorIndexOfTargetLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "targetLapTime");
          final int _cursorIndexOfTrackLength = CursorUtil.getColumnIndexOrThrow(_cursor, "trackLength");
          final int _cursorIndexOfPacemakerEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "pacemakerEnabled");
          final int _cursorIndexOfPacemakerLapTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pacemakerLapTime");
          final int _cursorIndexOfConfigurationId = CursorUtil.getColumnIndexOrThrow(_cursor, "configurationId");
          final RaceConfig _result;
          // Only the first row is mapped and any further rows are ignored. An empty result makes
          // the Flow emit null.
          if (_cursor.moveToFirst()) {
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final RaceType _tmpRaceType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfRaceType);
            Objects.requireNonNull(converters);
            final RaceType.Companion _companion = RaceType.Companion;
            // Maps the stored integer back through BY_CODE, the reverse of the value bound at
            // index 2 on write.
            _tmpRaceType = (RaceType) RaceType.BY_CODE.get(_tmp);
            final String _tmpInfo;
            if (_cursor.isNull(_cursorIndexOfInfo)) {
              _tmpInfo = null;
            } else {
              _tmpInfo = _cursor.getString(_cursorIndexOfInfo);
            }
            final Integer _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
            }
            final Integer _tmpNbLaps;
            if (_cursor.isNull(_cursorIndexOfNbLaps)) {
              _tmpNbLaps = null;
            } else {
              _tmpNbLaps = _cursor.getInt(_cursorIndexOfNbLaps);
            }
            final boolean _tmpEndWithDuration;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfEndWithDuration);
            // Any non-zero stored value reads as true, which matches the 1 or 0 written by the
            // adapters.
            _tmpEndWithDuration = _tmp_1 != 0;
            final Integer _tmpCountdown;
            if (_cursor.isNull(_cursorIndexOfCountdown)) {
              _tmpCountdown = null;
            } else {
              _tmpCountdown = _cursor.getInt(_cursorIndexOfCountdown);
            }
            final Integer _tmpEndLapTime;
            if (_cursor.isNull(_cursorIndexOfEndLapTime)) {
              _tmpEndLapTime = null;
            } else {
              _tmpEndLapTime = _cursor.getInt(_cursorIndexOfEndLapTime);
            }
            final Integer _tmpMinLapTime;
            if (_cursor.isNull(_cursorIndexOfMinLapTime)) {
              _tmpMinLapTime = null;
            } else {
              _tmpMinLapTime = _cursor.getInt(_cursorIndexOfMinLapTime);
            }
            final Float _tmpTargetLapTime;
            if (_cursor.isNull(_cursorIndexOfTargetLapTime)) {
              _tmpTargetLapTime = null;
            } else {
              _tmpTargetLapTime = _cursor.getFloat(_cursorIndexOfTargetLapTime);
            }
            final Float _tmpTrackLength;
            if (_cursor.isNull(_cursorIndexOfTrackLength)) {
              _tmpTrackLength = null;
            } else {
              _tmpTrackLength = _cursor.getFloat(_cursorIndexOfTrackLength);
            }
            final boolean _tmpPacemakerEnabled;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPacemakerEnabled);
            _tmpPacemakerEnabled = _tmp_2 != 0;
            final Float _tmpPacemakerLapTime;
            if (_cursor.isNull(_cursorIndexOfPacemakerLapTime)) {
              _tmpPacemakerLapTime = null;
            } else {
              _tmpPacemakerLapTime = _cursor.getFloat(_cursorIndexOfPacemakerLapTime);
            }
            _result = new RaceConfig(_tmpName,_tmpRaceType,_tmpInfo,_tmpDuration,_tmpNbLaps,_tmpEndWithDuration,_tmpCountdown,_tmpEndLapTime,_tmpMinLapTime,_tmpTargetLapTime,_tmpTrackLength,_tmpPacemakerEnabled,_tmpPacemakerLapTime);
            // The id is not a constructor argument, so it is assigned after the object is built.
            _result.configurationId = _cursor.getLong(_cursorIndexOfConfigurationId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Writes through the update adapter. It rewrites the row whose configurationId matches config's,
   * and leaves the table unchanged when no row matches. The true flag tells Room to run the
   * callable as a transactional write.
   */
  @Override
  public Object insertConfiguration(final RaceConfig config,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The outer finally makes endTransaction() run whether the write succeeds or throws.
        // setTransactionSuccessful() is reached only on success.
        database.beginTransaction();
        try {
          updateAdapter.handle(config);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Returns the row id produced by the insertion adapter. Because the statement is INSERT OR
   * IGNORE, a skipped row yields -1 instead of an exception, so a caller can detect a conflict
   * from that value. If the insert throws, setTransactionSuccessful is never reached and
   * endTransaction rolls the write back.
   */
  @Override
  public Object insertAndReturnId(final RaceConfig config,
      final Continuation<? super Long> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.beginTransaction();
        try {
          final Long _result = insertionAdapter.insertAndReturnId(config);
          database.setTransactionSuccessful();
          return _result;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }
}
