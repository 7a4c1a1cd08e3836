/*
 * Serves one of three local data jobs, chosen by the kind fixed at construction, and pushes the
 * result into the TaskEmitter given to subscribe. Kind 0 turns a cached JSON string from MMKV into
 * a ResponseData list. Kind 1 reads every row of offline_resource_table through the Room DAO held
 * by the activity. Any other kind adds stored watch duration and play position, in place, to a
 * list of video maps. Each branch casts payload to the type its kind was paired with, and on
 * success it emits one value and then completes.
 */
package app.offline2

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import app.dao.GarveFenDaoImpl
import app.util.getTypedValue
import com.blankj.utilcode.util.LogUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.ui.garveFen.activity.GarveFenManagerActivity
import db.GarveFenEntity
import com.xiao.nicevideoplayer.NiceUtil
import jsonpath.JsonUtils
import jsonpath.ResponseData
import stream.EmitterSource
import stream.TaskEmitter
import emitters.Emitters
import cache.CacheKeyUtils

/**
 * 离线资源本地数据加载器
 *
 * - kind 0 → 从本地缓存读取试卷列表
 * - kind 1 → 从数据库读取离线资源列表
 * - 否则 → 为视频列表补充已学习时长与进度
 */
class GarveFenLoader private constructor(
    @JvmField val kind: Int,
    @JvmField val payload: Any,
) : EmitterSource {

    /** 离线资源列表 */
    constructor(viewModel: GarveFenManagerActivity) : this(1, viewModel)

    /** 视频成员修订 */
    constructor(courseRes: ArrayList<MutableMap<String, Any>>) : this(2, courseRes)

    /**
     * An exception from a cast, a column lookup or MMKV propagates out of subscribe, and then
     * neither emit nor complete runs for that call.
     */
    @Throws(Exception::class)
    override fun subscribe(emitter: TaskEmitter) {
        when (kind) {
            0 -> {
                // 从本地存储获取试卷列表
                val jsonObject = payload as ResponseData
                // A fresh ResponseData with rtCode "0000" is emitted even when nothing is cached,
                // so an empty cache reads as success with no out list rather than as an error.
                val newJsonObject = ResponseData(null)
                newJsonObject.rtCode = "0000"
                val lexiconId = jsonObject.getInPojo("lexiconId")?.toString() ?: ""
                val paperType = jsonObject.getInPojo("paperType")?.toString() ?: ""
                // The key is paperType, an underscore, then lexiconId. For example, paperType "2"
                // and lexiconId "7" give "2_7", which is looked up as "paper_2_7". A missing field
                // becomes an empty string, so if both are missing the key is "paper__".
                val id = paperType + "_" + lexiconId
                val mkv: MMKV = MMKV.mmkvWithID("paper_offline_resource")
                val string = mkv.decodeString("paper_$id", "")
                // isNullOrEmpty covers both the "" default and a null result from decodeString,
                // and in either case the out list stays unset.
                if (!string.isNullOrEmpty()) {
                    LogUtils.d("取出的数据：$string")
                    newJsonObject.setOutList(JsonUtils.parseList(string))
                }
                // The emitter is cast to the concrete Emitters.EmitterImpl, so passing any other
                // TaskEmitter implementation throws ClassCastException here before anything is
                // emitted.
                val impl = emitter as Emitters.EmitterImpl
                impl.emit(newJsonObject)
                impl.complete()
            }

            1 -> {
                // 从数据库读取离线资源列表
                val viewModel = payload as GarveFenManagerActivity
                val offlineDao = viewModel.offlineDao
                // When the activity has no DAO, the branch emits an empty list instead of failing.
                val returnBean: ArrayList<GarveFenEntity> = if (offlineDao != null) {
                    val daoImpl = offlineDao as GarveFenDaoImpl
                    // Reads the whole table by hand. The column names and the constructor argument
                    // order below must match GarveFenEntity, and a renamed column makes
                    // getColumnIndexOrThrow throw.
                    val query = RoomSQLiteQuery.acquire("SELECT * FROM offline_resource_table", 0)
                    // This is Room's check that a blocking read is not made from inside a
                    // suspending transaction, and it throws if one is.
                    daoImpl.database.assertNotSuspendingTransaction()
                    val cursor: Cursor = DBUtil.query(daoImpl.database, query, false, null)
                    try {
                        val resourceIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resourceId")
                        val resourceNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "resourceName")
                        val resourceVersionIndex =
                            CursorUtil.getColumnIndexOrThrow(cursor, "resourceVersion")
                        val versionContentIndex =
                            CursorUtil.getColumnIndexOrThrow(cursor, "versionContent")
                        val savePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "savePath")
                        val updateTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updateTime")
                        // cursor.count only presizes the list. Rows are added as moveToNext walks
                        // forward from the position before the first row, and an empty table
                        // yields an empty list.
                        val entities = ArrayList<GarveFenEntity>(cursor.count)
                        while (cursor.moveToNext()) {
                            entities.add(
                                GarveFenEntity(
                                    cursor.getInt(resourceIdIndex),
                                    cursor.getString(resourceNameIndex),
                                    cursor.getInt(resourceVersionIndex),
                                    cursor.getString(versionContentIndex),
                                    cursor.getString(savePathIndex),
                                    cursor.getString(updateTimeIndex)
                                )
                            )
                        }
                        entities
                    } finally {
                        // The cursor is closed and the pooled RoomSQLiteQuery is released in
                        // finally, so both are freed even when getColumnIndexOrThrow or a column
                        // read throws.
                        cursor.close()
                        query.release()
                    }
                } else {
                    ArrayList()
                }
                val impl = emitter as Emitters.EmitterImpl
                impl.emit(returnBean)
                impl.complete()
            }

            else -> {
                // 获取视频信息
                val courseRes = payload as ArrayList<MutableMap<String, Any>>
                // The duration lookup key is derived from the full URL built below, so a different
                // prefix or path gives a different key and falls back to the zero default.
                val mkv = MMKV.mmkvWithID("video_duration_file")
                courseRes.forEach { item ->
                    val videoPath =
                        "https://media.example" + item.getTypedValue("videoPath", "")
                    val movieId = CacheKeyUtils.cacheKey(videoPath)
                    val duration = mkv.decodeLong(movieId, 0L)
                    // Zero is also the default for a missing key, so an unwatched video keeps its
                    // map without isStartLearn, duration or progress, and readers see those keys
                    // as absent.
                    if (duration != 0L) {
                        LogUtils.d("duration$duration")
                        item["isStartLearn"] = true
                        item["duration"] = duration
                        // The progress value comes from the player utility, looked up with the
                        // same URL string that produced the duration key.
                        item["progress"] =
                            NiceUtil.getSavedPlayPosition(
                                MyApplication.getAppContext(),
                                videoPath
                            )
                    }
                }
                // 返回修订后的数据列表
                val impl = emitter as Emitters.EmitterImpl
                // The emitted list is the same instance the caller passed in, mutated in place, so
                // the caller's own list already holds the added keys.
                impl.emit(courseRes)
                impl.complete()
            }
        }
    }
}
