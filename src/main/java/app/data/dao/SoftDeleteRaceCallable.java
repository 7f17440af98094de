/*
 * Soft-deletes one Race row for RaceDao.softDeleteRace. call acquires the shared deleted-update
 * statement, binds newDeleted, which the only constructor fixes to true (stored as 1), and the
 * race id, then runs the update in a transaction. The finally block ends the transaction and
 * releases the statement even on failure. The row stays in the table.
 */
package app.data.dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class SoftDeleteRaceCallable implements Callable<Unit> {
   public final RaceDao dao;
   public final boolean newDeleted;
   public final long raceId;

   @Override
   public Unit call() throws Exception {
      SupportSQLiteStatement _stmt = this.dao.deletedUpdateQuery.acquire();
      _stmt.bindLong(1, (long)(this.newDeleted ? 1 : 0));
      _stmt.bindLong(2, this.raceId);
      this.dao.__db.beginTransaction();

      Unit _unit;
      try {
         _stmt.executeUpdateDelete();
         this.dao.__db.setTransactionSuccessful();
         _unit = Unit.INSTANCE;
      } finally {
         this.dao.__db.endTransaction();
         this.dao.deletedUpdateQuery.release(_stmt);
      }

      return _unit;
   }

   public SoftDeleteRaceCallable(RaceDao dao, long raceId) {
      this.dao = dao;
      this.newDeleted = true;
      this.raceId = raceId;
   }
}
