package migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Schema step 2·index+1 → 2·index+2 of ZalmeNiaDatabase (1→2, 3→4, 5→6). Its SQL is not known.
 */
class UpgradeMigration(index: Int) : Migration(2 * index + 1, 2 * index + 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
    }
}
