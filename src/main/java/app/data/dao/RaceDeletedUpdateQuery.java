/*
 * Holds the reusable statement that writes one race's deleted flag by raceId;
 * SoftDeleteRaceCallable binds it with 1.
 */
package app.data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class RaceDeletedUpdateQuery extends SharedSQLiteStatement {
   public RaceDeletedUpdateQuery(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "UPDATE Race SET deleted = ? WHERE raceId = ?";
   }
}
