/*
 * Presents two tabs of wrong-answer records, questions first and words second, in a paged view
 * tied to a tab strip, and drives their shared edit controls from the title bar and a bottom bar.
 * initView builds the title-bar cancel text and select icon and wires the clicks. initListener
 * fills the fragments list that onClick later indexes by the pager's current item, so every click
 * except back relies on it having run. Select-all and delete read each row's "isSelect" flag from
 * the current fragment's adapter data. setEditMode switches the title bar, bottom bar and paging
 * between browsing and editing.
 */
package com.zenbemex.sakura.ui.user.activity

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.listeners.ConfirmActionDialogListener
import app.listeners.DialogActionListener
import app.view2.getDimensionPixelSize2
import app.view2.ViewUtils
import app.view2.setTextColorRes
import app.view2.setVisible
import app.view2.AppUtils
import app.util.getTypedValue as getValueOrDefault

import com.androidkun.xtablayout.XTabLayout
import com.blankj.utilcode.util.ToastUtils
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import com.zenbemex.sakura.base.adapter.ViewPagerFragmentStateAdapter
import com.zenbemex.sakura.ui.user.fragment.MyWrongQuestionLogListFragment
import com.zenbemex.sakura.ui.user.fragment.MyWrongWordLogListFragment
import com.zenbemex.sakura.view.customView.CustomViewPager
import user.callbacks.WrongLogTabListener

class MyWrongLogListActivity : BaseWhiteStatusActivity(), View.OnClickListener {

    /**
     * Created in initView and kept so setEditMode can show it in edit mode; it is null before
     * that, and the null-checked calls in setEditMode skip it then.
     */
    var cancelButton: TextView? = null
    var selectIcon: ImageView? = null
    /**
     * Filled in initListener in tab order, so index 0 is the question list and index 1 the word
     * list; onClick relies on this matching the pager's current item.
     */
    val fragments = arrayListOf<Fragment>()

    override fun getLayoutId(): Int {
        return R.layout.activity_my_wrong_log_list
    }

    override fun initData() {
    }

    override fun initView() {
        // Starts hidden, the same state setEditMode(true) produces, so the screen opens in browse
        // mode.
        findViewById<LinearLayout>(R.id.ll_bottom_button).setVisible(false)

        findViewById<RelativeLayout>(R.id.rl_btn).let {
            val tv = TextView(this@MyWrongLogListActivity)
            // The dimension is already in pixels
            tv.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this@MyWrongLogListActivity.getDimensionPixelSize2(R.dimen.text_size_14_ref)
                    .toFloat()
            )
            tv.setTextColorRes(R.color.text_dark_ref)
            tv.text = "取消"
            cancelButton = tv
            it.addView(tv)
            // Added hidden, and only setEditMode(false) shows it, while the select icon below
            // starts visible.
            tv.setVisible(false)

            val iv = ImageView(this@MyWrongLogListActivity)
            iv.setImageResource(R.mipmap.delete_select_icon)
            selectIcon = iv
            it.addView(iv)

            // The size comes from getDimensionPixelSize2 and is applied as both width and height,
            // giving a square icon.
            val sizeDp =
                this@MyWrongLogListActivity.getDimensionPixelSize2(R.dimen.title_button_size_ref)
            ViewUtils.setViewSize(iv, sizeDp, sizeDp)
        }

