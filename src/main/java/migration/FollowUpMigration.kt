package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Schema step 2·index+2 → 2·index+3 of ZalmeNiaDatabase (2→3, 4→5, 6→7). Its SQL is not known.
 */
class FollowUpMigration(index: Int) : Migration(2 * index + 2, 2 * index + 3) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
