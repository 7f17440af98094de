/*
 * Abstract Room database that exposes five DAO accessors: two for drivers and one each for
 * configurations, racers and history records.
 */
package com.prinoto.lapmonitormodule.data.db

import androidx.room.RoomDatabase
import app.data.dao.ConfigDao
import app.data.dao.DriverDao
import app.data.dao.DriverDao2
import app.data.dao.HistoryDao
import app.data.dao.RacerDao

abstract class ZalmeNiaDatabase : RoomDatabase(){
	abstract fun driverDao(): DriverDao
	abstract fun driverDao2(): DriverDao2
	abstract fun configDao(): ConfigDao
	abstract fun racerDao(): RacerDao
	abstract fun historyDao(): HistoryDao
}
