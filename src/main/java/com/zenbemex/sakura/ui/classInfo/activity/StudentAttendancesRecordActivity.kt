/*
 * Shows one student's attendance records for one class, with an optional filter by level. The
 * class and student ids come from the launching intent and the level list from local storage. A
 * request is signed and sent on a background scheduler, and its subscribers are built around a
 * presenter that has this activity attached as its view. Results arrive in
 * onAttendancesRecordLoaded, which fills the list and the absence counter. The filter icon opens a
 * picker whose callback is handed this activity.
 */
package com.zenbemex.sakura.ui.classInfo.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.classInfo.adapter.StudentAttendancesRecordAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView

import app.dispatch.ResultDispatcher
import app.dispatch.PresenterCallback2
import app.login.popup.PickerPopup
import app.listener2.ListItemListener
import app.listener2.StudentAttendanceCallback
import app.callback4.TransferListener
import app.util.buildSignedBody
import app.util.getTypedValue
import app.view2.AppUtils
import app.view2.ViewUtils
import app.login.SizeHolder
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import app.shop.ShopDetailFragment
import jsonpath.ResponseData
import jsonpath.JsonUtils

/**
 * 学生出勤记录
 */
class StudentAttendancesRecordActivity: BaseWhiteStatusActivity() , TransferListener  , View.OnClickListener{

    override fun getLayoutId(): Int {
        return R.layout.activity_student_record_list
    }

    /**
     * Created lazily, but the init block below touches it during construction, so it exists with
     * this activity attached before any lifecycle method runs.
     */
    private val presenter by lazy { ShopDetailFragment() }

    init {
        presenter.attachView(this)
    }

    override fun initListener() {
        // Without a "levelIden" extra this is -1, and the first load goes out unfiltered.
        loadRecords(intent.getIntExtra("levelIden", -1))
    }

    /**
     * Assigned only in initData; loadRecords reads both, so calling it before initData would throw
     * for an uninitialized lateinit property.
     */
    private lateinit var classId: String
    private lateinit var studentId: String
    private var adapter: StudentAttendancesRecordAdapter? = null
    /**
     * Stays null when nothing is stored under "key_class_levels"; onClick then refuses to open the
     * filter.
     */
    var levelList: ArrayList<Map<String, Any>>? = null

    /**
     * The login token, ids and optional level are written into a ResponseData, which
     * buildSignedBody turns into the body of selectStudentAttendances.
     */
    fun loadRecords(levelIden: Int) {
        val inData = ResponseData(null)
        val token = MMKV.mmkvWithID("userLoginInfoFile")
            .getString("userToken", "")
        inData.setInPojo("token", token)
        inData.setInPojo("classId", classId)
        inData.setInPojo("studentId", studentId)
        // -1 marks "no filter": for example, getIntExtra with no extra returns -1, and the request
        // carries no levelIden field at all.
        if (levelIden != -1) {
            inData.setInPojo("levelIden", levelIden)
        }
        // The presenter is reset and the loading status shown before the call, so each filter
        // change starts from a fresh request.
        presenter.reset()
        presenter.view?.showStatusMessage("加载中...", LoadStatus.LAYOUT)
        val disposable = RetrofitManager.service.selectStudentAttendances(
            inData.buildSignedBody()
        )
            .compose(SchedulerUtils.ioToMain())
            .subscribe(
                ResultDispatcher(presenter),
                PresenterCallback2(presenter)
            )
        // Handing the disposable to the presenter lets release() in onDestroy dispose of a request
        // that is still in flight.
        presenter.addDisposable(disposable)
    }

