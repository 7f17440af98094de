/*
 * Records lap events and tracks their status in the LapEvent table. Inserts use
 * LapEventInsertionAdapter and status changes use the UPDATE statement of LapEventUpdateAdapter;
 * each is acquired, used once and released within a transaction run on Room's coroutine executor.
 * Two Flows read the table: one lists a race's lap events by going through the Racer table, and
 * the other reports whether an event already exists for a given racer and sequence number.
 */
package app.data.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import kotlinx.coroutines.flow.Flow;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import app.data.entity.LapEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class LapEventDaoImpl implements HistoryDao {
  public final RoomDatabase database;

  /**
   * insert calls its bind directly, so this class acquires and releases the statement itself.
   */
  public final LapEventInsertionAdapter insertionAdapter;

  public final LapEventUpdateAdapter updateAdapter;

  public LapEventDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new LapEventInsertionAdapter(database);
    this.updateAdapter = new LapEventUpdateAdapter(database);
  }

  @Override
  public Flow<List<LapEvent>> observeLapEventsByRace(final long raceId) {
    // Events with status 3 are excluded. The remaining events belong to any racer whose raceId
    // matches, and they are ordered by timestamp, oldest first.
    final String _sql = "SELECT * FROM LapEvent WHERE status != 3 AND racerId IN (SELECT racerId FROM Racer WHERE raceId = ?) ORDER BY timestamp";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, raceId);
    // Both LapEvent and Racer are watched, so the list is re-queried when Racer rows change as
    // well as when events change.
    return CoroutinesRoom.createFlow(database, false, new String[] {"LapEvent","Racer"}, new Callable<List<LapEvent>>() {
      @Override
      public List<LapEvent> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfRacerId = CursorUtil.getColumnIndexOrThrow(_cursor, "racerId");
          final int _cursorIndexOfSequenceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "sequenceNumber");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLapEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "lapEventId");
          final List<LapEvent> _result = new ArrayList<LapEvent>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LapEvent _item;
            final long _tmpRacerId;
            _tmpRacerId = _cursor.getLong(_cursorIndexOfRacerId);
            final int _tmpSequenceNumber;
            _tmpSequenceNumber = _cursor.getInt(_cursorIndexOfSequenceNumber);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item = new LapEvent(_tmpRacerId,_tmpSequenceNumber,_tmpTimestamp,_tmpStatus);
            // lapEventId is not a constructor argument, so it is set after construction.
            _item.lapEventId = _cursor.getLong(_cursorIndexOfLapEventId);
            _result.add(_item);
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

  @Override
  public Object insert(final LapEvent event, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          // The inner finally releases the statement even when executeInsert throws, for example
          // on an OR ABORT constraint conflict. In that case the transaction stays unmarked and is
          // rolled back.
          final SupportSQLiteStatement _stmt = insertionAdapter.acquire();
          try {
            insertionAdapter.bind(_stmt, event);
            _stmt.executeInsert();
          } finally {
            insertionAdapter.release(_stmt);
          }
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateStatus(final long id, final int status,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Parameters are bound before the transaction opens. release(_stmt) runs after endTransaction() in the same
        // finally, even if execution throws.
        final SupportSQLiteStatement _stmt = updateAdapter.acquire();
        int _argIndex = 1;
        // status fills the first placeholder (SET status = ?) and id the second (WHERE lapEventId
        // = ?). An id with no row updates nothing.
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, id);
        database.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
          updateAdapter.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Flow<Boolean> existsByRacerAndSequence(final long racerId, final int sequenceNumber) {
    // EXISTS yields one row holding 0 or 1, so the Flow emits false or true. The null branches are
    // reached only if the cursor comes back empty or the value is NULL.
    final String _sql = "SELECT EXISTS(SELECT * FROM LapEvent WHERE racerId = ? AND sequenceNumber = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, racerId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sequenceNumber);
    return CoroutinesRoom.createFlow(database, false, new String[] {"LapEvent"}, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final Boolean _result;
          if (_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp == null) {
              _result = null;
            } else {
              _result = _tmp != 0;
            }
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

}
