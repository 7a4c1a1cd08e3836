package callback.handler

import app.api.RetrofitManager
import app.contract2.BasePresenter
import app.login.AppPaths
import app.login.OfflineCache
import app.offline.GarveFenStore
import app.offline2.LexiconImportTask
import app.offline2.OfflineDataLoader
import app.rx.SchedulerUtils
import app.ui.content.ContentView
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import jsonpath.JsonUtils
import jsonpath.ResponseData
import okhttp3.RequestBody
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Presenter of the offline resource screen (ContentView): holds the offline record store, sends
 * the login check, and brings downloaded resource files into the local stores. Every result goes
 * back to the view through the consumers of this package: ResourceConsumer types 0/1 (papers),
 * 2/3 (grammar), 4/5 (textbook units); DecompressConsumer / FailureConsumer type 2 (unzip).
 */
class ContentOwner : BasePresenter<ContentView>() {

    /** The offline learning-record store the sync tasks read and clear; made on first use. */
    val model: GarveFenStore by lazy { GarveFenStore() }

    /** The login requests this screen sends. */
    val loginModel = LoginModel()

    class LoginModel {
        /** member/checkToken, answered on the main thread. */
        fun checkToken(body: RequestBody): Observable<ResponseData> =
            RetrofitManager.service.checkToken(body).compose(SchedulerUtils.ioToMain())
    }

    /** Splits a downloaded textbook file (by its book name) into the unit-course store. */
    fun importGarveFen(resourceId: String, bookName: String) {
        addDisposable(
            Observable.create<Any>(OfflineDataLoader(bookName))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(ResourceConsumer(this, resourceId, 4), ResourceConsumer(this, resourceId, 5))
        )
    }

    /** Stores a downloaded grammar lexicon file in the grammar store. */
    fun importSubjectResource(resourceId: String, lexiconName: String) {
        addDisposable(
            Observable.create(LexiconImportTask(lexiconName))
                .compose(SchedulerUtils.ioToMain())
                .subscribe(ResourceConsumer(this, resourceId, 2), ResourceConsumer(this, resourceId, 3))
        )
    }

    /**
     * Stores a downloaded paper file in the paper store the offline paper loaders read: the list
     * under "paper_<paperType>_<lexiconId>" and each paper under "paper_<paperType>_<lexiconId>_<paperId>".
     * A paper without its own lexiconId is filed under [subject].
     */
    fun importExamResource(resourceId: String, subject: String, paperType: Int) {
        addDisposable(
            Observable.create<Any> { emitter ->
                val file = File(OfflineCache.resourceFileName(resourceId))
                val papers = if (file.exists()) JsonUtils.parseList(file.readText()) else null
                if (papers != null) {
                    val store = MMKV.mmkvWithID("paper_offline_resource")
                    val lists = LinkedHashMap<String, MutableList<Any?>>()
                    for (paper in papers) {
                        if (paper !is Map<*, *>) continue
                        val lexiconId = paper["lexiconId"]?.toString() ?: subject
                        val listKey = "paper_${paperType}_$lexiconId"
                        lists.getOrPut(listKey) { ArrayList() }.add(paper)
                        store.encode("${listKey}_${paper["paperId"]}", JsonUtils.toJson(paper))
                    }
                    lists.forEach { (key, list) -> store.encode(key, JsonUtils.toJson(list)) }
                }
                emitter.onNext(papers != null)
                emitter.onComplete()
            }
                .compose(SchedulerUtils.ioToMain())
                .subscribe(ResourceConsumer(this, resourceId, 0), ResourceConsumer(this, resourceId, 1))
        )
    }

    /** Unpacks a downloaded resource zip into the offline unzip folder ([subject], [paperType] name the paper set). */
    fun writeZipOfflineFile(zipPath: String, subject: String, paperType: Int) {
        addDisposable(
            Observable.create<Any> { emitter ->
                val target = File(AppPaths.offlineUnzipDir)
                ZipInputStream(File(zipPath).inputStream()).use { zip ->
                    var entry = zip.nextEntry
                    while (entry != null) {
                        val out = File(target, entry.name)
                        // Entries may not leave the target folder.
                        if (!out.canonicalPath.startsWith(target.canonicalPath + File.separator) && out.canonicalPath != target.canonicalPath) throw SecurityException(entry.name)
                        if (entry.isDirectory) {
                            out.mkdirs()
                        } else {
                            out.parentFile?.mkdirs()
                            out.outputStream().use { zip.copyTo(it) }
                        }
                        entry = zip.nextEntry
                    }
                }
                emitter.onNext(true)
                emitter.onComplete()
            }
                .compose(SchedulerUtils.ioToMain())
                .subscribe(DecompressConsumer(this, 2), FailureConsumer(this, 2))
        )
    }
}
