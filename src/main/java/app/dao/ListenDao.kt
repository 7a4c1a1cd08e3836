/*
 * Empty Room DAO interface; Room supplies the generated implementation class.
 */
package app.dao

import androidx.room.Dao

@Dao
interface ListenDao
