/*
 * Shows one grammar entry and its sibling entries as swipeable pages, one GrammarDetailFragment
 * per page, with a numbered tab for each. initData reads the ids from the launch intent and
 * registers the lifecycle observer. initListener sends those ids and the stored login token
 * through the presenter. On success, onLoaded places the loaded entry among its siblings by its
 * sort value, builds the pages and opens the pager on that entry. Other result codes show a
 * login-expired prompt, a non-cancelable dialog or a toast.
 */
package com.zenbemex.sakura.ui.grammar.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import exam.callbacks.ChapterResponse
import app.clicks.ViewClickDispatcher
import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.BaseFragmentPagerAdapter
import com.zenbemex.sakura.base.lifecycle.GrammarLifecycleObserver
import com.zenbemex.sakura.ui.grammar.fragment.GrammarDetailFragment
import ui.dialog2.CommonDialog
import app.listeners.DialogActionListener
import app.listeners.DialogClickListener
import app.grammar.GrammarTabListener
import app.contract2.AdapterItemListener as ListenerDispatcher
import android.content.Intent
import com.blankj.utilcode.util.GsonUtils as JsonUtils
import jsonpath.ResponseData
import app.view2.showLoginExpired
import presenter.DataLoadPresenter
import tabs.TabLayoutMediator
import app.util.getTypedValue

@Suppress("DEPRECATION")
class GrammarDetailActivity : BaseWhiteStatusActivity(), ChapterResponse {

    /**
     * The first access is the attachView call in the init block, so the presenter is created
     * during construction.
     */
    private val presenter: DataLoadPresenter by lazy {
        DataLoadPresenter()
    }

    private var lexiconId: String? = null

    private var typeId: String? = null

    private var grammarId: String? = null

    lateinit var observer: GrammarLifecycleObserver

    /**
     * Holds the list index of the page for the loaded entry. onLoaded sets it, and the same value
     * picks both the highlighted tab and the starting page.
     */
    private var selectedTabIndex = 0

    //统计体验次数
    init {
        presenter.attachView(this)

        // The counter stops growing at 5: a stored 4 becomes 5, and a stored 5 stays 5.
        val times: Int =
            MMKV.defaultMMKV().decodeInt(
                "key_grammar_experience_times",
                0
            )
        if (times < 5) {
            MMKV.defaultMMKV().encode(
                "key_grammar_experience_times",
                times + 1
            )
        }
    }

    override fun initListener() {
        val query = ResponseData(null)

        // A missing token is sent as an empty string.
        val token = MMKV.mmkvWithID("userLoginInfoFile").getString("userToken", "")
        query.setInPojo("token", token)
        query.setInPojo("lexiconId", lexiconId)
        query.setInPojo("typeId", typeId)
        query.setInPojo("grammarId", grammarId)
        presenter.loadData(query, false)
    }

