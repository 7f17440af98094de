/*
 * Holds one reusable UPDATE statement that sets a lap event's status by id; status is bound first,
 * then id.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class LapEventUpdateAdapter extends SharedSQLiteStatement {
  public LapEventUpdateAdapter(RoomDatabase database) {
    super(database);
  }

  @Override
  public String createQuery() {
    return "UPDATE LapEvent SET status = ? WHERE lapEventId = ?";
  }
}
