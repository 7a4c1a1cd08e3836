package db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One offline exam (paper) record made while offline, kept as its JSON [record] until it is synced. */
@Entity(tableName = "exam_record_table")
data class ExamRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val record: String
)
