/*
 * Shows the user's class membership and lets them join another class by class number. initListener
 * calls getProfileInfo, which posts the login token to selectMemberClass. showClassDetail then
 * either embeds MemberClassDetailFragment with the full response and caches the class levels in
 * MMKV, or shows the no-class layout. The join button becomes enabled at eight or more typed
 * characters and sends the number through joinPresenter.submit; onClassChecked opens
 * ClassInfoPopup when a class is found. An AddClassEvent, such as the one posted by
 * ClaimStudentIdentityActivity, runs getProfileInfo again.
 */
package com.zenbemex.sakura.ui.classInfo.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.classInfo.fragment.MemberClassDetailFragment
import com.zenbemex.sakura.view.customView.RTextView
import app.dispatch.ResultConsumer2 as ClassDetailErrorConsumer
import app.dispatch.ResultConsumer3 as ClassDetailResultConsumer
import app.callback4.MessageListener
import app.callback4.SessionListener
import app.dialog.ClassInfoPopup
import app.event2.AddClassEvent
import fragments.FragmentHelper
import jsonpath.JsonUtils
import jsonpath.ResponseData
import app.api.RetrofitManager
import app.rx.SchedulerUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.shop.ShopListFragment as MemberClassPresenter
import app.shop.ShopFragment
import request.RequestBodyFactory as RequestBodyHelper
import app.ui.EmptyTextWatcher
import app.ui.PageRoute
import app.view2.AppUtils
import app.view2.ViewUtils

@PageRoute
class MemberClassMainActivity : BaseWhiteStatusActivity(),SessionListener,MessageListener, View.OnClickListener {
    /**
     * Handles loading the member class details used by showClassDetail.
     */
    private val memberPresenter by lazy { MemberClassPresenter() }
    /**
     * Handles the class-number submission started from the add button.
     */
    private val joinPresenter by lazy { ShopFragment() }

    /**
     * Reading both lazy presenters here creates and attaches them during construction; both are
     * detached in onDestroy.
     */
    init {
        memberPresenter.attachView(this)
        joinPresenter.attachView(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rtv_add -> {
                val classId = findViewById<EditText>(R.id.edt_input_id)
                f_2.b(classId)
                val requestData = ResponseData(null)
                requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
                // The class number is read again from the field; an enabled button means it held
                // at least eight characters when tapped.
                requestData.setInPojo("classNo",findViewById<EditText>(R.id.edt_input_id).text.toString())
                joinPresenter.submit(requestData)
            }
            else -> {

            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_member_class_main
    }

    override fun initData() {
    }

    override fun initView() {
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<RTextView>(R.id.rtv_add).setOnClickListener(this);
        // The button starts disabled until the text watcher below sees enough input.
        findViewById<RTextView>(R.id.rtv_add)?.isEnabled = false
       findViewById<EditText>(R.id.edt_input_id)?.addTextChangedListener(object : EmptyTextWatcher(){
           // For example, typing "1234567" (seven characters) keeps the button disabled, the
           // eighth character enables it, and deleting one character disables it again; a null s
           // counts as length 0.
           override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               // a class number needs at least 8 characters
               findViewById<RTextView>(R.id.rtv_add)?.setEnabled((s?.length ?: 0) >= 8)
           }
       })
    }

    override fun initListener() {
        getProfileInfo()
    }

    /**
     * Also called from handleEvent so that the screen reloads after a class is joined.
     */
    fun getProfileInfo() {
        val presenter = memberPresenter
        val requestData = ResponseData(null)
        requestData.setInPojo("token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", ""))
        presenter.checkViewAttached()
        // A layout-level loading state is shown until showClassDetail switches statusView.
        presenter.rootView?.showLoading("请求中...", LoadStatus.LAYOUT)
        val requestBody = RequestBodyHelper.create(requestData)
        val disposable = RetrofitManager.service.selectMemberClass(requestBody)
            .compose(SchedulerUtils.ioToMain())
            .subscribe(ClassDetailResultConsumer(presenter), ClassDetailErrorConsumer(presenter))
        presenter.addSubscription(disposable)
    }

    override fun showClassDetail(data: ResponseData) {
        when(data.getRtCode()) {
            "0000" -> {
                // A success response with an empty classId means the user has no class, so the
                // else branch shows ll_no_class.
                val classId = data.outPojoWithDef("classId","")
                if (classId.isNotEmpty()) {
                    ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_parent),true)
                    val fragmentManager = supportFragmentManager
                    // The whole response is serialized and passed as "dataJson" so the fragment
                    // can read the class fields.
                    val dataJson = data.toJson()
                    val fragment: Fragment = MemberClassDetailFragment()
                    val bundle = Bundle()
                    bundle.putString("dataJson", dataJson)
                    fragment.arguments = bundle
                    val transaction = fragmentManager.beginTransaction()
                    // container and add options are passed to the helper through the fragment arguments
                    val arguments = fragment.arguments ?: Bundle().also { fragment.arguments = it }
                    arguments.putInt("args_id", R.id.fl_container)
                    arguments.putBoolean("args_is_hide", false)
                    arguments.putBoolean("args_is_add_stack", false)
                    arguments.putString("args_tag", null)
                    FragmentHelper.operate(16, fragmentManager, transaction, null, fragment)

                    // The out list is serialized to JSON and stored under "key_class_levels" in
                    // the default MMKV; nothing is stored when that list is null.
                    data.getOutList()?.let {
                        val levels = JsonUtils.toJsonList(it)
                        MMKV.defaultMMKV().encode("key_class_levels",levels)
                    }
                    findViewById<LinearLayout>(R.id.ll_no_class)?.let { ll ->
                        ViewUtils.setVisible(ll,false)
                    }

                }else {
                    ViewUtils.setVisible(findViewById<LinearLayout>(R.id.ll_parent),false)
                    findViewById<LinearLayout>(R.id.ll_no_class)?.let { ll ->
                        ViewUtils.setVisible(ll,true)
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

    override fun onClassChecked(data: ResponseData) {
        when(data.getRtCode()) {
            "0000" -> {
                val classId = data.outPojoWithDef("classId","")
                // A "0000" response without a classId is treated as not found: a toast is shown
                // and no popup opens.
                if (classId.isEmpty()) {
                    ToastUtils.f("没找到相关的班级!")
                    return
                }
                // The popup receives the full response and is centred, anchored to the add button.
                ClassInfoPopup(this,data).showCenter(findViewById<RTextView>(R.id.rtv_add))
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
        memberPresenter.detachView()
        joinPresenter.detachView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event:AddClassEvent?) {
        // A null event is ignored.
        event ?: return;
        getProfileInfo()
    }
}
