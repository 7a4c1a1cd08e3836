package db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One downloaded offline resource pack: its id, name, version, notes, where it was saved and when. */
@Entity(tableName = "offline_resource_table")
data class GarveFenEntity(
    @PrimaryKey val resourceId: Int,
    val resourceName: String,
    val resourceVersion: Int,
    val versionContent: String,
    val savePath: String,
    val updateTime: String
)
