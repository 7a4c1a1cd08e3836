/*
 * Shows a swipeable series of guide pages, one fragment for each entry in a string-array resource,
 * with a title and description above the pager that animate in whenever the page changes.
 * initListener fills the parallel titles and descriptions lists and sets up the pager adapter.
 * bindRetryClick hooks up the skip and next buttons and a page listener that calls updatePage.
 * updatePage relies on the two lists being filled in step and returns early while they are empty.
 * Back, skip, and next on the last page all go through goToHome, which opens the index screen and
 * finishes this activity.
 */
package com.zenbemex.sakura.ui.welcome.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.view2.ViewUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.welcome.fragment.GuidePagerFragment
import com.zenbemex.sakura.view.customView.RTextView
import kotlinx.android.synthetic.main.activity_guide_pages.*
import screen.ScreenUtils

/**
 * description 引导页面
 */
class GuidePagesActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    companion object {

        /**
         * Page that is selected and labelled first when the pager is set up.
         */
        private const val DEFAULT_INDEX = 0

    }

    //页面标题
    private val titles = ArrayList<String>()
    //页面描述
    private val descriptions = ArrayList<String>()

    override fun getLayoutId(): Int {
        return R.layout.activity_guide_pages
    }

    override fun initWindow() {
        super.initWindow()
        // Together these flags hide the status and navigation bars and let the layout extend under
        // both.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or  // 保持布局稳定
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or  // 布局延伸到导航栏区域
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or  // 这里的布局会占有状态栏空间
                View.SYSTEM_UI_FLAG_FULLSCREEN or   // 隐藏状态栏
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // 隐藏导航栏
    }

    override fun bindRetryClick() {
        super.bindRetryClick()
        findViewById<TextView>(R.id.tv_jump_over)?.setOnClickListener(this)
        findViewById<RTextView>(R.id.rtv_next)?.setOnClickListener(this)

        // Both swipes and code that sets currentItem reach onPageSelected, so the texts and
        // buttons follow the current page.
        vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {

            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {

            }

            override fun onPageSelected(position: Int) {
                updatePage(position)
            }

        })

    }

    override fun initListener() {
        // Clearing first keeps the lists from doubling if this runs again.
        titles.clear()
        descriptions.clear()
        //fragment 集合
        val fragments = ArrayList<Fragment>()
        //页面标题
        val titles = resources.getStringArray(R.array.studyType)
        //页面描述
        val desc = resources.getStringArray(R.array.studyTypeDesc)
        //创建数量等于标题数量的fragment，并为其设置参数
        titles.forEachIndexed { index, title ->
            val f = GuidePagerFragment()
            val bundle = Bundle()
            // Each fragment receives its page position under the "index" key.
            bundle.putInt("index", index)
            f.arguments = bundle
            fragments.add(f)
            this.titles.add(title)
            // desc is read by title position, so the description array needs at least as many
            // entries as the title array.
            this.descriptions.add(desc[index])
        }
        //给ViewPager设置适配器
        val pagerAdapter = ViewPagerFragmentStateAdapter(supportFragmentManager, fragments = fragments, titles = this.titles)
        // Keeps up to three pages on either side alive, so a guide of four pages stays fully
        // created.
        vp.offscreenPageLimit = 3
        vp.adapter = pagerAdapter
        vp.currentItem = DEFAULT_INDEX
        // Fills the text for page 0 directly rather than waiting on the page listener.
        updatePage(DEFAULT_INDEX)
    }

    /**
     * 跳转到主页
     */
    fun goToHome() {
        val intent = Intent(this@GuidePagesActivity, IndexActivity::class.java)
        // Passes 0 under the "index" extra to IndexActivity.
        intent.putExtra("index", 0)
        startActivity(intent)
        // Removes the guide from the back stack, so pressing back on the home screen does not
        // return here.
        finish()
    }

    fun updatePage(position: Int) {
        // Ignores calls made before the lists are filled and positions past their end.
        if (titles.isEmpty() || position >= titles.size) return
        tv_title.text = titles[position]
        tv_desc.text = descriptions[position]
        // With four titles, position 3 turns next into the enter-home button and hides skip;
        // INVISIBLE keeps skip's layout space.
        if (position == titles.size - 1) {
            rtv_next.text = "进入首页"
            tv_jump_over.visibility = View.INVISIBLE
        } else {
            rtv_next.text = "下一页"
            tv_jump_over.visibility = View.VISIBLE
        }

        // Clearing running animations lets rapid page changes restart the fade-in instead of
        // stacking animations.
        tv_desc.clearAnimation()
        tv_title.clearAnimation()
        AnimationUtils.loadAnimation(this@GuidePagesActivity, R.anim.guide_desc_in_ref).also {
            // Replaces the resource's duration with 500 ms.
            it.duration = 500
            tv_desc.startAnimation(it)
        }

        AnimationUtils.loadAnimation(this@GuidePagesActivity, R.anim.guide_title_in_ref).also {
            it.duration = 500
            tv_title.startAnimation(it)
        }
    }

    override fun initData() {
        setBackVisible(showBack = false)
    }

    override fun initView() {
        // Sizes the next button to one third of the screen width.
        ViewUtils.setWidth(rtv_next, ScreenUtils.getScreenWidth() / 3)
    }

    override fun onBackPressed() {
        // Back skips the rest of the guide and goes home.
        goToHome()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_jump_over -> {
                goToHome()
            }
            R.id.rtv_next -> {
                // Uses the same last-page test as updatePage, so the button's label matches what
                // it does.
                if (vp.currentItem == titles.size - 1) {
                    goToHome()
                } else {
                    // Changing currentItem fires onPageSelected, which refreshes the texts.
                    vp.currentItem += 1
                }
            }
            else -> {
            }
        }
    }
}
