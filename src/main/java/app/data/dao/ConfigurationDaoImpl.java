package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import b4.l_2;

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
 * Room access for the Configuration table. Each write runs inside its own transaction on the
 * database. Each observer re-queries whenever this table changes.
 */
@SuppressWarnings("unchecked")
public final class ConfigurationDaoImpl implements ConfigDao {
  public final RoomDatabase database;

  public final l_2 insertionAdapter;

  public final l_2 updateAdapter;

  public final Converters converters = new Converters();

  public ConfigurationDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new l_2(database) {
      @Override
      public String c() {
        // OR IGNORE skips a row that clashes with an existing key or unique constraint; it neither
        // replaces the row nor raises an error. nullif writes a configurationId of 0 as NULL, and
        // an INTEGER PRIMARY KEY then takes a fresh rowid. Any other id is stored as given.
        return "INSERT OR IGNORE INTO `Configuration` (`name`,`type`,`info`,`duration`,`nbLaps`,`endWithDuration`,`countdown`,`endLapTime`,`minLapTime`,`targetLapTime`,`trackLength`,`pacemakerEnabled`,`pacemakerLapTime`,`configurationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void e(final SupportSQLiteStatement statement, final Object item) {
        final RaceConfig entity = (RaceConfig) item;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        // The race type is stored as its integer value
        final RaceType _tmp = entity.raceType;
        Objects.requireNonNull(converters);
        Intrinsics.e(_tmp, "raceType");
        statement.bindLong(2, _tmp.value);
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
        // Booleans are stored as 1 or 0. The reader treats any nonzero value as true.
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
          // Float fields are bound as doubles and read back with getFloat. Widening a float to
          // double is exact, so the value round-trips: 1.1f is stored as 1.100000023841858 and
          // reads back as 1.1f.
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
        // Bound last to match the nullif(?, 0) placeholder that closes the VALUES list.
        statement.bindLong(14, entity.configurationId);
      }
    };
    this.updateAdapter = new l_2(database) {
      @Override
      public String c() {
        // Placeholder 14 writes configurationId and 15 selects the row. Both receive the same
        // value, so this statement never changes the key. OR ABORT aborts the statement on a
        // constraint clash. An entity whose id matches no row changes nothing.
        return "UPDATE OR ABORT `Configuration` SET `name` = ?,`type` = ?,`info` = ?,`duration` = ?,`nbLaps` = ?,`endWithDuration` = ?,`countdown` = ?,`endLapTime` = ?,`minLapTime` = ?,`targetLapTime` = ?,`trackLength` = ?,`pacemakerEnabled` = ?,`pacemakerLapTime` = ?,`configurationId` = ? WHERE `configurationId` = ?";
      }

      @Override
      public void e(final SupportSQLiteStatement statement, final Object item) {
        final RaceConfig entity = (RaceConfig) item;
        if (entity.name == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.name);
        }
        final RaceType _tmp = entity.raceType;
        Objects.requireNonNull(converters);
        Intrinsics.e(_tmp, "raceType");
        statement.bindLong(2, _tmp.value);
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
        statement.bindLong(15, entity.configurationId);
      }
    };
  }

  @Override
  public Flow<RaceConfig> observeConfiguration(final long configId) {
    final String _sql = "SELECT * FROM Configuration WHERE configurationId = ?";
    // The query is acquired once and reused for every re-run of the flow, so its argument is bound
    // here and not inside call().
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, configId);
    // Runs outside a transaction. The table list decides which writes trigger a re-query.
    return CoroutinesRoom.createFlow(database, false, new String[] {"Configuration"}, new Callable<RaceConfig>() {
      @Override
      public RaceConfig call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfName = CursorUtil.b(_cursor, "name");
          final int _cursorIndexOfRaceType = CursorUtil.b(_cursor, "type");
          final int _cursorIndexOfInfo = CursorUtil.b(_cursor, "info");
          final int _cursorIndexOfDuration = CursorUtil.b(_cursor, "duration");
          final int _cursorIndexOfNbLaps = CursorUtil.b(_cursor, "nbLaps");
          final int _cursorIndexOfEndWithDuration = CursorUtil.b(_cursor, "endWithDuration");
          final int _cursorIndexOfCountdown = CursorUtil.b(_cursor, "countdown");
          final int _cursorIndexOfEndLapTime = CursorUtil.b(_cursor, "endLapTime");
          final int _cursorIndexOfMinLapTime = CursorUtil.b(_cursor, "minLapTime");
          final int _cursorIndexOfTargetLapTime = CursorUtil.b(_cursor, "targetLapTime");
          final int _cursorIndexOfTrackLength = CursorUtil.b(_cursor, "trackLength");
          final int _cursorIndexOfPacemakerEnabled = CursorUtil.b(_cursor, "pacemakerEnabled");
          final int _cursorIndexOfPacemakerLapTime = CursorUtil.b(_cursor, "pacemakerLapTime");
          final int _cursorIndexOfConfigurationId = CursorUtil.b(_cursor, "configurationId");
          final RaceConfig _result;
          // Only the first row is read.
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
            // Maps the stored integer back through byValue, the reverse of the value bound at
            // index 2 on write.
            _tmpRaceType = (RaceType) RaceType.byValue.get(_tmp);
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
            // The id is not a constructor argument and is set after construction.
            _result.configurationId = _cursor.getLong(_cursorIndexOfConfigurationId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Runs when this callable is garbage collected, not when a collector stops. The shared
      // statement stays bound until then.
      @Override
      public void finalize() {
        _statement.n();
      }
    });
  }

  @Override
  public Object insertConfiguration(final RaceConfig config,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.b(database, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The outer finally makes k() run whether the write succeeds or throws. o() is reached
        // only on success.
        database.c();
        try {
          final SupportSQLiteStatement _stmt = updateAdapter.a();
          try {
            updateAdapter.e(_stmt, config);
            _stmt.w();
          } finally {
            // In its own finally, so d(_stmt) runs even if binding or execution throws.
            updateAdapter.d(_stmt);
          }
          database.o();
          return Unit.a;
        } finally {
          database.k();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAndReturnId(final RaceConfig config,
      final Continuation<? super Long> continuation) {
    // With OR IGNORE, a skipped row does not abort the transaction; the adapter's Long result is
    // returned as is.
    return CoroutinesRoom.b(database, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        database.c();
        try {
          final Long _result = insertionAdapter.f(config);
          database.o();
          return _result;
        } finally {
          database.k();
        }
      }
    }, continuation);
  }
}
