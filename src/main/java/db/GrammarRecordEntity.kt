package db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One grammar study-time record made while offline, kept as its JSON [record] until it is synced. */
@Entity(tableName = "grammar_record_table")
data class GrammarRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val record: String
)
