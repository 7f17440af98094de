/*
 * Binds a LapEvent's four values and its id to an INSERT OR ABORT statement, so a constraint
 * conflict throws; nullif sends an id of 0 as NULL.
 */
package app.data.dao;

import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.EntityInsertionAdapter;

import app.data.entity.LapEvent;

public final class LapEventInsertionAdapter extends EntityInsertionAdapter {
  public LapEventInsertionAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "INSERT OR ABORT INTO `LapEvent` (`racerId`,`sequenceNumber`,`timestamp`,`status`,`lapEventId`) VALUES (?,?,?,?,nullif(?, 0))";
  }

  @Override
  public void bind(SupportSQLiteStatement statement, Object item) {
    final LapEvent entity = (LapEvent) item;
    statement.bindLong(1, entity.racerId);
    statement.bindLong(2, entity.sequenceNumber);
    statement.bindLong(3, entity.timestamp);
    statement.bindLong(4, entity.status);
    statement.bindLong(5, entity.lapEventId);
  }
}
