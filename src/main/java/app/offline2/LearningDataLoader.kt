/*
 * Produces learning data for three cases keyed by kind and hands the result to the TaskEmitter in
 * subscribe. Kind 0 builds four fixed learning-path cards from an app name. Kind 1 reads a cached
 * grammar JSON list from MMKV into a ResponseData. Any other kind reads three Room tables in turn
 * (grammar, exam and course-question records) and gathers their record strings into one
 * ResponseData. Each table read acquires, maps and releases its own query before the next one
 * starts, and the combined result is emitted once, followed by complete, only after all three
 * reads succeed.
 */
package app.offline2

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.dao.ExamRecordDaoImpl
import app.dao.GrammarDaoImpl
import app.dao.QuestionRecordDaoImpl
import app.offline.GarveFenStore
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import db.ExamRecordEntity
import db.GrammarRecordEntity
import db.QuestionRecordEntity
import jsonpath.JsonUtils
import jsonpath.ResponseData
import stream.EmitterSource
import stream.TaskEmitter
import emitters.Emitters

/**
 * 学习数据加载器
 *
 * - kind 0 → [ArrayList]<[HashMap]<[String], [Any]>> 学习路径卡片列表
 * - kind 1 → 从本地缓存读取语法数据
 * - 否则 → [ResponseData] 带有从数据库收集的语法、试卷和题目记录
 */
