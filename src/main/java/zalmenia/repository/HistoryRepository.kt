/*
 * Holds a HistoryDao, exposed as lapEventDao, and has no other members.
 */
package zalmenia.repository

import app.data.dao.HistoryDao

class HistoryRepository(val lapEventDao: HistoryDao)
