/*
 * Holds the reusable statement that writes one race's state code by raceId; RaceDao.updateState
 * binds, runs and releases it.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RaceStateUpdateQuery extends SharedSQLiteStatement {
   public RaceStateUpdateQuery(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "UPDATE Race SET state = ? WHERE raceId = ?";
   }
}
