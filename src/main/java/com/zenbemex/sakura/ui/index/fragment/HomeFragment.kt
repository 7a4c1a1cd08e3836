/*
 * Drives the app's home screen: it sizes and wires the views once, shows cached home data, then
 * loads the user block, banner, tile images and home data through the lazily created StatusLoader
 * presenter. Network calls run on an IO thread and return to the main thread through
 * ThreadSwitcher, and each subscription is handed to the presenter's addDisposable. The overrides
 * onItemLoad and onItemChanged write response fields into views, and both branch on rtCode.
 * refreshUserInfo is the central refresh path, reached from loadData when no token is stored and
 * from LoginEvent; its logged-in and logged-out branches differ, but both end by reloading the
 * banner, images and home data. Clicks on the wired views go through onClick, which passes most of
 * them through checkLogin, and the trend arrows set by setCountWithTrend are kept in view tags
 * that onClick later reads.
 */
package com.zenbemex.sakura.ui.index.fragment

import android.content.Intent
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.api.ApiServiceHolder
import app.dispatch.PresenterCallback2
import app.dispatch.ResultConsumer3
import app.event2.LoginEvent
import app.event2.SettingEvent
import app.event2.VipPriceUpdateEvent
import app.gallery.GalleryLauncher
import launcher.ActivityLauncher
import app.listener2.ParamsBuilder
import app.login.HomeImageLoader
import app.login.PayChannelHelper
import app.login.UploadCounter
import app.login.UserSessionStore
import app.pageload.StatusConsumer
import app.pageload.StatusLoader
import app.player.callback.ProgressListener
import app.rx.ListenerDispatcher
import app.rx.ThreadSwitcher
import app.task.FragmentTask
import app.tasks.SwitchRunnable
import app.text.StringUtils as UrlBuilder
import app.text.StringUtils
import cache.CacheManager
import app.tools.DateFormatter
import screen.ScreenUtils
import app.tools.StatusBarUtils
import app.ui.PageRoute
import app.ui.callbacks.HomeRefreshListener
import app.util.buildSignedBody
import app.util.getInt
import app.view2.ViewUtils
import app.view2.checkLogin
import app.view2.showLoginExpired
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.k_2
import com.bumptech.glide.a_2
import com.scwang.smart.refresh.header.MaterialHeader
import com.tencent.mmkv.MMKV
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.base.MyApplication
import com.zenbemex.sakura.base.bean.LoadStatus
import com.zenbemex.sakura.mvp.login.model.bean.UserInfo
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.course.activity.MyCourseActivity
import com.zenbemex.sakura.ui.exam.activity.CourseUnitListActivity
import com.zenbemex.sakura.ui.exam.activity.ExamQuestionBankActivity
import com.zenbemex.sakura.ui.exam.activity.JLPTTypeSelectActivity
import com.zenbemex.sakura.ui.exam.activity.ListenBookListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarGradeListActivity
import com.zenbemex.sakura.ui.grammar.activity.GrammarTotalActivity
import com.zenbemex.sakura.ui.index.adapter.HomePagerUserOperateAdapter
import com.zenbemex.sakura.ui.index.model.UserOperateItemBean
import com.zenbemex.sakura.ui.setting.activity.LevelRulesActivity
import com.zenbemex.sakura.ui.user.activity.MySakuraCoinDetailActivity
import com.zenbemex.sakura.ui.user.activity.MyWrongLogListActivity
import com.zenbemex.sakura.ui.user.activity.SakuraCoinUseDetailActivity
import com.zenbemex.sakura.ui.user.activity.StudyReportActivity
import com.zenbemex.sakura.ui.user.activity.UserInformationCenterActivity
import com.zenbemex.sakura.ui.vocabulary.activity.BreakThroughLevelListActivity
import com.zenbemex.sakura.view.GridItemDecoration
import com.zenbemex.sakura.view.customView.HomeAdvCustomView
import com.zenbemex.sakura.view.customView.PortraitPendantImageView
import com.zenbemex.sakura.view.customView.RTextView
import jsonpath.ResponseData
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

