/*
 * Lets the signed-in user pick an unclaimed student entry in one class. initData reads the class
 * id and level from a JSON intent extra. initListener then posts the stored login token and that
 * class id to selectLeisureStudents, and the response reaches showStudentList, which builds the
 * list or refreshes it. onClaimResult handles a claim response: on success it posts AddClassEvent
 * and closes the screen. The presenter is attached during construction and detached in onDestroy,
 * and it owns the request subscriptions.
 */
package com.zenbemex.sakura.ui.classInfo.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.classInfo.adapter.ClassStudentListAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import com.zenbemex.sakura.view.customView.TitleBackView
import app.dispatch.ResultConsumer2 as StudentListErrorConsumer
import app.dispatch.ResultConsumer3 as StudentListResultConsumer
import app.callback4.ConnectionListener
import app.event2.AddClassEvent
import jsonpath.ResponseData
import mvp.StudentItemClickListener
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import app.shop.ShopCartFragment as ClaimStudentIdentityPresenter
import request.RequestBodyFactory as RequestBodyHelper
import app.view2.AppUtils

class ClaimStudentIdentityActivity : BaseWhiteStatusActivity(), ConnectionListener {
    /**
     * Set from the "levelIden" entry of the intent JSON, with "" passed as the fallback.
     */
    var levelIdentity: String? = null
    lateinit var classId: String
    /**
     * Although lazy, it is created at construction time, because the init block below touches it
     * to attach this activity as its view.
     */
    val claimPresenter by lazy { ClaimStudentIdentityPresenter() }
    /**
     * Created on the first successful response and reused after that, so the RecyclerView is set
     * up only once.
     */
    var studentListAdapter: ClassStudentListAdapter? = null

    init {
        claimPresenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_claim_student_identity
    }

    override fun initData() {
        // A missing intent and a missing extra both become "", which takes the abort branch.
        val dataJson = intent?.getStringExtra("dataJson") ?: ""
        if (dataJson.isEmpty()) {
            // Assigned before finishing so that a later read of this lateinit field, such as in
            // initListener, does not throw.
            classId = ""
            ToastUtils.f("进入异常!")
            finish()
            return
        }
        val jsonData = ResponseData(dataJson)
        classId = jsonData.outPojoWithDef("classId", "")
            levelIdentity = jsonData.outPojoWithDef("levelIden", "")

    }

    override fun initView() {
        val titleBack = findViewById<TitleBackView>(R.id.title_view)
        titleBack.setTitle("认领我的学员身份")
        // Pull-to-refresh and load-more are both off, so the list loads only once for each screen.
        refreshLayout?.setEnableRefresh(false)
        refreshLayout?.setEnableLoadMore(false)
    }

    override fun initListener() {
        val presenter = claimPresenter
        // This object is used as a request builder: the token and class id are set as input fields
        // and then turned into the request body.
        val requestData = ResponseData(null)
        // The token comes from the "userLoginInfoFile" MMKV store and is "" if it was never saved.
        requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        requestData.setInPojo("classId", classId)
        presenter.checkViewAttached()
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = RequestBodyHelper.create(requestData)
        // The request runs on IO and results arrive on the main thread; success and error are
        // routed to separate consumers built around the presenter.
        val disposable = RetrofitManager.service.selectLeisureStudents(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(StudentListResultConsumer(presenter), StudentListErrorConsumer(presenter))
        // The subscription is registered with the presenter, whose detachView runs in onDestroy.
        presenter.addSubscription(disposable)
    }


    override fun showStudentList(data: ResponseData) {
        // "0000" is the success path, and "0003" goes to the login-expired handling; any other
        // code shows the server's note and the error state.
        when(data.getRtCode()) {

            "0000" -> {
                val outData = data.getOutListSafe()
                // An empty list shows the empty view, but the adapter is still created or updated
                // so that a later response can reuse it.
                if (outData.isEmpty()) {
                    statusView?.showEmpty()
                } else {
                    statusView?.showContent()
                }
                // On the first response the adapter is built and the RecyclerView configured; on
                // any later response the list is only handed to the existing adapter. Running
                // addItemDecoration again would stack the spacing.
                studentListAdapter?.let {
                    it.t(outData)
                } ?: run {
                    studentListAdapter = ClassStudentListAdapter(outData)
                    studentListAdapter?.setOnItemClickListener(StudentItemClickListener(this))
                    findViewById<RecyclerView>(R.id.rcv).run {
                        layoutManager = LinearLayoutManager(this@ClaimStudentIdentityActivity)
                        // The spacing comes from space_8_ref, and includeBottomEdge also adds
                        // space below the last item.
                        this.addItemDecoration(LinearItemDecoration(AppUtils.getDimensionPixel(this@ClaimStudentIdentityActivity, R.dimen.space_8_ref)).apply {
                            this.includeBottomEdge = true
                        })
                        adapter = studentListAdapter
                    }
                }

            }

            "0003" -> {
                AppUtils.showLoginExpired(this)
                statusView?.showError()
            }

            else -> {
                ToastUtils.f(data.getRtNote())
                statusView?.showError()
            }
        }
    }

    override fun onClaimResult(data: ResponseData) {
        when(data.getRtCode()) {
            "0000" -> {
                ToastUtils.f("加入班级成功!")
                // MemberClassMainActivity listens for this event and reloads its class details.
                AddClassEvent().post()
                finish()
            }

            "0003" -> {
                AppUtils.showLoginExpired(this)
            }

            else -> {
                ToastUtils.f(data.getRtNote())
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        claimPresenter.detachView()
    }

    companion object {
        val defaultCount = 0
    }

}
