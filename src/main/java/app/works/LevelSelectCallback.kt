/*
 * Reacts to a level choice by reloading the activity's works for that level's id.
 */
package app.works

import app.ui.OnStringIntListener
import app.util.getTypedValue
import com.zenbemex.sakura.ui.classManager.activity.StudentWorksRecordActivity

class LevelSelectCallback(val activity: StudentWorksRecordActivity) : OnStringIntListener {

    /**
     * The chosen item is looked up by index, so a null levelList skips the reload, and -1 is the
     * default argument given to getTypedValue.
     */
    override fun onSelect(value: String, index: Int) {
        activity.levelList?.get(index)?.let { item ->
            val levelId = item.getTypedValue("levelId", -1)
            activity.loadWorks(levelId)
        }
    }
}