/**
 * Hosts the home screen as a BaseFragment and is itself the click listener for the tappable views
 * wired in initView, so their navigation lands in onClick.
 */
@PageRoute
class HomeFragment : BaseFragment(), View.OnClickListener, ProgressListener {
    /**
     * Created on first access, which the init block forces at construction; the same instance
     * issues both requests in refreshUserInfo, collects their disposables, and is detached in
     * onDestroy.
     */
    val presenter by lazy { StatusLoader() }

    init {
        // Attaches this fragment as the presenter's view before any lifecycle callback, so the
        // view is already attached when refreshUserInfo calls checkViewAttached.
        presenter.attachView(this)

    }


    companion object {

        @JvmField
        val DEFAULT: Int = 0

    }



    override fun onResume() {
        super.onResume()

        // restart the banner auto scroll when it has items
        val imageLoop = requireView().findViewById<HomeAdvCustomView>(R.id.banner_adv)
        // All four conditions must hold: a banner exists, it is not already scrolling, its handler
        // exists and it has items; an empty banner is left still.
        if (imageLoop != null && !imageLoop.isAutoScrolling && imageLoop.autoScrollHandler != null && !imageLoop.focusList.isNullOrEmpty()) {
            imageLoop.isAutoScrolling = true
            // Pending messages are cleared first so that only one delayed message is queued after
            // resuming.
            imageLoop.autoScrollHandler?.removeCallbacksAndMessages(null)
            // The first scroll step is sent as message 0, three seconds after resume.
            imageLoop.autoScrollHandler?.sendEmptyMessageDelayed(
                0,
                3000L
            )
        }
    }

    override fun onPause() {
        super.onPause()
        // Only the flag is cleared here; queued handler messages stay in place and are removed on
        // the next onResume before the restart.
        val imageLoop = requireView().findViewById<HomeAdvCustomView>(R.id.banner_adv)
        if (imageLoop != null) {
            imageLoop.isAutoScrolling = false
        }
    }

