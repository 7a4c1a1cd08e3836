/*
 * Loads the exam types for a JLPT level and lists them in a RecyclerView. initData takes the level
 * from the "id" extra, initView sets the title, and initListener shows the loading layout and
 * subscribes to a LearningDataLoader keyed by the level name. Results come back through
 * presenter-bound dispatchers to onListLoaded, which builds the adapter and list on the first call
 * and only hands new data to it afterwards. The presenter is attached during construction and
 * detached in onDestroy.
 */
package com.zenbemex.sakura.ui.exam.activity

import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.ui.exam.adapter.JLPTTypeSelectRcvAdapter
import com.zenbemex.sakura.view.LinearItemDecoration
import app.dispatch.PresenterCallback as ResultDispatcher1
import app.dispatch.ResultDispatcher2
import app.callback5.ListDataListener
import app.util.dpToPx
import app.callback2.ListenerDispatcher
import app.offline2.LearningDataLoader
import app.presenter3.ProfilePresenter
import rxfunctions.RxActions
import rxsource.OnSubscribeObservable
import app.rx.LifecycleTransformer

/**
 * 考级类型选择列表Activity-N1，N2
 *
 * 功能：展示N1、N2等级的考试类型列表
 *
 */
class JLPTTypeSelectActivity : BaseWhiteStatusActivity(),
    ListDataListener {

    /**
     * The init block below forces this lazy value during construction, so it is never created
     * later.
     */
    private val presenter: ProfilePresenter by lazy { ProfilePresenter() }

    // 证书id，默认N1
    var level: Int = 1

    init {
        presenter.attachView(this)
    }

    /**
     * 加载数据（Presenter+RxJava请求）
     *
     */
    override fun initListener() {

        // 根据证书id获取等级名称
        val url = when (level) {
            // Despite its name, url holds the level name, and any level other than 1 or 2 passes
            // an empty string to the loader.
            1 -> "N1"
            2 -> "N2"
            else -> ""
        }

        presenter.checkViewAttached()
        val rootView = presenter.rootView
        // A null message shows the plain loading layout.
        rootView?.showStatusMessage(null, LoadStatus.LAYOUT)

        presenter.model
        // The loader is wrapped as an observable and switched by the lifecycle transformer, and
        // its list result reaches onListLoaded through the presenter.
        val disposable = OnSubscribeObservable(LearningDataLoader(url))
            .compose(LifecycleTransformer()) // 线程切换
            .subscribe( // 订阅+处理结果
                ResultDispatcher1(presenter), // 成功回调
                ResultDispatcher2(presenter), // 失败回调（错误处理）
                RxActions.EMPTY_ACTION, RxActions.EMPTY_CONSUMER // 完成/订阅回调（空操作）
            )

        presenter.addDisposable(disposable)
    }

    /**
     * Exposes the private presenter, and Java callers see it as presenterOf.
     */
    @JvmName("presenterOf")
    fun getPresenter(): ProfilePresenter {
        return presenter
    }

    companion object {

        const val DEFAULT_ID = 0

    }

    // 适配器（首次加载数据时创建）
    var adapter: JLPTTypeSelectRcvAdapter? = null

    override fun onListLoaded(data: List<Map<String, Any>>) {

        // The null check separates the first load, which sets up the list, from later loads that
        // only update data.
        if (adapter == null) {
            // 创建适配器并设置点击回调
            adapter = JLPTTypeSelectRcvAdapter(data as MutableList<Map<String, Any>>)

            adapter?.f_3 = ListenerDispatcher(this) // 点击事件分发
            // 配置RecyclerView
            findViewById<RecyclerView>(R.id.rcv).setLayoutManager(
                LinearLayoutManager(
                    this
                )
            )
            findViewById<RecyclerView>(R.id.rcv).setHasFixedSize(true) // 优化：固定大小减少布局计算
            // Items are spaced 16dp apart, with the same gap above the first item and below the
            // last one.
            findViewById<RecyclerView>(R.id.rcv).addItemDecoration(
                LinearItemDecoration(16.dpToPx()).apply {
                    includeTopEdge = true // 顶部边距
                    includeBottomEdge = true // 底部边距
                }
            )
            // The adapter is attached last, after the layout manager and decoration are in place.
            findViewById<RecyclerView>(R.id.rcv).setAdapter(adapter)
        } else {
            // 刷新数据：更新适配器列表
            adapter?.t(data)
        }

    }

    override fun initData() {

        // 获取传递过来的数据（证书类型ID）
        val data = intent
        if (data != null) {
            // A missing extra defaults to 1, so the screen shows N1.
            level = data.getIntExtra("id", 1)
        }

    }

    /**
     * For levels other than 1 or 2 the title keeps whatever text the layout gives it.
     */
    override fun initView() {
        // 初始化多状态布局（加载中、空、错误，由框架管理）
        statusView = findViewById(R.id.layoutStatusView)

        // 根据证书id设置标题（N1/N2）
        when (level) {
            1 -> findViewById<TextView>(R.id.tv_title).setText("N1考级")
            2 -> findViewById<TextView>(R.id.tv_title).setText("N2考级")
        }
    }

    override fun getLayoutId(): Int {

        return R.layout.ui_jlpt_type_select_activity

    }

    override fun onDestroy() {
        super.onDestroy()
        // 解绑Presenter，防止内存泄漏
        presenter.detachView()
    }
}
