/*
 * Pairs a ConfigDao with SharedPreferences, both exposed as public properties.
 */
package zalmenia.repository

import android.content.SharedPreferences
import app.data.dao.ConfigDao

class ConfigRepository(val configurationDao: ConfigDao, val sharedPreferences: SharedPreferences)