    /**
     * Any non-null LoginEvent, whatever its content, reruns refreshUserInfo so the header, stats
     * and home data follow the new login state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: LoginEvent?) {
        event?.run {
            refreshUserInfo()
        }
    }


    override fun initView() {
        val ll_root = rootView
        // When UploadCounter.counter is exactly 3, the root view is drawn through a hardware layer
        // whose paint has a saturation-0 color matrix, which renders the whole page in grayscale;
        // any other value leaves colors unchanged.
        if (UploadCounter.counter == 3) {
            if (ll_root != null) {
                val paint = Paint()
                val colorMatrix = ColorMatrix()
                colorMatrix.setSaturation(0.0f)
                paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
                ll_root.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
            }
        }
        requireView().findViewById<MaterialHeader>(R.id.smart_header)?.j(R.color.color_main)

        // Gives the spacer view the status bar's height so that the content starts below it.
        ViewUtils.setFixedHeight(requireView().findViewById(
            R.id.v_state
        ), StatusBarUtils.getStatusBarHeight())
        val screenWidth = ScreenUtils.getScreenWidth()
        // Heights scale with screen width. On a 1080 px wide screen this block gets 1080 * 0.6 =
        // 648 px, and fl_grading_N2 below gets 552.96, which toInt truncates to 552.
        ViewUtils.setFixedHeight(
            requireView().findViewById(R.id.ll_uee_parent),
            (screenWidth * 0.6f).toInt()
        )
        ViewUtils.setFixedHeight(
            requireView().findViewById(R.id.fl_grading_N2),
            (screenWidth * 0.512f).toInt()
        )

        // On a 1080 px width, 0.16 gives 172 px, used as the row height and as both sides of the
        // square icon.
        val with = (screenWidth * 0.16f).toInt()
        ViewUtils.setFixedHeight(requireView().findViewById(R.id.ll_study_f), with)
        ViewUtils.setFixedSize(requireView().findViewById(R.id.iv_study_f), with, with)
        ViewUtils.setFixedSize(requireView().findViewById(R.id.iv_study_f), with, with)

        // FragmentTask is posted to the banner so it runs after the banner has been attached and
        // laid out, not during initView.
        requireView().findViewById<HomeAdvCustomView>(R.id.banner_adv)
            .post(FragmentTask(this))
        // Every view from here to ll_obtain_coin uses this fragment as its listener; a view added
        // to onClick's when must also be registered here, or its branch never runs.
        requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header)
            .setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.tv_promotion_rules).setOnClickListener(this)
        //我的错题本
        requireView().findViewById<LinearLayout>(R.id.ll_my_wrong_topic).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_my_sakura_coin).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_my_course).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_my_reports).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_grading_N1).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_grading_N2).setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.fl_grading_grammar_training)
            .setOnClickListener(this)

        requireView().findViewById<RelativeLayout>(R.id.rcl_uee_simulation_test)
            .setOnClickListener(this)
        requireView().findViewById<FrameLayout>(R.id.rcl_uee_individual_training)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rcl_uee_bec).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rcl_uee_breakthrough).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_uee_grammar_test).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_exam_project_listen).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rcl_study_f).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rcl_study_g).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_login).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_syllables).setOnClickListener(this)

        requireView().findViewById<RTextView>(R.id.rtv_text_count).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_correct_Answer).setOnClickListener(this)
        requireView().findViewById<RTextView>(R.id.rtv_obtain_coin).setOnClickListener(this)


        requireView().findViewById<LinearLayout>(R.id.ll_promotion_situation).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.ll_obtain_coin).setOnClickListener(this)


        refreshLayout?.v(HomeRefreshListener(this))
        // show the cached home data until fresh data arrives
        val ds = CacheManager.getInstance()
            .getString("key_home_pager_cache_data", "")
        // A cached string goes through the same onItemLoad path as a live response, so a cached
        // success also saves pay channels, stores the VIP flags and posts the VIP event.
        if (ds.isNotEmpty() && ds.length > 0) {
            onItemLoad(ResponseData(ds))
        }

        // Six fixed tiles: three grade entries with ids 238 to 240 and a duration subtitle, then
        // three compulsory-book entries with ids 1 to 3 and no subtitle; the three-column grid
        // below lays them out in exactly two rows.
        val datas = ArrayList<UserOperateItemBean>()
        presenter.service.run {
            datas.add(
                UserOperateItemBean(
                    238, "七年级",
                    "学习日语 0-4个月", R.mipmap.n7
                )
            )
            datas.add(
                UserOperateItemBean(
                    239, "八年级", "学习日语 4-7个月",
                    R.mipmap.n8
                )
            )
            datas.add(
                UserOperateItemBean(
                    240, "九年级",
                    "学习日语 7-11个月", R.mipmap.n9
                )
            )
            datas.add(
                UserOperateItemBean(
                    1,
                    "必修(一)",
                    null,
                    R.mipmap.bx1
                )
            )

            datas.add(
                UserOperateItemBean(
                    2,
                    "必修(二)",
                    null,
                    R.mipmap.bx2
                )
            )


            datas.add(
                UserOperateItemBean(
                    3,
                    "必修(三)",
                    null,
                    R.mipmap.bx3
                )
            )
        }

        val customTextMainIndexAdapter =
            HomePagerUserOperateAdapter(
                datas
            )
        customTextMainIndexAdapter.f_3 = ListenerDispatcher(this)
        // Three columns; the spacing between tiles comes from the dp_10 dimension converted to
        // pixels.
        requireView().findViewById<RecyclerView>(R.id.rcv_operate).layoutManager = GridLayoutManager(this.context, 3)
        requireView().findViewById<RecyclerView>(R.id.rcv_operate).addItemDecoration(
            GridItemDecoration(
                (MyApplication.getAppContext().resources.getDimensionPixelSize(
                    R.dimen.dp_10
                )).toInt()
            )
        )
        requireView().findViewById<RecyclerView>(R.id.rcv_operate).adapter = customTextMainIndexAdapter

    }

    /**
     * Chooses between the two startup paths by the token stored in the userLoginInfoFile MMKV
     * file.
     */
    override fun loadData() {
        // without a token the logged-out state is shown directly
        val token = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
        if (token.isEmpty()) {
            refreshUserInfo()
        } else {
            val refreshLayout = refreshLayout
            // With a token, the refresh layout's autoRefresh is started after a 300 ms delay
            // instead of loading directly, so loading goes through the refresh layout.
            refreshLayout?.autoRefresh(300)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Handles the home response, whether live or read from the cache in initView. Code 0000 fills
     * the four exam counters, code 0003 calls showLoginExpired when a context exists, and any
     * other code passes rtNote to ToastUtils.f.
     */
    override fun onItemLoad(data: ResponseData) {
        if (data.rtCode == "0000") {
            PayChannelHelper.saveChannels(data)
            // Missing fields become empty strings, and the four counters are made visible only
            // after their text is set.
            requireView().findViewById<RTextView>(R.id.rtv_pass_through_question_count)
                .setText(data.getOutFieldAs("gaokaoQuestionLevel", ""))

            requireView().findViewById<RTextView>(R.id.rtv_question_count)
                .setText(data.getOutFieldAs("gaokaoQuestion", ""))

            requireView().findViewById<RTextView>(R.id.rtv_real_question_count)
                .setText(data.getOutFieldAs("gaokaoRealQuestion", ""))

            requireView().findViewById<RTextView>(R.id.rtv_word_count)
                .setText(data.getOutFieldAs("gaokaWord", ""))
            ViewUtils.setVisible(requireView().findViewById<RTextView>(R.id.rtv_pass_through_question_count), true)
            ViewUtils.setVisible(requireView().findViewById<RTextView>(R.id.rtv_question_count), true)
            ViewUtils.setVisible(requireView().findViewById<RTextView>(R.id.rtv_real_question_count), true)
            ViewUtils.setVisible(requireView().findViewById<RTextView>(R.id.rtv_word_count), true)
            // Both flags default to 0 when absent. They are written to the default MMKV before
            // VipPriceUpdateEvent is posted, so anything that reads these keys on that event sees
            // the new values.
            val superVip=data.getInt("superVipAndroid", 0)
            val questionVip=data.getInt("questionVipAndroid", 0)

            MMKV.defaultMMKV().encode("superVipAndroid",superVip)
            MMKV.defaultMMKV().encode("questionVipAndroid",questionVip)
            VipPriceUpdateEvent(0).post()
        } else if (data.rtCode == "0003") {
            // context is null once the fragment is detached, and in that case the expired-login
            // prompt is skipped.
            context?.let { it.showLoginExpired() }
        } else {
            ToastUtils.f(data.rtNote)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: SettingEvent?) {
        event?.run {
            when (type) {
                2 -> {
                    val headPortraitUrl = UserSessionStore.getValue("headPortrait", "")
                    // StringUtils.buildUrl appends the stored path to the media host; the image
                    // request runs only when both the ImageView and the built URL are non-null.
                    val representativeImageUrl = UrlBuilder.buildUrl(
                        "https://media.edu-app.example", headPortraitUrl
                    )

                    val imageView =
                        requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header).ivHeadPic
                    if (null != imageView && null != representativeImageUrl) {

                        a_2.c(
                            context
                        ).g(this@HomeFragment).k(
                            representativeImageUrl
                        ).t(R.mipmap.load_placeholder_round).i(
                            R.mipmap.load_placeholder
                        ).M(
                            imageView
                        )
                    }
                }
                3 -> {
                    requireView().findViewById<TextView>(R.id.tv_user_name)
                        .setText(UserSessionStore.getValue("nickName", "未设置昵称"))
                }
            }
        }
    }

    /**
     * Fills the three study stats. Plain values are set first, with defaults 0, 0% and 0, then a
     * trend for each; a missing trend field defaults to 0, which clears the arrow.
     */
    override fun onItemChanged(data: ResponseData) {
        if (data.rtCode == "0000") {

            requireView().findViewById<RTextView>(R.id.rtv_text_count)
                .setText(data.getOutFieldAs("questionCount", "0"))

            requireView().findViewById<RTextView>(R.id.rtv_correct_Answer)
                .setText(data.getOutFieldAs("correct", "0%"))

            requireView().findViewById<RTextView>(R.id.rtv_obtain_coin)
                .setText(data.getOutFieldAs("sakuraCoinCount", "0"))

            // Trends go through setCountWithTrend, which also stores them in each view's tag for
            // onClick; for example, a questionCountUp of -1 puts arrow_down on rtv_text_count and
            // tags it -1.
            setCountWithTrend(
                requireView().findViewById<RTextView>(R.id.rtv_text_count),
                data.getOutFieldAs(
                    "questionCountUp",
                    0
                )
            )
            setCountWithTrend(
                requireView().findViewById<RTextView>(R.id.rtv_correct_Answer),
                data.getOutFieldAs(
                    "correctUp",
                    0
                )
            )
            setCountWithTrend(
                requireView().findViewById<RTextView>(R.id.rtv_obtain_coin),
                data.getOutFieldAs(
                    "sakuraCoinCountUp",
                    0
                )
            )

            // levelName falls back to two dashes, the same placeholder that the logged-out branch
            // of refreshUserInfo writes.
            requireView().findViewById<TextView>(R.id.tv_promotion_situation)
                .setText(data.getOutFieldAs("levelName", "--"))

        } else if (data.rtCode == "0003") {
            context?.let { it.showLoginExpired() }
        } else {
            ToastUtils.f(data.rtNote)
        }
    }


    /**
     * Uses the nullable view rather than requireView, which throws when the fragment has no view;
     * the presenter is detached after super.onDestroy.
     */
    override fun onDestroy() {
        val imageLoop = view?.findViewById<HomeAdvCustomView>(R.id.banner_adv)
        if (imageLoop != null) {
            imageLoop.stopAutoScroll()
        }
        super.onDestroy()
        presenter.detachView()
    }

    override fun onClick(v: View?) {
        // A detached fragment has no context, so clicks that arrive then are ignored.
        val context = context ?: return
        //等级规则
        if (v?.id == R.id.tv_promotion_rules) {
            // Level rules are handled before the login check, so they open even when logged out.
            LevelRulesActivity.start(context)
            return
        }
        // checkLogin gets false for the login row and the avatar and true for every other view.
        // When it returns false the click is dropped.
        if (!context.checkLogin(
                v?.id != R.id.ll_login && v?.id != R.id.ppiv_header
            )
        ) {
            return
        }
        // After the gate, each id maps to one screen or action; ids without a branch do nothing.
        when (v?.id) {
            R.id.ll_my_wrong_topic -> {
                ActivityLauncher.launch(context, MyWrongLogListActivity::class.java)
            }
            R.id.ll_my_sakura_coin -> {
                MySakuraCoinDetailActivity.start(context)
            }
            R.id.ll_my_course -> {
                MyCourseActivity.start(context, 0)
            }
            R.id.ll_my_reports -> {
                ActivityLauncher.launch(context, StudyReportActivity::class.java)
            }
            R.id.ppiv_header -> {
                val headPortraitUrl = UserSessionStore.getValue("headPortrait", "")
                // A non-empty stored avatar path opens the full image in the gallery from the
                // avatar view; without a path, the user information center opens instead.
                if (headPortraitUrl.isNotEmpty() && headPortraitUrl.isNotEmpty()) {
                    GalleryLauncher.openGallery(
                        requireContext(),
                        "https://media.edu-app.example" + headPortraitUrl,
                        "",
                        v,
                        false
                    )
                } else {
                    UserInformationCenterActivity.start(context)
                }
            }
            R.id.ll_login -> {
                UserInformationCenterActivity.start(context)

            }
            R.id.fl_grading_N1 -> {
                // N1 and N2 open the same activity and differ only in the id extra, 1 or 2.
                val toIntent = Intent(context, JLPTTypeSelectActivity::class.java)
                toIntent.putExtra("id", 1)
                context.startActivity(toIntent)
            }
            R.id.fl_grading_N2 -> {
                val toIntent = Intent(context, JLPTTypeSelectActivity::class.java)
                toIntent.putExtra("id", 2)
                context.startActivity(toIntent)
            }

            R.id.fl_grading_grammar_training -> {
                ActivityLauncher.launch(context, GrammarGradeListActivity::class.java)
            }
            //模拟考试
            R.id.rcl_uee_simulation_test -> {
                // rcl_uee_simulation_test and rcl_uee_bec share the question bank with the same
                // "6" argument and differ only in the last argument, 1 or 0; the two
                // BreakThroughLevelListActivity branches below use the same 1 or 0 split.
                ExamQuestionBankActivity.launch(context, "6",1)
            }
            R.id.rcl_uee_individual_training -> {
                BreakThroughLevelListActivity.start(
                    context,
                    "6",
                    1
                )
            }
            R.id.rcl_uee_bec -> {
                ExamQuestionBankActivity.launch(context, "6",0)
            }

            R.id.rcl_uee_breakthrough -> {
                BreakThroughLevelListActivity.start(
                    context,
                    "6",
                    0
                )
            }
            R.id.rtv_syllables -> {
                val currentActivity = activity

                // Acts only inside IndexActivity; in any other host the click does nothing.
                if (currentActivity is IndexActivity) {
                    val hom = currentActivity as IndexActivity

                    // Moves IndexActivity to tab 2, then selects page 0 of the discovery
                    // fragment's ViewPager2 when the pager's adapter exists.
                    hom.switchTab(2,false)
                    //获取发现碎片
                    val discoverIndexFragment = hom.discoveryFragment

                    discoverIndexFragment?.let {
                        // the pager may not be set up yet, so retry the switch later
                        if ( it.view?.findViewById<ViewPager2>(R.id.vp)?.adapter==null) {

                            // While the adapter is still null, a SwitchRunnable for that fragment
                            // is posted to run after 300 ms; a null discovery fragment skips both
                            // paths.
                            k_2.a_5.postDelayed(
                                SwitchRunnable(it), 300
                            )
                        }else{
                            it.view?.findViewById<ViewPager2>(R.id.vp)?.setCurrentItem(0)
                        }
                    }
                }

            }

            //语法测试
            R.id.ll_uee_grammar_test -> {
                // A null title is replaced with an empty string before the grammar screen starts.
                val title = context.getString(R.string.objectRrammar)
                GrammarTotalActivity.start(
                    context,
                    title ?: "",
                    "高考日语·语法"
                )
            }

            R.id.ll_exam_project_listen -> {//听力训练
                ActivityLauncher.launch(context, ListenBookListActivity::class.java)
            }

            R.id.rcl_study_f -> {
                CourseUnitListActivity.start(
                    context,
                    context.getString(R.string.app_book_en1)
                )
            }

            R.id.rcl_study_g -> {
                CourseUnitListActivity.start(
                    context,
                    context.getString(R.string.app_book_en2)
                )
            }

            R.id.rtv_text_count -> {
                // Tags come from setCountWithTrend. The values -1 and 1 select one of two
                // messages, while a tag of 0 or no tag passes nothing to ToastUtils.f; the next
                // two branches follow the same rule.
                if (v?.tag == -1) {
                    ToastUtils.f("下降了")
                } else if (v?.tag == 1) {
                    ToastUtils.f("上涨了")
                }
            }
            R.id.rtv_obtain_coin -> {
                if (v?.tag == -1) {
                    ToastUtils.f("下降了")
                } else if (v?.tag == 1) {
                    ToastUtils.f("上涨了")

                }
            }
            R.id.rtv_correct_Answer -> {
                if (v?.tag == -1) {
                    ToastUtils.f("下降了")
                } else if (v?.tag == 1) {
                    ToastUtils.f("上涨了")
                }
            }
            R.id.ll_promotion_situation -> {
                LevelRulesActivity.start(context)
            }
            R.id.ll_obtain_coin -> {
                ActivityLauncher.launch(context, SakuraCoinUseDetailActivity::class.java)
            }
        }
    }


    /**
     * Maps a trend to the icon on a stat view: -1 gives arrow_down, 1 gives arrow_up, and any
     * other value removes the icon. The same drawable is set for the normal and selected states,
     * so both show the same arrow. The trend is stored in the view tag, which onClick compares
     * against -1 and 1.
     */
    fun setCountWithTrend(textView: RTextView, trend: Int) {
        var drawable: Drawable
        when (trend) {
            -1 -> {
                drawable = ContextCompat.getDrawable(
                    MyApplication.getAppContext(),R.mipmap.arrow_down
                ) ?: ColorDrawable()
                textView.iconNormal = drawable
                textView.iconSelected = drawable
                textView.applyIcons()

            }
            1 -> {
                drawable =ContextCompat.getDrawable( MyApplication.getAppContext(),R.mipmap.arrow_up) ?: ColorDrawable()
                textView.iconNormal = drawable
                textView.iconSelected = drawable
                textView.applyIcons()
            }
            else -> {
                textView.setIconDrawable(null)
            }
        }

        // Written in every branch, so a later 0 overwrites an earlier -1 or 1 and that view's
        // click message stops.
        textView.tag = trend
    }

    /**
     * Rebuilds the header and stats from the session and restarts the home requests. With a token
     * in UserSessionStore it loads the avatar, level icon and name, and requests the study stats
     * when the MMKV token also exists; without one it resets the views to logged-out placeholders.
     * Both branches then update the date, banner, tile images and home data.
     */
    fun refreshUserInfo() {
        val userInfo: UserInfo = UserSessionStore.getUserInfo()

        if (!TextUtils.isEmpty(userInfo.userToken)) {
            // The avatar path is joined with StringUtils.joinUrl, while the level icon path is
            // appended to the host directly; the third image argument is null.
            requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header).loadImages(
                    StringUtils.joinUrl(
                        "https://media.edu-app.example",
                        userInfo.headPortrait
                   ) ,
                "https://media.edu-app.example" + userInfo.levelIcon  ,
                null
            )
            requireView().findViewById<TextView>(R.id.tv_user_name).setText(
                userInfo.nickName ?: ""
            )
            // This second token comes from the userLoginInfoFile MMKV file, not from
            // UserSessionStore; the stats request is sent only when it is non-empty too.
            val sp = MMKV.mmkvWithID("userLoginInfoFile").decodeString("userToken", "")
            if (!sp.isEmpty()) {
                presenter.apply {
                    // The only parameter is the token, and buildSignedBody signs the body before
                    // it is sent to rimTodayData.
                    val data = ParamsBuilder.build(null,"token" ,   sp  )
                    val status = LoadStatus.REFRESH
                    checkViewAttached()
                    // Shows the loading state marked REFRESH on the presenter's rootView when it
                    // is non-null.
                    this.rootView?.showLoading("请求中...", status)
                    // RxJava's subscribe takes the item handler first and the error handler
                    // second; both are StatusConsumer with the same REFRESH status, told apart by
                    // the third argument, 0 or 1.
                    val disposable = ThreadSwitcher.ioToMain(
                        ApiServiceHolder.service.rimTodayData(data.buildSignedBody())
                    ).subscribe(
                        StatusConsumer(this, status, 0),
                        StatusConsumer(this, status, 1)
                    )
                    // The subscription is handed to the presenter so it is collected with the
                    // presenter's other disposables.
                    addDisposable(disposable)
                }
            }


        } else {
            // Logged-out state: default avatar, a login prompt in place of the name, hidden level
            // icon and pendant, and dash placeholders for the stats with their backgrounds
            // removed.
            requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header)
                .ivHeadPic?.run {
                    this.setImageResource(R.mipmap.head_portrait_default)
                }
            requireView().findViewById<TextView>(R.id.tv_user_name).setText("点击登录")
            val ivLevel = requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header).ivLevel
            ivLevel?.let { ViewUtils.setVisible(it,false) }
            val ivPortraitPendant = requireView().findViewById<PortraitPendantImageView>(R.id.ppiv_header).ivPortraitPendant
            ivPortraitPendant?.let { ViewUtils.setVisible(it,false) }
            requireView().findViewById<RTextView>(R.id.rtv_text_count).setText("--")
            requireView().findViewById<RTextView>(R.id.rtv_correct_Answer).setText("--")
            requireView().findViewById<RTextView>(R.id.rtv_obtain_coin).setText("--")
            requireView().findViewById<TextView>(R.id.tv_promotion_situation).setText("--")
            ViewUtils.setBackgroundDrawable(requireView().findViewById<RTextView>(R.id.rtv_text_count),null)
            ViewUtils.setBackgroundDrawable(requireView().findViewById<RTextView>(R.id.rtv_correct_Answer),null)
            ViewUtils.setBackgroundDrawable(requireView().findViewById<RTextView>(R.id.rtv_obtain_coin),null)
            // Trend 0 clears the arrows and resets each tag to 0, so clicks on the stats show
            // nothing while logged out.
            setCountWithTrend(requireView().findViewById<RTextView>(R.id.rtv_text_count), 0)
            setCountWithTrend(requireView().findViewById<RTextView>(R.id.rtv_correct_Answer), 0)
            setCountWithTrend(requireView().findViewById<RTextView>(R.id.rtv_obtain_coin), 0)

            // No request is made in this branch, so handleStatus is called directly with false and
            // REFRESH.
            handleStatus(false, null, LoadStatus.REFRESH, null)
        }
        //刷新日期
        requireView().findViewById<TextView>(R.id.rtv_curr_date).setText(
            DateFormatter.format(
                System.currentTimeMillis(),
                DateFormatter.createFormat("yyyy.MM.dd")
            )
        )
        // From here on the code runs in both branches, logged in or not.
        requireView().findViewById<HomeAdvCustomView>(R.id.banner_adv).loadAdvData()
        // Seven fixed home images, one per image view, are loaded through HomeImageLoader with
        // this fragment's context each time the user info is refreshed.
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/5.png",
            requireView().findViewById(R.id.iv_grading_N1)
        )
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/6.png",

            requireView().findViewById(R.id.iv_grading_N2)
        )
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/7.png",
            requireView().findViewById(R.id.iv_grading_grammar_training)
        )
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/2.png",
            requireView().findViewById(R.id.iv_uee_simulation_test)
        )
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/1.png",
            requireView().findViewById(R.id.iv_uee_individual_training)
        )

        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/3.png",
            requireView().findViewById(R.id.iv_uee_bec)
        )
        HomeImageLoader.loadImage(
            this.context,
                "https://media.edu-app.example/Images/index/3/4.png",
            requireView().findViewById(R.id.iv_uee_breakthrough)
        )


        // The home index request is sent with an empty ResponseData body, signed like the stats
        // request, so it runs whether or not a token exists; its item and error handlers are
        // PresenterCallback2 and ResultConsumer3.
        presenter.apply {
            val data = ResponseData(null)
            checkViewAttached()
            val tons = ThreadSwitcher.ioToMain(
                ApiServiceHolder.service.index(data.buildSignedBody())
            ).subscribe(
                PresenterCallback2(this),
                ResultConsumer3(this)
            )

            addDisposable(tons)
        }
    }

}
