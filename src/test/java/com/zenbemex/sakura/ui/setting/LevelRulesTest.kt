package com.zenbemex.sakura.ui.setting

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.test.CourseSteps
import app.test.MineSteps
import app.test.TestBackend
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.IndexActivity
import com.zenbemex.sakura.ui.setting.activity.LevelRulesActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The level rules page, opened from the home page's level row. */
@RunWith(RobolectricTestRunner::class)
class LevelRulesTest {

    @Test
    fun theHomeLevelRowOpensTheLevelRulesWhichCloseWithBack() {
        CourseSteps.newMember()
        val index = Robolectric.buildActivity(IndexActivity::class.java).setup().visible().get()
        val home = index.homeFragment.requireView()
        TestBackend.waitFor { home.findViewById<TextView>(R.id.tv_promotion_situation).text.toString() == "入门" }
        home.findViewById<View>(R.id.ll_promotion_situation).performClick()
        val rules = MineSteps.next(index, LevelRulesActivity::class.java)
        // The rules picture is fetched from the media host (a tall placeholder), not left blank.
        TestBackend.waitFor { (rules.findViewById<ImageView>(R.id.iv_rule_img).drawable as? BitmapDrawable)?.bitmap?.height == 434 }
        rules.findViewById<View>(R.id.iv_back).performClick()
        assertTrue(rules.isFinishing)
        // The "rules" label beside the level opens the same page.
        home.findViewById<View>(R.id.tv_promotion_rules).performClick()
        MineSteps.next(index, LevelRulesActivity::class.java)
    }
}
