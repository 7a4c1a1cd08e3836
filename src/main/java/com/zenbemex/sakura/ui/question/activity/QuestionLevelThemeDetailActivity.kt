/*
 * Displays a detail screen whose title bar shows the title passed in the launching intent, plus a
 * help button on the right. initData copies the "title" extra into the title field and initView
 * reads it, so that field has to be filled before the view is built. A LazyServiceHolder is
 * attached to the activity when the object is constructed and detached again in onDestroy.
 */
package com.zenbemex.sakura.ui.question.activity

import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import jsonpath.ResponseData
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.view.customView.RTextView
import com.zenbemex.sakura.view.customView.TitleBackView
import app.request.params.ParamsCallback
import app.view2.AppUtils
import app.view2.ViewUtils
import question.ViewClickHandler
import app.lazyinit.LazyServiceHolder
import screen.DimenUtils

class QuestionLevelThemeDetailActivity  : BaseWhiteStatusActivity(), ParamsCallback {
    companion object {
        const val DEFAULT_CODE = 0
    }

    private var title = ""


    /**
     * Calling also on the lazy reads its value at once, so the holder is created and attached
     * during construction rather than on first use.
     */
    private val presenterLazy = lazy { LazyServiceHolder() }.also {
        it.value.attachView(this)
    }

    override fun initListener() {

    }

    override fun initView() {
        val titleView = getCachedView<TitleBackView>(R.id.title_view)!!
        titleView.setTitle(title)
        // 标题栏右侧的闯关说明按钮
        val helpView: TextView = RTextView(this, null)
        // The dimension comes back in pixels while the textSize property takes sp, hence the px2sp
        // conversion.
        helpView.textSize = DimenUtils.px2sp(AppUtils.getDimension(this, R.dimen.text_size_14_ref))
        helpView.setTextColor(AppUtils.getColor(this, R.color.text_gray_ref))
        helpView.gravity = Gravity.CENTER
        helpView.text = "闯关说明"
        helpView.compoundDrawablePadding = AppUtils.getDimensionPixelSize(this, R.dimen.space_8_ref)
        ViewUtils.setDrawable(helpView, R.mipmap.question_answer_icon)
        titleView.addRightView(helpView, ViewClickHandler( this ) )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_question_level_list_detail
    }

    override fun initData() {
        intent?.let { intent ->
            val itemId = intent.getStringExtra("id")
            // A missing extra becomes an empty title instead of null.
            title = intent.getStringExtra("title").orEmpty()
        }
    }
    override fun onParamsBuilt(params: ResponseData) {


    }

    override fun onParamsFailed(params: ResponseData) {

    }

    private fun getPresenter(): LazyServiceHolder {
        return presenterLazy.value
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().detachView()
    }

    val viewCache = mutableMapOf<Int, View>()
    /**
     * Each view is looked up once and then cached by id. A missing view returns null and is not
     * cached, and a cached view of another type yields null through the safe cast.
     */
    private fun <T : View> getCachedView(@IdRes id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<T>(id)
            if (view == null) {
                return null
            }
            viewCache[id] = view as View
        }
        @Suppress("UNCHECKED_CAST")
        return view as? T
    }

}
