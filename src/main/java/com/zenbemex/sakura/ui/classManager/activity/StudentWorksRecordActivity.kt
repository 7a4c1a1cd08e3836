/*
 * Shows one student's homework records in one class. initData reads the class and student ids from
 * the intent and closes the screen if either is empty. It also loads the cached level list.
 * initListener then calls loadWorks, which sends a signed request; its result and error consumers
 * wrap the presenter. onLoadMoreData turns the response into the missing-homework count and the
 * list rows. The filter icon in the title bar opens a picker of level names whose choice goes to
 * LevelSelectCallback.
 */
package com.zenbemex.sakura.ui.classManager.activity

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.ResultConsumer2 as WorksErrorConsumer
import app.dispatch.ResultConsumer3 as WorksResultConsumer
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.classInfo.adapter.StudentWorksRecordAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView
import app.login.SizeHolder
import app.callback4.TransferListener
import app.util.buildSignedBody
import app.util.getTypedValue
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.shop.ShopDetailFragment
import app.api.RetrofitManager
import app.login.popup.PickerPopup
import app.rx.LifecycleTransformer
import app.view2.AppUtils.getDimensionPixelSize2
import app.view2.ViewUtils.setViewSize
import app.view2.AppUtils.showLoginExpired
import app.works.LevelSelectCallback
import app.works.WorksItemClickListener

class StudentWorksRecordActivity : BaseWhiteStatusActivity(), TransferListener, View.OnClickListener {
    /**
     * Created on the first successful response; later responses pass their list to the existing
     * instance.
     */
    var adapter: StudentWorksRecordAdapter? = null
    /**
     * Filled only when the cache holds a non-empty JSON string; each map's "levelName" becomes one
     * picker row, in list order.
     */
    var levelList: ArrayList<MutableMap<String, Any>>? = null
    /**
     * Built on the first filter click and reused afterwards, so its items reflect levelList as it
     * was at that first click.
     */
    var levelDialog: PickerPopup? = null
    /**
     * Assigned in initData, possibly as an empty string; reading it before initData throws
     * UninitializedPropertyAccessException.
     */
    lateinit var classId: String        //班级id
    lateinit var studentId: String       //学生id

    private val presenterLazy = lazy { ShopDetailFragment() }
    /**
     * The getter forces presenterLazy, so the first access creates the presenter.
     */
    private val presenter: ShopDetailFragment get() = presenterLazy.value

    /**
     * Runs during construction, before any lifecycle callback, so the presenter already has this
     * activity as its view when loadWorks calls checkViewAttached.
     */
    init {
        presenter.attachView(this)
    }

    override fun initListener() {
        // -1 is the default when the extra is absent and means "no level filter".
        loadWorks(intent.getIntExtra("levelIden", -1))
    }

    /**
     * Needs classId and studentId already assigned. Each call shows the layout loading state and
     * adds a new subscription to the presenter.
     */
    fun loadWorks(levelIden: Int) {
        // A missing token is sent as an empty value instead of failing here.
        val userToken: String = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        val info = ResponseData(null)
        info.setInPojo("token", userToken)
        info.setInPojo("classId", classId)
        info.setInPojo("studentId", studentId)
        // Example: levelIden 2 adds the field, while -1 leaves it out of the request entirely.
        if (levelIden != -1) {
            //传入作业级别标记时
            info.setInPojo("levelIden", levelIden)
        }
        presenter.checkViewAttached()
        presenter.view?.showLoading("", LoadStatus.LAYOUT)
        val disposable = RetrofitManager.service.selectStudentWorks(info.buildSignedBody())
            .b(LifecycleTransformer())
            .i(WorksResultConsumer(presenter), WorksErrorConsumer(presenter), qc.a_2.b, qc.a_2.c)
        // Registering the disposable ties the request to the presenter, which onDestroy releases.
        presenter.addSubscription(disposable)
    }

    /**
     * TransferListener requires this callback, but this screen only shows homework, so it does
     * nothing.
     */
    override fun onExamRecordLoaded(data: ResponseData) {
    }

    override fun onAttendancesRecordLoaded(data: ResponseData) {
    }