    override fun onLoaded(data: ResponseData) {
        if (data.rtCode == "0000") {
            val otherGrammars = data.getOutPojo("otherGrammars")
            // A missing "otherGrammars" is parsed as "[]", which gives an empty list rather
            // than a null one.
            val list: ArrayList<HashMap<String, Any?>> = JsonUtils.fromJson(
                if (otherGrammars != null) JsonUtils.toJson(otherGrammars) else "[]",
                TypeToken.getParameterized(
                    MutableList::class.java,
                    HashMap::class.java
                ).type
            )

            // The sort value is treated as a 1-based position among the siblings, and a missing
            // sort reads as DEFAULT_VALUE.
            val sort = data.getOutFieldAs("sort", DEFAULT_VALUE)
            //当前页面课程
            val current = hashMapOf<String, Any?>()
            current["grammarId"] = data.getOutFieldAs("grammarId", DEFAULT_VALUE)
            current["content"] = data.getOutFieldAs("content", "")
            current["sort"] = sort

            // With 3 siblings, sort 2 inserts the current entry at index 1, while sort 4 or 5
            // appends it at index 3. Sort 0 inserts it at index 0. With no siblings, the current
            // entry becomes the only page.
            if (list.isNotEmpty()) {
                if (sort > list.size) {
                    //说明当前页面为最后一页
                    list.add(current)
                } else {
                    list.add(if (sort > 0) sort - 1 else sort, current)
                }
            } else {
                list.add(current)
            }

            val fragments = arrayListOf<Fragment>()
            val tabs = arrayListOf<String>()

            for (index in list.indices) {
                // The tab title is the entry's sort value, or -1 when the entry has none.
                val tabSort = (list[index].getTypedValue(
                    "sort",
                    -1
                ) as Number).toInt()
                tabs.add(tabSort.toString())

                // Gson reads numbers in untyped maps as Double, so the value goes through Float to
                // Int to drop the fraction: 12.0 becomes "12".
                val grammarId = (list[index].getTypedValue(
                    "grammarId",
                    0F
                ) as Number).toFloat().toInt().toString()
                var response: String? = null
                // Only entries whose sort matches the response's sort get the full response JSON
                // as content; every other fragment receives null. If several entries share that
                // sort, each of them gets the response and the last one decides selectedTabIndex.
                if (tabSort == sort) {
                    response = data.toJson()
                    selectedTabIndex = index
                }

                val fragment = GrammarDetailFragment()
                fragment.arguments = Bundle().apply {
                    putString("lexiconId", lexiconId)
                    putString("typeId", typeId)
                    putString("grammarId", grammarId)
                    putString("content", response)
                }
                fragments.add(fragment)
            }

            //设置Viewpager适配器
            findViewById<ViewPager2>(R.id.vp_detail).adapter =
                BaseFragmentPagerAdapter(this, fragments)

            val tabLayout = findViewById<XTabLayout>(R.id.tab_layout)
            TabLayoutMediator(
                tabLayout,
                findViewById(R.id.vp_detail),
                ListenerDispatcher(tabs)
            ).attach()


            // Inflates tab_custom_view for a tab and marks its text1 view selected only when the
            // tab's index equals the given selected index.
            val customView =
                { tab: XTabLayout.f_2?, index: Int, select: Int ->
                    val tabCustomView =
                        LayoutInflater.from(this).inflate(R.layout.tab_custom_view, null)
                    if (select == index) {
                        tabCustomView.findViewById<View>(android.R.id.text1).isSelected = true
                    }
                    tab?.d = tabCustomView
                }

            // Passing selectedTabIndex means only the loaded entry's tab starts highlighted. For
            // example, with sort 2 inserted at index 1, only tab 1 is marked.
            for (index in 0 until tabLayout.tabCount) {
                val tab = tabLayout.i(index)
                if (tab != null && tab.d == null) {
                    customView(tab, index, selectedTabIndex)
                    tab.c()
                }
            }

            tabLayout.I.add(GrammarTabListener(this))

            // The observer is lateinit and is created in initData, so this line requires initData
            // to have run before a response arrives.
            observer.started = true
            observer.resumeTime = System.currentTimeMillis()

            // Passing false jumps straight to the loaded entry's page without a smooth scroll.
            findViewById<ViewPager2>(R.id.vp_detail).setCurrentItem(selectedTabIndex,false)
        } else if (data.rtCode == "0003") {
            showLoginExpired()
        } else if (data.rtCode == "0004") {
            // Any dialog that is still showing is dismissed before the new one replaces it in the
            // dialog field. The new dialog cannot be cancelled, so the user has to pick one of its
            // two buttons.
            statusView?.b()
            val note = data.rtNote
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            val positiveListener = DialogActionListener(this)
            val negativeListener = DialogClickListener(this)
            val builder = CommonDialog.Builder(this)
            builder.setTitle("温馨提示")
            builder.setMessage(note)
            builder.cancelText = "取消"
            builder.cancelListener = positiveListener
            builder.confirmText = "去了解"
            builder.confirmListener = negativeListener
            builder.cancelable = false
            val commonDialog = builder.create()
            commonDialog.show()
            dialog = commonDialog
        } else {
            // Any other result code shows the server note as a toast.
            ToastUtils.f(data.rtNote)
        }
    }

    override fun initData() {
        // Extras that are not present leave the ids null, and null values are then sent in the
        // request.
        intent?.apply {
            lexiconId = getStringExtra("lexiconId")
            typeId = getStringExtra("typeId")
            grammarId = getStringExtra("grammarId")
        }
        // The observer takes the lexicon id read just above and is tied to this activity's
        // lifecycle.
        observer =
            GrammarLifecycleObserver(
                this,
                lexiconId
            )
        lifecycle.addObserver(observer)
    }

    override fun initView() {
        statusView = findViewById(R.id.layoutStatusView)

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(ViewClickDispatcher(this))
    }

    /**
     * Keeps the result-code dialog so that it can be dismissed when it is shown again or when the
     * activity is destroyed.
     */
    private var dialog: CommonDialog? = null
    override fun onDestroy() {
        super.onDestroy()
        // A dialog that is still open is dismissed here so that it does not outlive the activity.
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_grammar_detail
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * A null tab, or a tab whose custom view has no text1 view, is left unchanged.
         */
        @JvmStatic
        fun updateTabSelection(
            activity: GrammarDetailActivity,
            tab: XTabLayout.f_2?,
            selected: Boolean
        ) {
            val view = tab?.d?.findViewById<View>(android.R.id.text1)
            if (view != null) {
                view.isSelected = selected
            }
        }

        /**
         * A null context returns without doing anything. The three extras use the same keys that
         * initData reads back.
         */
        @JvmStatic
        fun launch(context: Context?, lexiconId: String?, typeId: String?, grammarId: String?) {
            if (context == null) return
            val intent = Intent(
                context,
                GrammarDetailActivity::class.java
            ).putExtra(
                "lexiconId",
                lexiconId
            )
            intent.putExtra("typeId", typeId)
            intent.putExtra("grammarId", grammarId)
            context.startActivity(intent)
        }
    }
}
