/*
 * Shows one of two screens, chosen by the type extra that initData reads from the launching
 * intent: account-cancellation verification, or a pending request with its submit time. In
 * verification mode it builds one pager page per available method, phone SMS and/or password, and
 * links the tabs to the pager. Otherwise it shows when the request was sent and wires a recall
 * button through ViewClickDispatcher. Results come from DetailPresenter, attached at construction
 * and detached in onDestroy, through three ItemActionListener callbacks that each branch on the
 * response's rtCode.
 */
package com.zenbemex.sakura.ui.user.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.Fragment
import view.callback.ItemActionListener
import app.clicks.ViewClickDispatcher
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.user.fragment.LogoutPhoneVerifyFragment
import com.zenbemex.sakura.ui.user.fragment.LogoutPwdVerifyFragment
import app.event.DetailPresenter
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_cancel_account.*
import app.login.UserSessionStore
import cache.CacheManager
import tools.DateFormatter
import app.view2.ViewUtils
import app.view2.showLoginExpired

class LogoutAccountActivity : BaseWhiteStatusActivity(), ItemActionListener {

    /**
     * 0 means a new cancellation request is being submitted; any other value means one is pending
     * and can be recalled.
     */
    private var logType = 0
    private var createTime: Long? = null // 提交注销时间
    var logId: String? = null
    val presenter by lazy { DetailPresenter() }
    private var phoneVerifyFragment: LogoutPhoneVerifyFragment? = null


    /**
     * Attaching in init lets the presenter hold this activity from construction until onDestroy
     * detaches it.
     */
    init {
        presenter.attachView(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cancel_account
    }

    override fun initView() {
        if (logType == 0) {
            val userInfo = UserSessionStore.getUserInfo()
            val existsPwd = userInfo.existsPwd //是否需要密码验证（0表示需要）
            val fragments = arrayListOf<Fragment>()
            val titles = arrayListOf<String>()

            // A page is added only when the stored user has a non-empty phone; with no phone and
            // existsPwd not 0, both lists stay empty and the pager has no pages.
            if (!TextUtils.isEmpty(userInfo.phone)) {
                //手机注册
                phoneVerifyFragment = LogoutPhoneVerifyFragment()
                fragments.add(phoneVerifyFragment!!)
                titles.add("手机短信验证")
            }
            // A null existsPwd adds no password page, as does any value other than 0.
            existsPwd?.let {
                if (existsPwd == 0) { // 需要密码登录验证
                    fragments.add(LogoutPwdVerifyFragment())
                    titles.add("密码验证")
                }
            }
            val fragmentStateAdapter =
                ViewPagerFragmentStateAdapter(supportFragmentManager, fragments, titles)
            vp.adapter = fragmentStateAdapter
            tab.setupWithViewPager(vp)
            ViewUtils.setVisible(ll_cancel_account, true)
            ViewUtils.setVisible(ll_recall_logout, false)
        } else {

            // A missing createTime formats epoch 0, since the null fallback is 0L.
            tv_text.text =
                "您已于${DateFormatter.format(
                    createTime ?: 0L,
                    "yyyy年MM月dd日 HH时mm分"
                )}提交注销帐号申请，目前正在审核中。"
            ViewUtils.setVisible(ll_recall_logout, true)
            ViewUtils.setVisible(ll_cancel_account, false)
            rtv_recall_logout.setOnClickListener(ViewClickDispatcher(this))
        }

    }

    override fun initListener() {

    }

    /**
     * Missing extras fall back to type 0 and createTime 0, and logId stays null.
     */
    override fun initData() {
        val intent = intent
        if (intent != null) {
            logType = intent.getIntExtra("type", 0)
            logId = intent.getStringExtra("logId")
            createTime = intent.getLongExtra("createTime", 0)
        }
    }

    /**
     * Any status message shows the loading dialog; setLoadStatus hides it whatever the status
     * value.
     */
    override fun showStatusMessage(message: String?, status: LoadStatus) {
        toggleLoadingDialog(true, message)
    }

    override fun showCodeMessage(errorMsg: String, errorCode: Int, status: LoadStatus) {
        ToastUtils.d(errorCode)
    }

    override fun setLoadStatus(status: LoadStatus) {
        toggleLoadingDialog(false)
    }

    /**
     * Handles the submit result: 0000 confirms and closes the screen, 0003 shows the login-expired
     * prompt, and any other code shows rtNote.
     */
    override fun onItemRemoved(response: ResponseData) {
        when (response.rtCode) {
            "0000" -> {
                ToastUtils.f("注销申请提交成功！")
                finish()
            }

            "0003" -> {
                showLoginExpired()
            }
            else -> {
                ToastUtils.f(response.rtNote)
            }
        }
    }

    override fun onItemOpened(response: ResponseData) {
        // Ignored entirely when no phone page was created, for example for a user with no phone
        // number.
        phoneVerifyFragment?.let {
            when (response.rtCode) {
                "0000" -> {
                    ToastUtils.f(response.rtNote)
                    // Without a countDown field 60 is used; that value is cached under
                    // cancelSmsCodeCount and the send time under cancelSmsCodeTime, each with that
                    // value as the third argument, and then passed to the fragment's countdown.
                    response.getOutFieldAs("countDown", 60L).let {
                        CacheManager.getInstance().put("cancelSmsCodeCount", it, it.toInt())
                        CacheManager.getInstance().put("cancelSmsCodeTime", System.currentTimeMillis(), it.toInt())
                        it.run {
                            phoneVerifyFragment!!.startCountdown(it)
                        }
                    }
                }
                "0001" -> {
                    ToastUtils.f(response.rtNote)
                }

                "0004" -> ToastUtils.f("短信验证码已发送到您手机!")
                else -> {

                }
            }
        }

    }

    /**
     * Handles the recall result with the same code mapping as onItemRemoved, but with a different
     * success message.
     */
    override fun onItemSelected(response: ResponseData) {
        when (response.rtCode) {
            "0000" -> {
                ToastUtils.f("注销用户申请已成功撤回!")
                finish()
            }
            "0003" -> {
                showLoginExpired()
            }
            else -> {
                ToastUtils.f(response.rtNote)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        f_2.a(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    /**
     * Extras written here use the same keys initData reads back.
     */
    companion object Starter {

        /**
         * type: 0 提交注销申请，非0 撤回注销申请
         */
        fun start(context: Context?, type: Int, logId: String?,
                  createTime: Long?) {
            context?.let {
                val intent = Intent(it, LogoutAccountActivity::class.java)
                intent.putExtra("type", type)
                // A null or empty logId is left out, so initData reads null.
                if (!TextUtils.isEmpty(logId)) intent.putExtra("logId", logId)
                // A createTime of exactly 0 is not put; initData's default of 0 gives the same
                // value.
                if (createTime == null || createTime != 0L)
                    intent.putExtra("createTime", createTime)
                it.startActivity(intent)
            }

        }

    }
}
