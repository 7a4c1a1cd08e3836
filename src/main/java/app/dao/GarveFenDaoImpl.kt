package app.dao

import androidx.room.RoomDatabase

/**
 * The DAO of the offline_resource_table (the downloaded resource packs), as Room builds it over
 * [database]; the loader runs its query on [database] itself.
 */
class GarveFenDaoImpl(@JvmField val database: RoomDatabase) : ExtraDao
