/*
 * Shows the vocabulary level list, one card per level map. Each card's view type comes from
 * DifficultyProvider, which reads the "difficulty" key. The init block registers item_level_list
 * for both keys 1 and 0, so difficulty changes the view type but not the layout. convert numbers
 * each card from its position. It loads the icon at full opacity for the first card and for passed
 * or ongoing levels, and for every other level it loads the icon through an extra transform chain
 * at half opacity. A star Lottie animation plays only on ongoing levels, and p sizes each card as
 * a square based on screen width.
 */
package com.zenbemex.sakura.ui.vocabulary.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import app.exam.anim.CompositionListener
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbemex.sakura.R
import e3.d_2
import ui.layout.a_2
import screen.ScreenUtils
import app.text.StringUtils
import app.util.getTypedValue
import app.view2.ImageLoader
import app.view2.ViewUtils
import w3.h
import wd.b_2

class LevelsRcvAdapter(data: List<Map<String, Any>>) : BaseDelegateMultiAdapter<Map<String, Any>, BaseViewHolder>(data) {

    /**
     * The delegate must be set before multiTypeDelegate is read, otherwise the run block below
     * sees null and registers nothing.
     */
    init {
        //多布局模式
        setMultiTypeDelegate(DifficultyProvider())
        multiTypeDelegate?.run {
            this.a.put(1, R.layout.item_level_list)
            this.a.put(0, R.layout.item_level_list)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, Any>) {
        val groupStarAnimation = holder.getViewOrNull<LottieAnimationView>(R.id.lavGroupStarAnimation)
        val activityMark = holder.getView<View>(R.id.ivActivityMark)
        // A missing awardId falls back to -1, which hides the activity mark.
        val awardId = item.getTypedValue("awardId", -1).toInt()
        ViewUtils.setVisible(activityMark, (awardId != -1))
        // The position is looked up from the item in the data list. For example, position 2 with
        // levelName "Kana" shows "3.Kana".
        val pos = getItemPosition(item)
        holder.setText(R.id.tvLevelName, "${pos + 1}.${item.getTypedValue("levelName", "")}")
        // A missing passIden defaults to 1, so a level counts as passed only when the key is
        // explicitly 0.
        val passIden = item.getTypedValue("passIden", 1).toInt()
        val iconPath = item.getTypedValue("iconPath", "")
        val ivLevel = holder.getView<ImageView>(R.id.ivLevel)
        // The first level is always shown unlocked, whatever its pass or ongoing flags say.
        if (pos == 0) {//第一章节
            glideLoad(iconPath, context,ivLevel)
            ivLevel.alpha = 1f
        } else {
            if (passIden == 0) { //过关
                glideLoad(iconPath, context,ivLevel)
                ivLevel.alpha = 1f
            } else { //没过关
                val ongoing = item.getTypedValue("ongoing", 1).toInt()
                if (ongoing == 0) {//进行中
                    glideLoad(iconPath, context,ivLevel)
                    ivLevel.alpha = 1f
                } else {
                    // This is the locked case: the level is neither passed nor ongoing. The icon
                    // URL is built the same way as in glideLoad, but extra transforms are applied
                    // before loading.
                    val ossUrl = StringUtils.joinUrl("https://media.cdn.example", iconPath)
                    if (ossUrl != null && context != null && ivLevel != null) {
                        ImageLoader.load(context, ossUrl, R.mipmap.bg_level_locked)
                            .F_2(
                                h.E(
                                    d_2(
                                        b_2()
                                    )
                                )
                            )
                            .i(R.mipmap.bg_level_locked)
                            .into(ivLevel)
                    }
                    // Half opacity is set even when the URL join returns null and nothing is
                    // loaded.
                    ivLevel.alpha = 0.5f
                }
            }
        }
        // ongoing is read again here because the earlier value only exists inside the locked
        // branch. The star animation needs it for every card, including the first one and passed
        // ones.
        val ongoing = item.getTypedValue("ongoing", 1).toInt()
        // Views are recycled, so both branches must set visibility; otherwise a card could keep
        // the previous binding's star state.
        if (ongoing == 0) { //设置星星动画
            groupStarAnimation?.run { ViewUtils.setVisible(this, true) }
            groupStarAnimation?.let { animationView ->
                if (animationView.composition != null) {
                    animationView.i()
                } else {
                    try {
                        animationView.h()
                        // The animation asset is loaded and its result goes to a
                        // CompositionListener built with this view and 0.
                        LottieCompositionFactory
                                .b(
                                        context,
                                        "anim_break_through_progress.json"
                                )
                                .b(CompositionListener(animationView,0))
                    } catch (e: Exception) {
                        // A failed load is printed and swallowed, so the rest of the card still
                        // binds.
                        e.printStackTrace()
                    }
                }
            }
        } else {
            groupStarAnimation?.run { ViewUtils.setVisible(this, false) }
            // f() is called only when e() returns true on the hidden view.
            if (groupStarAnimation != null && groupStarAnimation.e()) {
                groupStarAnimation.f()
            }
        }
    }

    /**
     * Joins the fixed base URL with iconPath and loads the result into imageView. It does nothing
     * when the context, the view or the joined URL is null.
     */
    private fun glideLoad(iconPath: String, context: Context?, imageView: ImageView?) {
        val ossUrl = StringUtils.joinUrl("https://media.cdn.example", iconPath)
        if (context != null && imageView != null && ossUrl != null) {
            ImageLoader.load(context, ossUrl, R.mipmap.bg_level_locked)
                .i(R.mipmap.bg_level_locked)
                .into(imageView)
        }
    }

    /**
     * For example, on a 1080 px wide screen the first card becomes 356 × 356 px (0.33 × 1080,
     * truncated) and every other card 432 × 432 px.
     */
    override fun p(viewHolder: BaseViewHolder, position: Int) {
        super.p(viewHolder, position)
        val itemSize =
            (if (position == 0) 0.33f else 0.4f) * ScreenUtils.getScreenWidth()
        val groupSelect = viewHolder.getView<View>(R.id.rlItem)
        ViewUtils.setSize(
            groupSelect,
            itemSize.toInt(),
            itemSize.toInt()
        )
    }

    /**
     * 难度布局适配器
     */
    class DifficultyProvider : a_2<Map<String, Any>>() {
        /**
         * Returns the raw "difficulty" value, or 0 when the key is missing. Values other than 0
         * and 1 have no layout registered in init.
         */
        override fun a(data: List<Map<String, Any>>, i: Int): Int {
            val difficulty = data[i].getTypedValue("difficulty", 0).toInt()
            return difficulty
        }
    }

}
