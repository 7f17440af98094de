/*
 * Declares a Room database whose one DAO, UartDao, is reached through q().
 */
package no.nordicsemi.android.uart.db

import androidx.room.RoomDatabase
import app.uart.db.UartDao

abstract class ConfigurationsDatabase : RoomDatabase() {
    abstract fun q(): UartDao
}
