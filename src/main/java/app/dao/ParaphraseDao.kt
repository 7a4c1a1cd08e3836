/*
 * Room DAO declaring no query methods; Room generates the implementing class.
 */
package app.dao

import androidx.room.Dao

@Dao
interface ParaphraseDao
