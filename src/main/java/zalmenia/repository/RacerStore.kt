/*
 * Holds a RacerDao as a public property and has no other members.
 */
package zalmenia.repository

import app.data.dao.RacerDao

class RacerStore(val racerDao: RacerDao)
