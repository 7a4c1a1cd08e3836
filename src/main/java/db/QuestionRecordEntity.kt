package db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** One offline course-question answer record made while offline, kept as its JSON [record] until it is synced. */
@Entity(tableName = "curse_question_record_table")
data class QuestionRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val record: String
)
