/*
 * Jumps from an answer-sheet entry to its question. The entry's moduleType picks the fragment to
 * scroll and the pager tab, found by its title, to show.
 */
package exam.handlers

import androidx.viewpager.widget.ViewPager
import app.ui.OnIntClickListener
import app.util.getTypedValue
import com.zenbemex.sakura.R
import com.zenbemex.sakura.ui.exam.activity.DetailExamMainActivity
import com.zenbemex.sakura.ui.exam.fragment.ExamRecordBaseFragment

internal class DetailExamTabClickListener(private val activity: DetailExamMainActivity) : OnIntClickListener {
    override fun onClick(position: Int) {
        // position indexes answerSheetItems directly, so it must lie within the list's bounds.
        val mInx:Map<String, Any> = activity.answerSheetItems[position]
        val t = mInx["moduleType"]
        // getTypedValue is passed 0 as the default position.
        val p = (getTypedValue(mInx, "position", 0))
        // moduleType is compared with Int literals through equals. A value stored as another
        // numeric type, or one other than 0, 1, 2 or 6, matches no branch, and the click does
        // nothing.
        if (t == 0) {
            // If the fragment is null the scroll is skipped, but the tab still switches.
            activity.normalKnowledgeFragment?.scrollToPositionWhenReady(p)
            activity.findViewById<ViewPager>(R.id.vp).currentItem = activity.titles.indexOf("语法知识运用")
        } else if (t == 2) {
            activity.readingFragment?.scrollToPositionWhenReady(p)
            activity.findViewById<ViewPager>(R.id.vp).currentItem = activity.titles.indexOf("阅读理解")
        } else if (t == 1) {
            activity.listenFragment?.scrollToPositionWhenReady(p)
            activity.findViewById<ViewPager>(R.id.vp).currentItem = activity.titles.indexOf("听力")
        } else if (t == 6) {
            activity.performanceFragment?.scrollToPositionWhenReady(p)
            activity.findViewById<ViewPager>(R.id.vp).currentItem = activity.titles.indexOf("语言运用[填空]")
        }
    }
}
