/*
 * Holds the reusable statement that sets one race's startTime by raceId; RaceDao.updateStartTime
 * binds, runs and releases it.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RaceStartTimeUpdateQuery extends SharedSQLiteStatement {
   public RaceStartTimeUpdateQuery(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "UPDATE Race SET startTime = ? WHERE raceId = ?";
   }
}
