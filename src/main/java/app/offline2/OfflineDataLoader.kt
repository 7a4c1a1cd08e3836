/*
 * Handles two offline-resource jobs selected by kind and reports through the TaskEmitter in
 * subscribe. Kind 0 looks up one cached paper JSON object in MMKV and emits it as a ResponseData
 * map. Any other kind maps a book name to a resource file and splits the file's nested unit,
 * course and level JSON into separately keyed MMKV entries. It then trims each stored layer out of
 * its parent, writes the trimmed tree, deletes the file and emits true. The split works from the
 * inside out: questions are stored before they are removed from a level, and a course is stored
 * with its trimmed levels before those levels are removed.
 */
package app.offline2

import app.login.OfflineCache
import app.util.getTypedValue
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.MyApplication
import jsonpath.JsonUtils
import jsonpath.ResponseData
import stream.EmitterSource
import stream.TaskEmitter
import emitters.Emitters
import common.FileUtils
import java.io.File

/**
 * 离线资源本地数据加载器
 *
 * - kind 0 → 从本地缓存读取试卷数据
 * - 否则 → 拆分单元课本 JSON 文件并写入本地缓存，完成后删除该文件
 */
class OfflineDataLoader private constructor(
    @JvmField val kind: Int,
    @JvmField val payload: Any,
) : EmitterSource {

    /** 单元课本数据拆分 */
    constructor(unitCode: String) : this(1, unitCode)

    /**
     * An exception from parsing, MMKV or file reading escapes before emit, so a failed split emits
     * no true value.
     */
    @Throws(Exception::class)
    override fun subscribe(emitter: TaskEmitter) {
        when (kind) {
            0 -> {
                // 从本地存储获取试卷数据
                val jsonObject = payload as ResponseData
                val newJsonObject = ResponseData(null)
                // Success is reported even when no cached paper exists, and in that case the out
                // pojo is left unset.
                newJsonObject.rtCode = "0000"
                val paperType = jsonObject.getInPojo("paperType")?.toString() ?: ""
                val lexiconId = jsonObject.getInPojo("lexiconId")?.toString() ?: ""
                val paperId = jsonObject.getInPojo("paperId")?.toString() ?: ""
                // The key has three parts. For example, paperType "2", lexiconId "7" and paperId
                // "15" give "paper_2_7_15", a longer form than the two-part "paper_2_7" list key
                // used in the same "paper_offline_resource" store.
                val id = paperType + "_" + lexiconId + "_" + paperId
                val mkv: MMKV = MMKV.mmkvWithID("paper_offline_resource")
                val string = mkv.decodeString("paper_$id", "")
                if (!string.isNullOrEmpty()) {
                    LogUtils.d("取出的数据：$string")
                    // The cached string is parsed as one map into the out pojo, whereas the paper
                    // list loader parses a list into the out list.
                    newJsonObject.setOutPojo(JsonUtils.parseMap(string))
                }
                val impl = emitter as Emitters.EmitterImpl
                impl.emit(newJsonObject)
                impl.complete()
            }

            else -> {
                // 单元课本数据拆分
                val bookId = payload as String
                // bookId is matched against resolved string resources, so it must equal the text
                // of one of them exactly. For example, the text of app_book_en_s2 selects resource
                // "12", and any other name gives "".
                var filePath: String = when (bookId) {
                    MyApplication.getAppContext()
                        .getString(R.string.app_book_en1) -> OfflineCache.resourceFileName("1")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_en2) -> OfflineCache.resourceFileName("2")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_en_s2) -> OfflineCache.resourceFileName("12")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_en_s3) -> OfflineCache.resourceFileName("13")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_en_s4) -> OfflineCache.resourceFileName("14")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_zh1) -> OfflineCache.resourceFileName("15")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_zh2) -> OfflineCache.resourceFileName("16")

                    MyApplication.getAppContext()
                        .getString(R.string.app_book_zh3) -> OfflineCache.resourceFileName("17")

                    else -> ""
                }
                // An unknown book or a missing file still falls through to emit(true), so true
                // does not mean anything was written.
                if (filePath.isNotEmpty()) {
                    val fileTemp = File(filePath)
                    if (fileTemp.exists()) {
                        val json = File(filePath).readText()
                        // If parsing returns null, nothing is written to MMKV, yet the file is
                        // still deleted below.
                        val data = JsonUtils.parseList(json)
                        if (data != null) {
                            val mkv: MMKV = MMKV.mmkvWithID("unit_course_offline_resource")
                            data.forEach { item ->
                                if (item is HashMap<*, *>) {
                                    val unitItem = item as MutableMap<String, Any>
                                    val levels = unitItem["courses"]
                                    if (levels is List<*>) {
                                        levels.forEach { course ->
                                            if (course is HashMap<*, *>) {
                                                val courseItem = course as MutableMap<String, Any>
                                                val courseId = courseItem.getTypedValue("courseId", "")
                                                val levels = courseItem["levels"]
                                                // unitName is copied from the unit onto each course
                                                // before serialization, so every stored course entry
                                                // and the final book tree carry their unit's name.
                                                courseItem["unitName"] =
                                                    unitItem.getTypedValue("unitName", "")
                                                if (levels is List<*>) {
                                                    levels.forEach { level ->
                                                        if (level is HashMap<*, *>) {
                                                            val levelItem =
                                                                level as MutableMap<String, Any>
                                                            val questions = levelItem["questions"]
                                                            // Level keys have three parts. For example, bookId
                                                            // "B", courseId "c1" and level id 5 give
                                                            // "unit_course_B_c1_5", and a level with no id
                                                            // renders as "B_c1_null" through the string
                                                            // template.
                                                            val unitId =
                                                                "${bookId}_${courseId}_${levelItem["id"]}"
                                                            val jsonStr = JsonUtils.toJson(questions)
                                                            LogUtils.d("${unitId}:$jsonStr")
                                                            mkv.encode("unit_course_$unitId", jsonStr)
                                                            // Questions are removed only after they are stored,
                                                            // which keeps them out of the course entry written
                                                            // next.
                                                            levelItem.remove("questions")
                                                        }
                                                    }
                                                }
                                                // The course key has one part fewer than the level
                                                // keys, for example "unit_course_B_c1", and a course
                                                // without courseId falls back to "B_".
                                                val unitId = "${bookId}_${courseId}"
                                                val jsonStr = JsonUtils.toJson(courseItem)
                                                LogUtils.d("${unitId}:$jsonStr")
                                                mkv.encode("unit_course_$unitId", jsonStr)
                                                // levels is removed after the course is written, so
                                                // the course entry keeps its levels without
                                                // questions, while the book entry below holds
                                                // courses without levels.
                                                courseItem.remove("levels")
                                            }
                                        }
                                    }
                                }
                            }
                            val jsonStr = JsonUtils.toJson(data)
                            LogUtils.d("${bookId}:$jsonStr")
                            // The book-level entry holds the whole unit list, now stripped of
                            // levels and questions, under "unit_course_" followed by bookId.
                            mkv.encode("unit_course_${bookId}", jsonStr)
                        }
                        // The source file is deleted once it has been read, so a later call for
                        // the same book finds no file, skips writing and still emits true.
                        FileUtils.delete(fileTemp)
                    }
                }

                val impl = emitter as Emitters.EmitterImpl
                impl.emit(true)
                impl.complete()
            }
        }
    }
}