class LearningDataLoader private constructor(
    @JvmField val kind: Int,
    @JvmField val payload: Any,
) : EmitterSource {

    /** 学习路径卡片列表 */
    constructor(appName: String) : this(0, appName)

    /** 获取离线数据 */
    constructor(viewModel: GarveFenStore) : this(2, viewModel)

    /**
     * A failed cast, a missing column or a database error escapes before emit, so the emitter
     * receives neither a value nor completion.
     */
    @Throws(Exception::class)
    override fun subscribe(emitter: TaskEmitter) {
        when (kind) {
            0 -> {
                // 获取学习资源
                val appName = payload as String
                // Cards keep list order and get ids "1" to "4" by index. The index also selects
                // icon, color and subtitle, so reordering the titles changes which extras each
                // title gets.
                val learnPathList = ArrayList<HashMap<String, Any>>().apply {
                    listOf(
                        "闯关题库",
                        "历年真题",
                        "模拟题库",
                        "${appName}必背1000词",
                    ).forEachIndexed { index, title ->
                        add(HashMap<String, Any>().apply {
                            put("title", title)
                            when (index) {
                                0 -> {
                                    put("id", "1")
                                    put("icon", com.zenbemex.sakura.R.drawable.learn_path1_icon)
                                    // All four cards set isFree to false.
                                    put("isFree", false)
                                    put("smallTitle", "")
                                    // Colors are stored as "#RRGGBB" strings, not as parsed color
                                    // ints.
                                    put("color", "#FFB22F")
                                }

                                1 -> {
                                    put("id", "2")
                                    put("icon", com.zenbemex.sakura.R.drawable.learn_path2_icon)
                                    put("isFree", false)
                                    // Only the second and third cards get a non-empty smallTitle.
                                    // The first and fourth store an empty string rather than
                                    // leaving the key out.
                                    put("smallTitle", "（含听力）")
                                    put("color", "#FF2F90")
                                }

                                2 -> {
                                    put("id", "3")
                                    put("icon", com.zenbemex.sakura.R.drawable.learn_path3_icon)
                                    put("isFree", false)
                                    put("smallTitle", "（含听力）")
                                    put("color", "#00ABFF")
                                }

                                3 -> {
                                    put("id", "4")
                                    put("icon", com.zenbemex.sakura.R.drawable.learn_path4_icon)
                                    put("isFree", false)
                                    put("smallTitle", "")
                                    put("color", "#21D486")
                                }
                            }
                        })
                    }
                }
                val impl = emitter as Emitters.EmitterImpl
                impl.emit(learnPathList)
                impl.complete()
            }

            1 -> {
                // 从本地存储获取语法数据
                val jsonObject = payload as ResponseData
                // A result with rtCode "0000" is emitted even when no grammar JSON is stored, and
                // in that case its out list stays unset.
                val newJsonObject = ResponseData(null)
                newJsonObject.rtCode = "0000"
                val lexiconId = jsonObject.getInPojo("lexiconId")?.toString() ?: ""
                val typeId = jsonObject.getInPojo("typeId")?.toString() ?: ""
                // Key order here is lexiconId then typeId. For example, lexiconId "7" and typeId
                // "3" give "grammar_7_3", and a missing field leaves an empty part, as in
                // "grammar__3".
                val id = lexiconId + "_" + typeId
                val mkv: MMKV = MMKV.mmkvWithID("grammar_offline_resource")
                val string = mkv.decodeString("grammar_$id", "")
                if (!string.isNullOrEmpty()) {
                    LogUtils.d("取出的数据：$string")
                    newJsonObject.setOutList(JsonUtils.parseList(string))
                }
                val impl = emitter as Emitters.EmitterImpl
                impl.emit(newJsonObject)
                impl.complete()
            }

            else -> {
                // 获取离线数据
                val viewModel = payload as GarveFenStore
                // This single ResponseData collects up to three in-pojo lists, and its rtCode is
                // set only after all three reads have finished.
                val jsonObject = ResponseData(null)
                // 获取语法记录
                val grammarDao = viewModel.database.grammarDao() as GrammarDaoImpl
                val grammarQuery = RoomSQLiteQuery.acquire("select * from grammar_record_table", 0)
                // The same suspending-transaction check comes before each of the three blocking
                // reads.
                grammarDao.database.assertNotSuspendingTransaction()
                val grammarCursor: Cursor = DBUtil.query(grammarDao.database, grammarQuery, false, null)
                // try is used as an expression: the list built inside becomes its value. finally
                // closes the cursor and returns the query to Room's pool whether mapping succeeds
                // or throws.
                val grammarRecords = try {
                    val idIndex = CursorUtil.getColumnIndexOrThrow(grammarCursor, "id")
                    val recordIndex = CursorUtil.getColumnIndexOrThrow(grammarCursor, "record")
                    val entities = ArrayList<GrammarRecordEntity>(grammarCursor.count)
                    while (grammarCursor.moveToNext()) {
                        entities.add(
                            GrammarRecordEntity(
                                grammarCursor.getInt(idIndex),
                                grammarCursor.getString(recordIndex)
                            )
                        )
                    }
                    entities
                } finally {
                    grammarCursor.close()
                    grammarQuery.release()
                }
                // Only the record column is carried forward, and the row ids are dropped.
                val grammarRecordList: MutableList<String> = mutableListOf()
                grammarRecords.forEach {
                    grammarRecordList.add(it.record)
                }
                // An empty table leaves grammarTime absent rather than set to an empty list, so a
                // missing key means no rows.
                if (grammarRecordList.isNotEmpty())
                    jsonObject.setInPojo("grammarTime", grammarRecordList)
                // 获取试卷
                val examRecordDao = viewModel.database.examRecordDao() as ExamRecordDaoImpl
                val examQuery = RoomSQLiteQuery.acquire("select * from exam_record_table", 0)
                examRecordDao.database.assertNotSuspendingTransaction()
                val examCursor: Cursor = DBUtil.query(examRecordDao.database, examQuery, false, null)
                // Exam rows use the same id and record column layout as grammar rows, and the
                // entity constructor takes id first and record second.
                val examRecords = try {
                    val idIndex = CursorUtil.getColumnIndexOrThrow(examCursor, "id")
                    val recordIndex = CursorUtil.getColumnIndexOrThrow(examCursor, "record")
                    val entities = ArrayList<ExamRecordEntity>(examCursor.count)
                    while (examCursor.moveToNext()) {
                        entities.add(
                            ExamRecordEntity(
                                examCursor.getInt(idIndex),
                                examCursor.getString(recordIndex)
                            )
                        )
                    }
                    entities
                } finally {
                    examCursor.close()
                    examQuery.release()
                }
                val papers: MutableList<String> = mutableListOf()
                examRecords.forEach {
                    papers.add(it.record)
                }
                // papers is set only when exam_record_table has at least one row.
                if (papers.isNotEmpty()) jsonObject.setInPojo("papers", papers)
                // 获取课程题目记录
                val questionRecordDao = viewModel.database.questionRecordDao() as QuestionRecordDaoImpl
                // Course-question records come from curse_question_record_table, read with the
                // same cursor, mapping and release steps as the two tables above.
                val questionQuery =
                    RoomSQLiteQuery.acquire("select * from curse_question_record_table", 0)
                questionRecordDao.database.assertNotSuspendingTransaction()
                val questionCursor: Cursor =
                    DBUtil.query(questionRecordDao.database, questionQuery, false, null)
                val questionRecords = try {
                    val idIndex = CursorUtil.getColumnIndexOrThrow(questionCursor, "id")
                    val recordIndex = CursorUtil.getColumnIndexOrThrow(questionCursor, "record")
                    val entities = ArrayList<QuestionRecordEntity>(questionCursor.count)
                    while (questionCursor.moveToNext()) {
                        entities.add(
                            QuestionRecordEntity(
                                questionCursor.getInt(idIndex),
                                questionCursor.getString(recordIndex)
                            )
                        )
                    }
                    entities
                } finally {
                    questionCursor.close()
                    questionQuery.release()
                }
                val baseQuestions: MutableList<String> = mutableListOf()
                questionRecords.forEach {
                    baseQuestions.add(it.record)
                }
                if (baseQuestions.isNotEmpty())
                    // baseQuestions is likewise left out for an empty table. If all three tables
                    // are empty, the result holds only rtCode "0000".
                    jsonObject.setInPojo("baseQuestions", baseQuestions)
                jsonObject.rtCode = "0000"
                val impl = emitter as Emitters.EmitterImpl
                // One emit carries all three lists. A failure in a later read stops before this
                // point, and the lists already gathered are discarded.
                impl.emit(jsonObject)
                impl.complete()
            }
        }
    }
}
