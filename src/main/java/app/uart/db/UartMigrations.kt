package app.uart.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** The UART configuration database's migration; its schema is not in this program. */
object UartMigrations {
    val migration: Migration = object : Migration(1, 2) {
        override fun migrate(db: SupportSQLiteDatabase) {}
    }
}
