/*
 * Persists Driver rows and exposes them as Flows through Room. Converters turns each Driver's UUID
 * into a string on every write and every lookup, and back into a UUID on every read, so that
 * string is the key stored in the table. insert and update each open their own transaction around
 * one statement from the adapters built in the constructor. The three observe methods return Flows
 * that re-query whenever the Driver table changes. Rows with removed set are filtered out of the
 * two list queries but not out of observeById.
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

import app.data.converter.Converters;

import app.data.entity.Driver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class DriverDaoImpl implements DriverDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter insertionAdapter;

  public final EntityDeletionOrUpdateAdapter updateAdapter;

  /**
   * Shared by both adapters and all three queries, so writes and lookups convert UUIDs in the same
   * way.
   */
  public final Converters converters = new Converters();

  public DriverDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter(database) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a Driver whose driverId clashes with an existing unique or key
        // value replaces that row instead of failing. There is no nullif on the id, so the
        // converted UUID string is written as given.
        return "INSERT OR REPLACE INTO `Driver` (`driverId`,`name`,`tpId`,`selected`,`removed`,`list`) VALUES (?,?,?,?,?,?)";
      }

      // Parameters 1 to 6 follow the column order above. selected and removed are stored as 1 or
      // 0, which is what the selected and NOT removed conditions in the queries test.
      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final Driver entity = (Driver) item;
        final String _tmp = converters.uuidToString(entity.driverId);
        // The id is bound with no null branch; name is the only column in this statement that is
        // ever bound as NULL.
        statement.bindString(1, _tmp);
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        statement.bindLong(3, entity.tpId);
        final int _tmp_1 = entity.selected ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2 = entity.removed ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.list);
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter(database) {
      @Override
      public String createQuery() {
        // With UPDATE OR ABORT, a constraint violation throws and the surrounding transaction
        // rolls back. The row is matched on driverId, converted the same way as for inserts.
        return "UPDATE OR ABORT `Driver` SET `driverId` = ?,`name` = ?,`tpId` = ?,`selected` = ?,`removed` = ?,`list` = ? WHERE `driverId` = ?";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final Object item) {
        final Driver entity = (Driver) item;
        final String _tmp = converters.uuidToString(entity.driverId);
        statement.bindString(1, _tmp);
        if (entity.name == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.name);
        }
        statement.bindLong(3, entity.tpId);
        final int _tmp_1 = entity.selected ? 1 : 0;
        statement.bindLong(4, _tmp_1);
        final int _tmp_2 = entity.removed ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        statement.bindLong(6, entity.list);
        final String _tmp_3 = converters.uuidToString(entity.driverId);
        // The WHERE value is a second conversion of the same id, so an update never moves a row to
        // a new key. A driver whose id has no row changes nothing.
        statement.bindString(7, _tmp_3);
      }
    };
  }

  /**
   * Room runs the callable as a transactional write because of the true flag.
   * setTransactionSuccessful is reached only if the statement did not throw; otherwise
   * endTransaction rolls back and the exception reaches the calling coroutine.
   */
  @Override
  public Object insert(final Driver driver, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          insertionAdapter.insert(driver);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Rewrites all six columns of the matching row. Passing a Driver with removed set hides it from
   * observeAll and observeSelectedByList while keeping the row, which observeById still returns.
   */
  @Override
  public Object update(final Driver driver, final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        database.beginTransaction();
        try {
          updateAdapter.handle(driver);
          database.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          database.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Flow<List<Driver>> observeAll() {
    // Rows with removed set are left out. The rest are sorted by list number and then by name in
    // ascending order, so all drivers of list 1 come before those of list 2.
    final String _sql = "SELECT * FROM Driver WHERE NOT removed ORDER BY list, name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Driver"}, new Callable<List<Driver>>() {
      @Override
      public List<Driver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tpId");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
          // Sized from the row count; an empty result yields an empty list, not null.
          final List<Driver> _result = new ArrayList<Driver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Driver _item;
            final UUID _tmpDriverId;
            final String _tmp;
            // A NULL id is handed to uuidFromString as null, and the result depends on Converters.
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDriverId);
            }
            _tmpDriverId = converters.uuidFromString(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpTpId;
            _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
            final boolean _tmpSelected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp_1 != 0;
            final boolean _tmpRemoved;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_2 != 0;
            final int _tmpList;
            _tmpList = _cursor.getInt(_cursorIndexOfList);
            _item = new Driver(_tmpDriverId,_tmpName,_tmpTpId,_tmpSelected,_tmpRemoved,_tmpList);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      public void finalize() {
        // Hands the pooled query back once the Flow's callable is collected; until then the same
        // bound query serves every re-run.
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<Driver>> observeSelectedByList(final int list) {
    // Returns only drivers that are selected, not removed, and in the given list. For example,
    // list = 2 yields the selected, non-removed drivers of list 2 sorted by name.
    final String _sql = "SELECT * FROM Driver WHERE NOT removed AND selected AND list = ? ORDER BY list, name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, list);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Driver"}, new Callable<List<Driver>>() {
      @Override
      public List<Driver> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tpId");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
          final List<Driver> _result = new ArrayList<Driver>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Driver _item;
            final UUID _tmpDriverId;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDriverId);
            }
            _tmpDriverId = converters.uuidFromString(_tmp);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpTpId;
            _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
            final boolean _tmpSelected;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp_1 != 0;
            final boolean _tmpRemoved;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_2 != 0;
            final int _tmpList;
            _tmpList = _cursor.getInt(_cursorIndexOfList);
            _item = new Driver(_tmpDriverId,_tmpName,_tmpTpId,_tmpSelected,_tmpRemoved,_tmpList);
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

  /**
   * Unlike the list queries, this one does not filter on removed. The id is converted to a string
   * once, when the Flow is built, and the Flow emits null while no row has that id.
   */
  @Override
  public Flow<Driver> observeById(final UUID driverId) {
    final String _sql = "SELECT * FROM Driver WHERE driverId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final String _tmp = converters.uuidToString(driverId);
    _statement.bindString(_argIndex, _tmp);
    return CoroutinesRoom.createFlow(database, false, new String[] {"Driver"}, new Callable<Driver>() {
      @Override
      public Driver call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false);
        try {
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driverId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTpId = CursorUtil.getColumnIndexOrThrow(_cursor, "tpId");
          final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
          final int _cursorIndexOfRemoved = CursorUtil.getColumnIndexOrThrow(_cursor, "removed");
          final int _cursorIndexOfList = CursorUtil.getColumnIndexOrThrow(_cursor, "list");
          final Driver _result;
          // Only the first row is mapped; with no match the result stays null.
          if (_cursor.moveToFirst()) {
            final UUID _tmpDriverId;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDriverId)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDriverId);
            }
            _tmpDriverId = converters.uuidFromString(_tmp_1);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final int _tmpTpId;
            _tmpTpId = _cursor.getInt(_cursorIndexOfTpId);
            final boolean _tmpSelected;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSelected);
            _tmpSelected = _tmp_2 != 0;
            final boolean _tmpRemoved;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemoved);
            _tmpRemoved = _tmp_3 != 0;
            final int _tmpList;
            _tmpList = _cursor.getInt(_cursorIndexOfList);
            _result = new Driver(_tmpDriverId,_tmpName,_tmpTpId,_tmpSelected,_tmpRemoved,_tmpList);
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
