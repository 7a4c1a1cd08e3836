/*
 * Room DAO interface with no queries; Room generates its implementation.
 */
package app.dao

import androidx.room.Dao

@Dao
interface ExtraDao