    override fun onAttendancesRecordLoaded(data: ResponseData) {
        // "0000" fills the screen, "0003" opens the login-expired flow, and any other code shows
        // rtNote.
        when (data.rtCode) {
            "0000" -> {
                findViewById<RTextView>(R.id.rtv_absent_from_work)?.let {
                    // A response without "absenteeismCount" shows 0.
                    it.text = "本学期缺勤次数：${data.getOutFieldAs<Int>("absenteeismCount", 0)}"
                }
                val datas = data.getOutListSafe()
                if (datas.isEmpty()) {
                    statusView?.b()
                }else{
                    statusView?.a()
                }
                // The RecyclerView is set up only on the first successful load; later loads, such
                // as after a filter, pass the new rows to the existing adapter.
                if (adapter == null) {
                    adapter = StudentAttendancesRecordAdapter(datas).also{
                        it.f_3 = ListItemListener.attendanceClick
                    }
                    findViewById<RecyclerView>(R.id.rcv).layoutManager = LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rcv).setHasFixedSize(true)
                    findViewById<RecyclerView>(R.id.rcv).addItemDecoration(
                        LinearItemDecoration(
                            AppUtils.getDimensionPixelSize2(
                                this,
                                R.dimen.space_8_ref
                            )
                        )
                    )
                    findViewById<RecyclerView>(R.id.rcv).adapter = adapter
                } else {
                    adapter?.t(datas)
                }
                refreshLayout?.t(true)
            }
            "0003" -> {
                AppUtils.showLoginExpired(this, false, null, 3)
                statusView?.d()
            }
            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }


    override fun initData() {
        // A missing extra becomes "", so the emptiness checks below catch both absent and blank
        // ids.
        classId = intent?.getStringExtra("classId") ?: ""
        studentId = intent?.getStringExtra("studentId") ?: ""
        intent?.getStringExtra("studentName")
        // finish() only asks for the activity to close; the rest of this method still runs.
        if (classId.isEmpty()) {
            ToastUtils.f("进入异常!")
            finish()
        } else if (studentId.isEmpty()) {
            ToastUtils.f("进入异常!")
            finish()
        }

        // The "" default means a missing key reads as empty, and no list is parsed.
        val registeredStr =
            MMKV.defaultMMKV().decodeString("key_class_levels", "")!!
        if (registeredStr.isNotEmpty()) {
            levelList = JsonUtils.parseList(registeredStr) as ArrayList<Map<String, Any>>
        }

    }

    override fun initView() {
        val mTitleBar: TitleBackView? = findViewById<TitleBackView>(R.id.title_view)
        mTitleBar?.setTitle("考勤记录")
        val selectIcon = ImageView(this)
        selectIcon.setImageResource(R.mipmap.filter_icon)

        findViewById<RelativeLayout>(R.id.rl_btn).setPadding(0, 0, 0, 0)
        findViewById<RelativeLayout>(R.id.rl_btn).addView(selectIcon)
        val iconSize = AppUtils.getDimensionPixelSize2(this, R.dimen.title_button_size_ref)
        ViewUtils.setViewSize(selectIcon, iconSize, iconSize)

        findViewById<RelativeLayout>(R.id.rl_btn).setOnClickListener(this)
    }

    private var levelPopup: PickerPopup? = null

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_btn -> {
                // ignore clicks that follow the previous one within 800 ms
                val newTime = System.currentTimeMillis()
                // Passes only when 800 ms or more have gone by since the last recorded click; the
                // time is stored either way, so clicks at 1000 and 1500 ms leave the second
                // ignored and move the mark to 1500.
                val isDouble = newTime - SizeHolder.size >= 800
                SizeHolder.size = newTime
                if (!isDouble) {
                    return
                }
                val list = levelList
                if (list == null || list.isEmpty()) {
                    ToastUtils.f("没有筛选项!")
                    return
                }
                // The popup is built on the first click only, so its items reflect levelList as it
                // was then; the initial selection is index 0.
                if (levelPopup == null) {
                    levelPopup = PickerPopup(
                        this,
                        "筛选考勤记录",
                        false
                    )
                    levelPopup?.setItems(list.map {
                        // A level without "levelName" shows as an empty item.
                        it.getTypedValue("levelName", "")
                    }, 0)
                    levelPopup?.listener = StudentAttendanceCallback(this)
                }
                levelPopup?.showCenter(findViewById<RecyclerView>(R.id.rcv))
            }
        }
    }



    override fun onExamRecordLoaded(data: ResponseData) {

    }

    override fun onLoadMoreData(data: ResponseData) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releasing the presenter after super.onDestroy() drops the request that loadRecords
        // registered.
        presenter.release()
    }
}
