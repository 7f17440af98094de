/*
 * Holds the reusable statement that sets one race's endTime by raceId; RaceDao.updateEndTime
 * binds, runs and releases it.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RaceEndTimeUpdateQuery extends SharedSQLiteStatement {
   public RaceEndTimeUpdateQuery(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "UPDATE Race SET endTime = ? WHERE raceId = ?";
   }
}
