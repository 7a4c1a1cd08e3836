/*
 * Manages offline resource packages and the upload of offline study records. initData derives a
 * device identifier from the telephony IMEIs, and initListener opens the Room DAO and starts
 * GarveFenLoader. onLoadListResult flags each server resource against the saved records in
 * resourceList and shows the list. A download-path reply always starts a JSON download, and also
 * starts a parallel zip download when the server gives a filePath; isJsonDownloading and
 * isZipDownloading decide when isDownloading clears. Finished files pass through
 * onDownloadFinished into saveGarveFen, the repository importers and the Room record, all aimed at
 * the adapter row at selectedPosition. The refresh button uploads learning records, binding the
 * logged-in account first when no memberId is known.
 */
package com.zenbemex.sakura.ui.garveFen.activity

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.RetrofitManager
import app.listeners.MmkvValueDispatcher as MmkvHelper
import toast.dialog.DialogToastHelper
import db.GarveFenEntity
import app.offline2.LearningDataLoader
import app.offline2.GarveFenLoader
import app.offline2.OfflineSyncTask
import app.garvefen.OfflineDownloadCallback
import app.garvefen.OfflineForceDownloadCallback
import app.rx.ListenerDispatcher
import app.rx.LifecycleTransformer
import app.ui.content.ContentView
import app.ui2.ActionConsumer
import app.util.buildSignedBody
import app.util.getMapList
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.ViewUtils
import app.widget.FileUtils
import app.widget.ImeiUtils
import app.widget.TipPopup
import app.login.AppPaths
import app.login.FileKeyUtil
import app.login.FileTransferClient
import app.login.UserSessionStore
import app.dao.ExtraDao
import jsonpath.ResponseData
import callback.handler.ContentConsumer
import callback.handler.ContentOwner
import callback.handler.DecompressConsumer
import callback.handler.ErrorConsumer
import callback.handler.FailureConsumer
import callback.handler.LogErrorConsumer
import callback.handler.SuccessConsumer
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.o_2
import com.blankj.utilcode.util.g_2
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.garveFen.adapter.GarveFenListAdapter
import com.zenbemex.sakura.ui.garveFen.db.GarveFenRoomDatabase
import com.zenbemex.sakura.ui.garveFen.db.saveResourceRecord
import com.zenbemex.sakura.utils.okhttp.request.RequestCall
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.util.Locale

/**
 * 离线资源管理：下载离线资源包，并将离线学习记录同步到服务器
 */
