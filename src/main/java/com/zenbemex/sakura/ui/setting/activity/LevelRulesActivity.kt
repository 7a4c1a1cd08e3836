/*
 * Shows the level-benefits picture: the static start launches the screen, initView wires the back
 * button, and initListener loads one remote image through Glide, sized to the screen width. The
 * image is kept in the disk cache but not the memory cache.
 */
package com.zenbemex.sakura.ui.setting.activity

import android.content.Context
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.ui.click.ClickDispatcher
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseWhiteStatusActivity
import display.ScreenUtils
import launcher.ActivityLauncher

/**
 * 等级权益说明图
 */
class LevelRulesActivity : BaseWhiteStatusActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context makes start return silently instead of launching.
            if (context == null)
                return
            ActivityLauncher.start(context, LevelRulesActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_level_rules

    override fun initListener() {
        // The image is loaded from initListener, so it starts as soon as the base activity calls
        // that hook.
        val screenWidth = ScreenUtils.getScreenWidth()
        // Height is scaled from width by 2172/1125, for example width 1080 gives 1080/1125 = 0.96,
        // times 2172 = 2085.12, truncated to 2085. RGB_565 uses 2 bytes per pixel instead of 4 and
        // drops alpha.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true) //跳过内存缓存
            .override(screenWidth, (2172 * (screenWidth / 1125f)).toInt())
            .format(DecodeFormat.PREFER_RGB_565)

        // applyDefaultRequestOptions sets these options as defaults on this activity's request
        // manager, so the load below uses them.
        Glide.with(this)
            .applyDefaultRequestOptions(requestOptions)
            .load("https://media.appcdn.example/level/level_rule.png")
            .into(findViewById<AppCompatImageView>(R.id.iv_rule_img))
    }

    override fun initData() {
    }

    override fun initView() {
        val ivBack: ImageView = findViewById(R.id.iv_back)
        ivBack.setOnClickListener(ClickDispatcher(this))
    }
}