        // Paging starts on; setEditMode(false) turns it off so the user cannot swipe to the other
        // tab while editing.
        findViewById<CustomViewPager>(R.id.vp).setPagingEnabled(true)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_btn).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_delete).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_all).setOnClickListener(this)

        findViewById<XTabLayout>(R.id.tab)?.apply {
            val listener = WrongLogTabListener(this@MyWrongLogListActivity)
            addOnTabSelectedListener(listener)
        }

    }

    override fun initListener() {
        // Clearing first keeps a repeated call from appending a second pair of fragments, which
        // would break the index match with the pager.
        fragments.clear()
        val titles = arrayListOf<String>()

        fragments.add(MyWrongQuestionLogListFragment())
        titles.add("我的错题")

        fragments.add(MyWrongWordLogListFragment())
        titles.add("我的错词")

        // Fragments and titles go in as parallel lists, so each title must be added right after
        // its fragment.
        val adapter = ViewPagerFragmentStateAdapter(supportFragmentManager, fragments, titles)

        findViewById<CustomViewPager>(R.id.vp).setAdapter(adapter)
        findViewById<XTabLayout>(R.id.tab).setupWithViewPager(findViewById<CustomViewPager>(R.id.vp))

        findViewById<CustomViewPager>(R.id.vp).setCurrentItem(0)
    }

    override fun onClick(view: View?) {
        // Back is handled before the fragment lookup, so it works even while fragments is still
        // empty.
        if (view != null && view.id == R.id.iv_back) {
            finish()
            return
        }
        val currentItem = findViewById<CustomViewPager>(R.id.vp).getCurrentItem()
        // Throws if initListener has not filled the list, since currentItem then has no matching
        // entry.
        val fragment = fragments[currentItem]
        when (view?.id) {
            R.id.tv_all -> {
                if (fragment is MyWrongQuestionLogListFragment) {
                    val tvAll = findViewById<TextView>(R.id.tv_all)
                    // True only when every row is flagged selected, with false as the default for
                    // a missing flag. An empty list also gives true because all holds for no
                    // elements, while a missing adapter or data gives false. Example: flags true,
                    // true, false give false, so every row gets selected.
                    val flag = fragment.rcvAdapter?.data?.all {
                        (it as HashMap<String, Any>).getValueOrDefault(
                            "isSelect",
                            false
                        )
                    } ?: false
                    if (flag) {
                        // Every row was selected, so this tap clears the selection and the label
                        // offers select-all again.
                        fragment.rcvAdapter?.selectAll(false)
                        tvAll.text = "全部选择"
                    } else {
                        fragment.rcvAdapter?.selectAll(true)
                        tvAll.text = "全部取消"
                    }
                } else if (fragment is MyWrongWordLogListFragment) {
                    val tvAll = findViewById<TextView>(R.id.tv_all)
                    // Same rule as the question tab, applied to the word fragment's adapter.
                    val flag = fragment.adapter?.data?.all {
                        (it as HashMap<String, Any>).getValueOrDefault(
                            "isSelect",
                            false
                        )
                    } ?: false
                    if (flag) {
                        fragment.adapter?.selectAll(false)
                        tvAll.text = "全部选择"
                    } else {
                        fragment.adapter?.selectAll(true)
                        tvAll.text = "全部取消"
                    }
                }
            }
            R.id.tv_delete -> {
                if (fragment is MyWrongQuestionLogListFragment) {
                    // Counts rows whose "isSelect" is true; a missing adapter or data counts as 0
                    // and leads to the toast instead of the dialog.
                    val count =
                        fragment.rcvAdapter?.data?.filter {
                            (it as HashMap<String, Any>).getValueOrDefault(
                                "isSelect",
                                false
                            )
                        }?.size
                            ?: 0
                    if (count > 0) {
                        // No dialog appears if the fragment is not attached to a context.
                        fragment.context?.let {
                            // The question tab wraps the fragment in ConfirmActionDialogListener,
                            // while the word tab below uses DialogActionListener.
                            AppUtils.showDialog(it,
                                "是否删除选中的记录?",
                                "取消",
                                "确定",
                                ConfirmActionDialogListener(fragment)
                            )
                        }
                    } else {
                        ToastUtils.f("请选择要删除的错题记录!")
                    }
                } else if (fragment is MyWrongWordLogListFragment) {
                    val count =
                        fragment.adapter?.data?.filter {
                            (it as HashMap<String, Any>).getValueOrDefault(
                                "isSelect",
                                false
                            )
                        }?.size
                            ?: 0
                    if (count > 0) {
                        fragment.context?.let {
                            AppUtils.showDialog(it,
                                "是否删除选中的记录?",
                                "取消",
                                "确定",
                                DialogActionListener(fragment)
                            )
                        }
                    } else {
                        ToastUtils.f("请选择要删除的错题记录!")
                    }
                }
            }
            // The question tab toggles its edit mode, while the word tab calls toggleAllSelect
            // instead.
            R.id.rl_btn -> {
                if (fragment is MyWrongQuestionLogListFragment) {
                    fragment.toggleEditMode()
                } else if (fragment is MyWrongWordLogListFragment) {
                    fragment.toggleAllSelect()
                }
            }
        }

    }

    /**
     * showAll true is browse mode, with the select icon shown, the cancel text and bottom bar
     * hidden and paging on. False is edit mode with the opposite settings, and turning paging off
     * keeps the user on the tab being edited.
     */
    fun setEditMode(showAll: Boolean) {
        if (showAll) {
            cancelButton?.setVisible(false)
            selectIcon?.setVisible(true)
            findViewById<LinearLayout>(R.id.ll_bottom_button).setVisible(false)
        } else {
            cancelButton?.setVisible(true)
            selectIcon?.setVisible(false)

            findViewById<LinearLayout>(R.id.ll_bottom_button).setVisible(true)
        }

        findViewById<CustomViewPager>(R.id.vp).setPagingEnabled(showAll)
    }
}