class GarveFenManagerActivity : BaseWhiteStatusActivity(), View.OnClickListener, ContentView,
    CoroutineScope by MainScope() {

    /**
     * Lazily created ContentOwner. The init block attaches this activity to it and onDestroy
     * detaches it. Every Rx disposable started here is handed to it through addSubscription, and
     * its import and zip-writing methods do the resource work.
     */
    val repository by lazy { ContentOwner() }

    /**
     * Device identifier produced by initData. It goes into the bind token call and into the synced
     * record body. Being lateinit, it must not be read before initData has run.
     */
    lateinit var terminalIden: String

    /**
     * Null until the first showResourceList call creates it; later calls reuse it and only replace
     * its data.
     */
    var adapter: GarveFenListAdapter? = null

    /**
     * Member id taken from the list reply. When it is null or empty, the refresh button offers
     * binding instead of uploading. After a successful bind it is reloaded from UserSessionStore,
     * so later taps go straight to the upload.
     */
    private var memberId: String? = null

    //是否正在下载离线资源包
    var isDownloading = false
    //是否是下载压缩包形式资源
    var isZipMode = false
    //是否正在下载json
    private var isJsonDownloading = false
    //是否正在下载压缩包
    private var isZipDownloading = false

    /**
     * Room DAO for saved resource records, assigned in initListener. saveResourceRecord writes
     * through it on the IO dispatcher.
     */
    var offlineDao: ExtraDao? = null

    /**
     * Handle for the running JSON download, kept so onDownloadFailed can cancel it.
     */
    private var jsonCall: RequestCall? = null

    /**
     * Handle for the zip download. It is only assigned when the download-path reply carries a
     * filePath.
     */
    private var zipCall: RequestCall? = null

    //本地已保存的离线资源记录
    val resourceList = ArrayList<MutableMap<String,Any>>()

    /**
     * Attaches this activity to the repository at construction, before any request is made through
     * it.
     */
    init {
        //初始化
        repository.attachView(this)
    }

    override fun initView() {

    }

    /**
     * Routes taps on the refresh/sync button to onClick. The same view also anchors most TipPopup
     * messages.
     */
    override fun bindRetryClick() {
        findViewById<LinearLayout>(R.id.ll_refresh).setOnClickListener(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_offline_resource_manager

    override fun initData() {
        setSwipeBackEnable(false)

        //获取设备唯一标识符
        val id = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Android 10 the id is read from the phone's IMEIs. From Android 10 on, id is
            // the empty string.
            val telephonyManager = o_2.a().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8.0 and later the IMEI of slot 0 and slot 1 are passed to
                // ImeiUtils.select, which produces the id.
                ImeiUtils.select(telephonyManager.getImei(0), telephonyManager.getImei(1))
            } else {
                var imeiMethodValue = ""
                try {
                    // Before Android 8.0 the hidden SystemProperties class is reached by
                    // reflection to read a comma-separated IMEI property. Any exception leaves the
                    // value empty, which sends control to the TelephonyManager fallback below.
                    val c = Class.forName("android.os.SystemProperties")
                    val get = c.getMethod("get", String::class.java, String::class.java)
                    imeiMethodValue = get.invoke(c, "ril.gsm.imei", "") as String
                } catch (e: Exception) {
                }
                if (!TextUtils.isEmpty(imeiMethodValue)) {
                    // dropLastWhile removes trailing empty pieces. So "a,b" yields two values for
                    // select, while "a" or "a," yields one, which is used as the id directly.
                    val values = imeiMethodValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    if (values.size == 2) {
                        ImeiUtils.select(values[0], values[1])
                    } else {
                        values[0]
                    }
                } else {
                    // Fallback path: imei1 is the default deviceId, and imei2 is the slot-1 device
                    // id, read through the hidden getDeviceId(int) by reflection. If reflection
                    // fails, imei2 stays the empty string.
                    var imei1: String? = telephonyManager.deviceId
                    var imei2: String? = ""
                    try {
                        val getImeiMethod = telephonyManager.javaClass.getMethod("getDeviceId", Int::class.javaPrimitiveType)
                        imei2 = getImeiMethod.invoke(telephonyManager, 1) as String?
                    } catch (e: NoSuchMethodException) {
                        e.printStackTrace()
                    } catch (e: IllegalAccessException) {
                        e.printStackTrace()
                    } catch (e: InvocationTargetException) {
                        e.printStackTrace()
                    }
                    //判断是否是有效的Imei号，判断是否是15位数字
                    if (imei1 != null && imei1.length < 15) {
                        // Any non-null value shorter than 15 characters is blanked, while null
                        // stays null. For example, a 14-character id becomes an empty string
                        // before ImeiUtils.select picks between the two.
                        imei1 = ""
                    }
                    if (imei2 != null && imei2.length < 15) {
                        imei2 = ""
                    }
                    ImeiUtils.select(imei1, imei2)
                }
            }
        } else {
            ""
        }
        // On Android 10 and later this stores the empty string, so the bind call and the synced
        // records then carry an empty identifier.
        terminalIden = id
        g_2.d("IMEI:$terminalIden")
    }

    override fun initListener() {
        //初始化离线资源数据库
        offlineDao = GarveFenRoomDatabase.getInstance(this).resourceTaskDao()

        // The DAO must be assigned before this loader runs, because the later saveResourceRecord
        // calls write through it. GarveFenLoader runs in a lifecycle-bound Observable and its
        // emissions go to ActionConsumer.
        Observable.create<Any>(GarveFenLoader(this))
            .compose(LifecycleTransformer())
            .subscribe(ActionConsumer(this))
    }

    /**
     * Starts the lottie animation only when it is idle. Stopping resets its progress, cancels it
     * and swaps in the static blue icon. Repeated calls with the same flag therefore do nothing.
     */
    private fun setLoadingAnimation(shouldLoading: Boolean) {
        val lottieRefresh = findViewById<LottieAnimationView>(R.id.lottie_refresh)
        if (shouldLoading) {
            if (!lottieRefresh.isAnimating()) {
                lottieRefresh.setFrame(1)
                lottieRefresh.playAnimation()
            }
        } else {
            if (lottieRefresh.isAnimating()) {
                lottieRefresh.setProgress(0f)
                lottieRefresh.cancelAnimation()
                lottieRefresh.setImageResource(R.drawable.ic_refresh_blue)
            }
        }
    }

    /**
     * Starts the spinner, then runs LearningDataLoader on the repository model. Results and errors
     * go to the tag-0 consumers, and the disposable is tracked by the repository. In this class
     * the spinner is stopped only in onSyncRecordResult and onUploadRecordResult.
     */
    private fun uploadLearningRecords() {
        setLoadingAnimation(true)
        repository.checkViewAttached()
        val model = repository.model
        val disposable = Observable.create(LearningDataLoader(model))
            .compose(LifecycleTransformer())
            .subscribe(
                ContentConsumer(repository, 0),
                LogErrorConsumer(repository, 0)
            )
        repository.addSubscription(disposable)
    }

    fun showResourceList(data: List<MutableMap<String,Any>>) {
        // An empty list and a non-empty one call different statusView methods. In both cases the
        // list is still handed to the adapter.
        if (data.isEmpty()) {
            statusView?.b()
        } else {
            statusView?.a()
        }
        // The adapter and RecyclerView are built only on the first call. Later calls pass the new
        // data to the existing adapter with t.
        if (adapter == null) {
            adapter = GarveFenListAdapter(data as MutableList<MutableMap<String, Any?>>)
            adapter?.a(R.id.tv_state_download)
            adapter?.h_2 = ListenerDispatcher(this)
            findViewById<RecyclerView>(R.id.rcv).apply {
                layoutManager = LinearLayoutManager(this@GarveFenManagerActivity)
                // Rows are spaced by the dp_12 dimension, and includeBottomEdge adds that spacing
                // after the last row as well.
                val decoration = LinearItemDecoration(
                    AppUtils.getDimensionPixelSize2(this@GarveFenManagerActivity, R.dimen.dp_12)
                )
                decoration.includeBottomEdge = true
                addItemDecoration(decoration)
                // The qualified reference is needed because, inside apply, a plain adapter would
                // mean the RecyclerView's own property.
                adapter = this@GarveFenManagerActivity.adapter
            }
        } else {
            adapter?.t(data)
        }
    }

    override fun onBackPressed() {
        // While a download is in progress, back opens a confirmation dialog. "退出" finishes the
        // activity without calling super, and "继续下载" just closes the dialog.
        if (isDownloading) {
            //判断页面是否正在下载
            DialogToastHelper.showDoubleToastDialog(
                supportFragmentManager,
                "exitDownloadTips",
                "离线资源正在下载中，确定关闭并退出当前页面？",
                "继续下载",
                "退出",
                onOkClick = {
                    finish()
                }
            )
        } else {
            super.onBackPressed()
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_refresh -> {
                // Nothing happens unless AppUtils.checkLogin returns true.
                if (AppUtils.checkLogin(this)) {
                    // On an unbound device, confirming builds a request with a token from
                    // MmkvHelper keyed by terminalIden. It then shows a loading state and posts a
                    // signed relevanceMember request with the tag-0 consumers. A successful reply
                    // reaching onBindResult starts the upload.
                    if (memberId.isNullOrEmpty()) {
                        //没有绑定会员号需要绑定会员号
                        DialogToastHelper.showDoubleToastDialog(
                            supportFragmentManager,
                            "relevanceMember",
                            "如需将离线做题记录上传至服务器便于以后查看，则需绑定用户账号，该设备绑定用户账号后将不可变更，是否绑定当前登录的账号？",
                            "取消",
                            "绑定当前账号",
                            onOkClick = {
                                val data = ResponseData(null)
                                val token = MmkvHelper.putAndGetToken(data, "terminalIden", terminalIden, "userLoginInfoFile", "userToken", "")
                                data.setInPojo("token", token)
                                repository.checkViewAttached()
                                repository.rootView?.showLoading("绑定中...", LoadStatus.OPERATE)
                                val body = data.buildSignedBody()
                                val disposable = RetrofitManager.service.relevanceMember(body)
                                    .compose(LifecycleTransformer())
                                    .subscribe(
                                        DecompressConsumer(repository, 0),
                                        FailureConsumer(repository, 0)
                                    )
                                repository.addSubscription(disposable)
                            }
                        )
                    } else {
                        //已绑定会员号，直接上传离线学习记录到服务器进行关联
                        uploadLearningRecords()
                    }
                }
            }
            else -> {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the MainScope, so a saveResourceRecord database write still pending is cancelled
        // with the activity.
        cancel()
        repository.detachView()
    }

    override fun onUnzipResult(result: Boolean) {
        // isDownloading clears whatever the outcome. On success, the Room record for the selected
        // row is saved only now, after extraction. On failure, onDownloadFailed also cancels any
        // download still running.
        isDownloading = false
        //解压结果反馈
        if (result) {
            TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
                text = "资源包解压完成!"
                showSuccess(true)
            }
            //解压成功！存储离线下载记录
            saveResourceRecord()
        } else {
            TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
                text = "资源包解压失败!"
                showFailure(true)
            }
            onDownloadFailed()
        }
    }

    override fun onWriteResult(resourceId: String, result: Int) {
        // Only JSON-only downloads announce the write result; in zip mode this callback shows
        // nothing. A result of 0 is success, and any other value is failure.
        if (!isZipMode) {
            if (result == 0) {
                TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
                    text = "离线文件写入本地成功!"
                    showSuccess(true)
                }
            } else {
                TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
                    text = "离线文件写入本地失败!"
                    showFailure(true)
                }
            }
        }
    }

    override fun onLoadListResult(response: ResponseData) {
        when (response.getRtCode()) {
            "0000" -> {
                // On success, memberId is stored (defaulting to the empty string) and the sync
                // area is shown before the items are compared.
                val responseList = response.getMapList()
                memberId = response.outPojoWithDef("memberId", "")
                ViewUtils.setVisible(findViewById<FrameLayout>(R.id.fl_synchronize), true)
                //与本地已保存的资源比较版本
                responseList.forEach {
                    // Each server item is compared with every saved record that has the same
                    // resourceId. A lower local version sets isExist, and an equal or higher one
                    // sets isUpdate; items with no saved record get neither flag. For example,
                    // local 2 against server 3 sets isExist, while local 3 against server 3 sets
                    // isUpdate.
                    val map = it as HashMap<String, Any>
                    resourceList.forEach { r ->
                        if (r.getTypedValue("resourceId", "") == map.getTypedValue("resourceId", "1")) {
                            if (r.getTypedValue("resourceVersion", 0) < map.getTypedValue("resourceVersion", 1)) {
                                //本地版本低于服务器端版本
                                map["isExist"] = true
                            } else {
                                map["isUpdate"] = true
                            }
                        }
                    }
                }
                showResourceList(responseList as MutableList<MutableMap<String, Any>>)
            }
            "0003" -> {
                // Code 0003 shows the login-expired prompt. It and any other failure code leave
                // the list unshown and call statusView d.
                AppUtils.showLoginExpired(this)
                statusView?.d()
            }
            else -> {
                ToastUtils.f(response.getRtNote())
                statusView?.d()
            }
        }
    }

    override fun onDownloadPathResult(response: ResponseData) {
        when (response.getRtCode()) {
            "0000" -> {
                val path = response.outPojoWithDef("path", "") as String
                // Proceeds only when the reply has a path and a resource has been chosen.
                // Otherwise it toasts that the resource was not found and starts nothing.
                if (path.isNotEmpty() && selectedResourceId != -1) {
                    val filePath: String = response.outPojoWithDef("filePath", "")
                    val resourceId = selectedResourceId.toString()
                    isDownloading = true
                    // All four flags are reset for a fresh download. If no filePath follows, the
                    // download stays in JSON-only mode.
                    isZipMode = false
                    isJsonDownloading = false
                    isZipDownloading = false
                    //存在压缩包资源
                    if (filePath.isNotEmpty()) {
                        // With a filePath, the zip and the JSON download run at the same time.
                        // isZipMode makes onDownloadFinished wait for both before clearing
                        // isDownloading.
                        isZipMode = true
                        isZipDownloading = true
                        val requestUrl  = "https://media.example$filePath"
                        // The zip is saved in the temp directory under the MD5 hex of its server
                        // path, so the same path always maps to the same file name.
                        val saveFilePath = AppPaths.tempDir + FileKeyUtil.md5Hex(filePath) + ".zip"
                        zipCall = FileTransferClient.instance.downloadFile(requestUrl, saveFilePath,
                            OfflineDownloadCallback(this, resourceId), this)
                    }
                    // The JSON flag is set before its call starts, so a zip that finishes first
                    // still sees isJsonDownloading true and leaves isDownloading set.
                    isJsonDownloading = true
                    val baseDir  = "https://media.example$path"
                    // The json goes to a temp file named by resourceId. saveGarveFen later
                    // copies it into offlineDir under the same name.
                    val jsonPath = AppPaths.tempDir + "offline_resource_$resourceId.json"
                    jsonCall = FileTransferClient.instance.downloadFile(baseDir, jsonPath,
                        OfflineForceDownloadCallback(this, resourceId), this)
                    ToastUtils.g("离线资源开始下载，请不要关闭当前页面!")
                } else {
                    ToastUtils.f("离线资源没找到，请稍后重试!")
                }
            }
            "0003" -> {
                AppUtils.showLoginExpired(this)
            }
            else -> {
                ToastUtils.f(response.getRtNote())
            }
        }
    }

    /**
     * 同步离线练习记录回调反馈
     */
    override fun onSyncRecordResult(response: ResponseData) {
        // An upload happens only when the reply holds grammarTime plus papers or baseQuestions.
        // The same ResponseData then gets terminalIden added and is signed as the offlineSyncData
        // body, with the tag-1 consumers. Every other path stops the spinner here.
        when (response.getRtCode()) {
            "0000" -> {
                if (response.getInPojo("grammarTime") != null &&
                    (response.getInPojo("papers") != null || response.getInPojo("baseQuestions") != null)
                ) {
                    //上传离线学习记录
                    response.setInPojo("terminalIden", terminalIden)
                    repository.checkViewAttached()
                    val body = response.buildSignedBody()
                    val disposable = RetrofitManager.service.offlineSyncData(body)
                        .compose(LifecycleTransformer())
                        .subscribe(
                            ContentConsumer(repository, 1),
                            LogErrorConsumer(repository, 1)
                        )
                    repository.addSubscription(disposable)
                } else {
                    //不需要上传
                    ToastUtils.f("全部离线学习记录已同步!")
                    setLoadingAnimation(false)
                }
            }
            "0003" -> {
                setLoadingAnimation(false)
                AppUtils.showLoginExpired(this)
            }
            else -> {
                setLoadingAnimation(false)
                ToastUtils.f(response.getRtNote())
            }
        }
    }

    /**
     * 离线学习记录上传回调反馈
     */
    override fun onUploadRecordResult(response: ResponseData) {
        // The spinner stops first for every outcome. On success, a popup confirms the upload, and
        // then OfflineSyncTask runs on the repository model with the tag-1 success and error
        // consumers.
        setLoadingAnimation(false)
        when (response.getRtCode()) {
            "0000" -> {
                TipPopup(findViewById<SmartRefreshLayout>(R.id.refreshLayout)).apply {
                    mode = 0
                    text = "本地离线学习记录已成功同步到服务器!"
                    showSuccess(true)
                }
                repository.checkViewAttached()
                val model = repository.model
                val disposable = Observable.create<ResponseData>(OfflineSyncTask(model))
                    .compose(LifecycleTransformer())
                    .subscribe(
                        SuccessConsumer(repository, 1),
                        ErrorConsumer(repository, 1)
                    )
                repository.addSubscription(disposable)
            }
            "0003" -> {
                AppUtils.showLoginExpired(this)
            }
            else -> {
                ToastUtils.f(response.getRtNote())
            }
        }
    }

    override fun onBindResult(response: ResponseData) {
        when (response.getRtCode()) {
            "0000" -> {
                // A successful bind reloads memberId from UserSessionStore, so the next refresh
                // tap skips the bind dialog, and then starts the upload right away.
                ToastUtils.f("账号与设备绑定成功，开始同步离线数据!")
                memberId = UserSessionStore.getValue("memberId", "")
                uploadLearningRecords()
            }
            "0003" -> {
                AppUtils.showLoginExpired(this)
            }
            else -> {
                ToastUtils.f(response.getRtNote())
            }
        }
    }

    /**
     * 将当前的更新记录保存至数据库
     */
    private fun saveResourceRecord() {
        // With no row selected, nothing is recorded. The Room write runs on the IO dispatcher
        // inside the activity's MainScope. The row map is set to isUpdate true and isDownloadIng
        // false and redrawn at once, without waiting for the write.
        if (selectedPosition == -1) {
            return
        }
        val item = adapter?.getItem(selectedPosition)
        item?.let {
            launch {
                withContext(Dispatchers.IO) {
                    // Missing keys fall back to the given defaults; for example, an item without
                    // resourceVersion is stored as version 1. savePath is stored empty.
                    offlineDao?.saveResourceRecord(
                        GarveFenEntity(
                            resourceId = it.getTypedValue("resourceId",0),
                            resourceName = it.getTypedValue("resourceName","resourceName"),
                            resourceVersion = it.getTypedValue("resourceVersion",1),
                            versionContent = it.getTypedValue("versionContent",""),
                            savePath = "",
                            updateTime = it.getTypedValue("updateTime","")
                        )
                    )
                }
            }
            val map = it as HashMap<String, Any>
            map["isUpdate"] = true
            map["isDownloadIng"] = false
            adapter?.notifyItemChanged(selectedPosition)
        }
    }

    /**
     * 将下载的离线资源json文件写入离线目录并导入
     */
    fun saveGarveFen(file: File?, resourceId: String) {
        // Replaces offline_resource_<id>.json in the garveFen directory with the downloaded file,
        // deleting any older copy first so the copy writes a fresh file.
        val offlineFile = File(AppPaths.garveFenDir + "offline_resource_" + resourceId + ".json")
        FileUtils.delete(offlineFile)
        FileUtils.copy(file, offlineFile, null)
        // In JSON-only mode the record is saved here; in zip mode it waits for onUnzipResult. Then
        // the id picks the importer: 1, 2 and 12 to 17 go to importGarveFen, 3 to 8 to
        // importExamResource (3 to 5 with flag 0, 6 to 8 with flag 1), and 9 to 11 to
        // importSubjectResource. Any other id is copied but not imported.
        if (!isZipMode) {
            saveResourceRecord()
        }
        when (resourceId) {
            "1" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_en1)
            )
            "2" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_en2)
            )
            "3" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.chinese),
                0
            )
            "4" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.english),
                0
            )
            "5" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.maths),
                0
            )
            "6" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.chinese),
                1
            )
            "7" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.english),
                1
            )
            "8" -> repository.importExamResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.maths),
                1
            )
            "9" -> repository.importSubjectResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.lexicon_idiom)
            )
            "10" -> repository.importSubjectResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.lexicon_nature_sog)
            )
            "11" -> repository.importSubjectResource(
                resourceId,
                MyApplication.context.resources.getString(R.string.lexicon_strange)
            )
            "12" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_en_s2)
            )
            "13" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_en_s3)
            )
            "14" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_en_s4)
            )
            "15" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_zh1)
            )
            "16" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_zh2)
            )
            "17" -> repository.importGarveFen(
                resourceId,
                MyApplication.context.resources.getString(R.string.app_book_zh3)
            )
        }
    }

    /**
     * 记录当前下载的离线资源项
     */
    var selectedPosition = -1
    /**
     * 当前待下载的离线资源id
     */
    var selectedResourceId = -1

    fun onDownloadFailed() {
        // Cancels whichever of the JSON and zip calls is still executing and shows a failure
        // popup. isJsonDownloading and isZipDownloading are left as they are; onDownloadPathResult
        // resets them before the next download.
        isDownloading = false
        //取消当前正在下载的所有任务
        if (jsonCall?.isExecute() == true) {
            jsonCall?.cancel()
        }
        if (zipCall?.isExecute() == true) {
            zipCall?.cancel()
        }
        TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
             text = "离线资源下载失败了!"
             showFailure(true)
        }
        if (selectedPosition == -1) {
            return
        }
        // The selected row gets isUpdate and isDownloadIng set to false and is redrawn.
        val item = adapter?.getItem(selectedPosition) as HashMap<String, Any>
        item["isUpdate"] = false
        item["isDownloadIng"] = false
        adapter?.notifyItemChanged(selectedPosition)
    }

    fun updateProgress(progress: Float) {
        var v = progress
        // Negative progress is raised to 0.01, so the row shows 1%.
        if (v < 0) {
            v = 0.01f
        }
        val map = adapter?.getItem(selectedPosition) as HashMap<String, Any>
        map["isDownloadIng"] = true
        // The fraction becomes a whole percent with truncation: 0.456 gives 45.6, and toInt makes
        // it "45%". The percent sign is passed as an argument, so it needs no escaping in the
        // format string.
        val p = String.format(Locale.CANADA, "%d%s", (v * 100).toInt(), "%")
        map["progress"] = p
        // The progress text is stored in the row map for later binds, and it is also written
        // straight onto tv_download when getViewByPosition returns an RTextView.
        val view = adapter?.getViewByPosition(selectedPosition, R.id.tv_download)
        if (view is RTextView) {
            view.text = "下载中$p"
        }
    }

    fun onDownloadFinished(file: File?, position: String, update: Boolean) {
        // A null file counts as a failed download and goes through onDownloadFailed.
        if (file == null) {
            ToastUtils.f("文件保存失败！")
            onDownloadFailed()
        } else {
            // In zip mode, update true means the JSON has finished, and it is saved and imported
            // through saveGarveFen. update false means the zip has finished, and it is written
            // through writeZipOfflineFile for ids 3 to 8 only; other ids are skipped.
            if (isZipMode) {
                //下载的离线包是压缩包形式
                if (update) {
                    //下载完成的是json
                    isJsonDownloading = false
                    saveGarveFen(file, position)
                } else {
                    //下载完成的是压缩包
                    isZipDownloading = false
                    when (position) {
                        "3" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.chinese),
                            0
                        )
                        "4" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.english),
                            0
                        )
                        "5" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.maths),
                            0
                        )
                        "6" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.chinese),
                            1
                        )
                        "7" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.english),
                            1
                        )
                        "8" -> repository.writeZipOfflineFile(
                            file.absolutePath,
                            MyApplication.context.resources.getString(R.string.maths),
                            1
                        )
                        else -> {
                        }
                    }
                }
                // For example, if the zip arrives first, isZipDownloading is false but
                // isJsonDownloading is still true, so isDownloading stays set until the JSON
                // finishes too.
                if (!isJsonDownloading && !isZipDownloading) {
                    //json和压缩包都已经下载完成了
                    isDownloading = false
                }
            } else {
                // In JSON-only mode, isDownloading clears as soon as the file arrives. The popup
                // is shown before saveGarveFen copies and imports the file.
                isDownloading = false
                TipPopup(findViewById<LinearLayout>(R.id.ll_refresh)).apply {
                    text = "离线文件下载成功，正在写入本地..."
                    showSuccess(true)
                }
                saveGarveFen(file, position)
            }
        }
    }
}
