/*
 * Screen shown after a payment. During setup, if a login token is stored, it sends that token to
 * be checked. Each of its three buttons navigates away and finishes this screen. The close and
 * home buttons do the same thing: both open the index screen with extra index 0. The detail button
 * opens MyCourseActivity with 0.
 */
package com.zenbemex.sakura.ui.pay.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.api.ApiServiceHolder
import app.rx.LifecycleTransformer
import app.login.ErrorLogConsumer
import app.ui2.ActionConsumer
import app.util.buildSignedBody
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import jsonpath.ResponseData
import kotlinx.android.synthetic.main.activity_pay_success.*

class PaySuccessActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    override fun getLayoutId(): Int = R.layout.activity_pay_success


    override fun initListener() {
        // The token comes from the userLoginInfoFile MMKV store. Its default is empty, so when no
        // token was saved the check request is not sent at all.
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken","")
        if (!TextUtils.isEmpty(token)){
            val param = ResponseData(null)
            param.setInPojo("token", token)
            // The signed body carries only the token. The result passes through
            // LifecycleTransformer before subscribing, and errors are routed to ErrorLogConsumer.
            ApiServiceHolder.service.checkToken(param.buildSignedBody())
                .compose<ResponseData>(LifecycleTransformer())
                .subscribe(ActionConsumer(param), ErrorLogConsumer)
        }
    }

    override fun initData() {
        intent?.getStringExtra("courseId")
    }

    override fun initView() {
        iv_close.setOnClickListener(this)
        rtv_to_detail.setOnClickListener(this)
        rtv_to_home.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                val intent = Intent(this, IndexActivity::class.java)
                intent.putExtra("index", 0)
                startActivity(intent)
                finish()
            }
            R.id.rtv_to_detail -> {
                MyCourseActivity.start(this,0)
                finish()
            }
            R.id.rtv_to_home -> {
                val intent = Intent(this, IndexActivity::class.java)
                intent.putExtra("index", 0)
                startActivity(intent)
                finish()
            }
        }
    }
}