    override fun initData() {
        //班级id非空判断
        classId = intent?.getStringExtra("classId") ?: ""
        studentId = intent?.getStringExtra("studentId") ?: ""
        intent?.getStringExtra("studentName")
        // The two branches give two ways to close: an empty classId, or a present classId with an
        // empty studentId. finish() does not return, so the level cache below is still read.
        when {
            classId.isNotEmpty() -> {
                when {
                    studentId.isEmpty() -> {
                        ToastUtils.f("")
                        finish()
                    }
                }
            }
            else -> {
                ToastUtils.f("")
                finish()
            }
        }

        // An empty cache leaves levelList null, which makes the filter button show a toast instead
        // of opening the picker.
        val levelListStr: String = MMKV.defaultMMKV().decodeString("key_class_levels", "")
        if (levelListStr.isNotEmpty()) {
            levelList = JsonUtils.parseList(levelListStr) as ArrayList<MutableMap<String, Any>>
        }
    }

    /**
     * Replaces the title bar's right button area with a filter icon. Padding is cleared so the
     * icon, sized square from title_button_size_ref, fills the container, and the container takes
     * the clicks.
     */
    override fun initView() {
        val titleBar: TitleBackView? = findViewById(R.id.title_view)
        titleBar?.setTitle("")
        val ivKebiao = ImageView(this)
        ivKebiao.setImageResource(R.mipmap.filter_icon)
        val size = getDimensionPixelSize2(
                this@StudentWorksRecordActivity, R.dimen.title_button_size_ref
        )
        findViewById<RelativeLayout>(R.id.rl_btn).setPadding(0, 0, 0, 0)
        findViewById<RelativeLayout>(R.id.rl_btn).addView(ivKebiao)
        setViewSize(ivKebiao, size, size)
        findViewById<RelativeLayout>(R.id.rl_btn).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when {
            v?.id == R.id.rl_btn -> {
                //点击时间限制
                val cur = System.currentTimeMillis()
                var flag = false
                if (cur - SizeHolder.size >= 800) {
                    flag = true
                }
                SizeHolder.size = cur
                if (!flag) {
                    return
                }
                if (levelList.isNullOrEmpty()) {
                    ToastUtils.f("")
                    return
                }

                //创建筛选作业弹窗
                if (levelDialog == null) {
                    levelDialog = PickerPopup(this, "筛选作业记录").apply {
                        val list: MutableList<String> = mutableListOf()
                        levelList?.forEach {
                            list.add(it.getTypedValue("levelName", ""))
                        }
                        // Index 0 starts selected, which is the first level in levelList.
                        setItems(list, 0)
                        listener = LevelSelectCallback(this@StudentWorksRecordActivity)
                    }
                }
                levelDialog?.showCenter(findViewById<RecyclerView>(R.id.rcv))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_student_record_list
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    /**
     * "0000" is success and "0003" means the login expired. Any other code shows the server's
     * rtNote and moves the status view to the same state used for expiry.
     */
    override fun onLoadMoreData(data: ResponseData) {
        when {
            data.rtCode == "0000" -> {
                // Falls back to 0 when the field is missing.
                val lackCount = data.getOutFieldAs("lackWorkCount", 0)

                findViewById<RTextView>(R.id.rtv_absent_from_work)?.text =
                        "本学期缺交作业次数：$lackCount"
                val list = data.getOutListSafe()
                // Picks one of two status-view states by whether the returned list is empty.
                if (list.isEmpty()) {
                    statusView?.b()
                } else {
                    statusView?.a()
                }

                // The RecyclerView is set up only once, together with the adapter, so the item
                // decoration is not stacked again on later loads.
                if (adapter == null) {
                    adapter = StudentWorksRecordAdapter(list).apply {
                        f_3 = WorksItemClickListener.instance
                    }
                    findViewById<RecyclerView>(R.id.rcv).apply {
                        layoutManager = LinearLayoutManager(this@StudentWorksRecordActivity)
                        setHasFixedSize(true)
                        addItemDecoration(
                            LinearItemDecoration(
                                getDimensionPixelSize2(
                                    this@StudentWorksRecordActivity, R.dimen.space_8_ref
                                )
                            )
                        )
                        // Needs the activity qualifier because inside apply, a bare "adapter"
                        // would mean the RecyclerView's own property.
                        adapter = this@StudentWorksRecordActivity.adapter
                    }
                } else {
                    adapter?.t(list)
                }
                refreshLayout?.t(true)
            }

            data.rtCode == "0003" -> {
                showLoginExpired(this@StudentWorksRecordActivity)
                statusView?.d()
            }
            else -> {
                ToastUtils.f(data.rtNote)
                statusView?.d()
            }
        }
    }
}
