/*
 * Lets the user look up a class by number. The add button stays disabled until the input reaches
 * the required length. A click sends the stored login token and the typed number to the
 * presenter's searchClass, and the presenter answers through onSearchResult. Code 0000 with a
 * non-empty classId opens a ClassInfoPopup anchored to the add button, code 0003 shows the
 * login-expired prompt, and any other code passes rtNote to ToastUtils.f. The presenter is
 * attached when the fragment is constructed and detached in onDestroy.
 */
package com.zenbemex.sakura.ui.classInfo.fragment

import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.f_2
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.view.customView.RTextView
import app.shop.contract.ShopView
import app.dialog.ClassInfoPopup
import app.view2.showLoginExpired
import jsonpath.ResponseData
import app.ui.EmptyTextWatcher
import app.shop.ShopPresenter as ShopFragment

class ClassSearchFragment : BaseFragment(), ShopView, View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.fragment_class_search

    val presenter by lazy { ShopFragment() }

    /**
     * Runs at construction, which forces the lazy presenter to be created and attached before any
     * view exists.
     */
    init {
        presenter.attachView(this)
    }

    override fun initView() {

    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        view?.apply {
            findViewById<RTextView>(R.id.rtv_add)?.setOnClickListener(this@ClassSearchFragment)
            // Disabled here and re-enabled only by the watcher below, so a short or empty number
            // cannot be submitted.
            findViewById<RTextView>(R.id.rtv_add)?.isEnabled = false
            findViewById<EditText>(R.id.edt_input_id)?.addTextChangedListener(object :
                EmptyTextWatcher() {
                override fun onTextChanged(
                    sequence: CharSequence?, start: Int,
                    before: Int, count: Int,
                ) {
                    // a class number needs at least 8 characters
                    findViewById<RTextView>(R.id.rtv_add)?.isEnabled = (sequence?.length ?: 0) >= 8
                }
            })
        }

    }

    override fun loadData() {


    }

    override fun onSearchResult(data: ResponseData) {
        // A result that arrives after the fragment has lost its context is dropped.
        val context = context ?: return
        when (data.rtCode) {
            "0000" -> {
                val classId = data.outPojoWithDef("classId", "")
                // A 0000 reply can still carry no class, and an empty classId is treated as no
                // match.
                if (classId.isEmpty()) {
                    ToastUtils.f("没找到相关的班级!")
                } else {
                    val popup = ClassInfoPopup(requireContext(), data)
                    popup.showCenter(view?.findViewById<RTextView>(R.id.rtv_add))
                }
            }

            "0003" -> {
                context.showLoginExpired()
            }

            else -> {
                ToastUtils.f(data.rtNote)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rtv_add -> {
                f_2.b(requireView().findViewById<EditText>(R.id.edt_input_id))
                val requestData = ResponseData(null)
                requestData.setInPojo(
                    "token", MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
                )
                requestData.setInPojo("classNo", requireView().findViewById<EditText>(R.id.edt_input_id).text.toString())
                presenter.searchClass(requestData)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
