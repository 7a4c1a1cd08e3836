/*
 * Turns one page of group members into GroupMemberModel entries that carry an index letter, and
 * appends them to the activity's shared member list on a pool thread. The letter comes from the
 * pinyin of the trimmed display name. For the final page only, the whole accumulated list is
 * sorted with the activity's comparator and a UiTask is posted to the UI thread, so earlier pages
 * just add entries.
 */
package app.chat.listener

import android.text.TextUtils
import app.pinyin.PinyinHelper
import app.pinyinerror.BadHanyuException
import app.pinyinformat.PinyinFormat
import app.pinyintype.CaseFormat
import app.pinyintype.ToneFormat
import app.pinyintype.VCharFormat
import app.task.UiTask
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo
import com.zenbemex.sakura.base.bean.GroupMemberModel
import com.zenbemex.sakura.ui.txIM.activity.GroupMemberSelectActivity
import java.util.Collections
import java.util.Locale

class MemberSortTask(
    val members: List<V2TIMGroupMemberFullInfo>,
    val activity: GroupMemberSelectActivity,
    val isFinalPage: Boolean
) : Runnable {

    override fun run() {
        val defaultFlag = GroupMemberSelectActivity.DEFAULT_VALUE

        for (info in members) {
            // The nickname is used by default; the name card is used only when the nickname is
            // null or empty.
            var displayName: String? = info.nickName
            if (TextUtils.isEmpty(displayName)) {
                displayName = info.nameCard
            }

            val userId = info.userID
            val avatarUrl = info.faceUrl

            val model = GroupMemberModel()
            model.name = displayName
            model.headPicture = avatarUrl
            model.userId = userId

            val pinyinFormat = PinyinFormat().apply {
                caseFormat = CaseFormat.FOR_INDEX
                toneFormat = ToneFormat.FOR_INDEX
                vcharFormat = VCharFormat.FOR_INDEX
            }

            // Trims like java.lang.String.trim()
            val chars = displayName!!.trim { it <= ' ' }.toCharArray()
            val pinyinBuilder = StringBuilder()

            try {
                for (ch in chars) {
                    // Only characters in the range U+4E00 to U+9FA5 are converted. A character
                    // with no pinyin is kept as itself, and when a character has several readings
                    // the first one is used.
                    if (ch.toString().matches(Regex("[\\u4E00-\\u9FA5]"))) {
                        val array = PinyinHelper.toPinyinArray(ch, pinyinFormat)
                        if (array == null) {
                            pinyinBuilder.append(ch.toString())
                        } else {
                            pinyinBuilder.append(array[0])
                        }
                    } else {
                        pinyinBuilder.append(ch.toString())
                    }
                }
            } catch (e: BadHanyuException) {
                e.printStackTrace()
            }

            val pinyin = pinyinBuilder.toString()

            // A name that trims to nothing gets the # letter.
            if (TextUtils.isEmpty(pinyin)) {
                model.isOnwer = false
                model.letters = "#"
                activity.memberList!!.add(model)
                continue
            }

            val firstChar = pinyin.substring(0, 1)
            val upper = firstChar.uppercase(Locale.getDefault())
            model.isOnwer = false

            // Only A to Z become index letters. For example, 张 gives pinyin starting with z, so
            // the letter is Z, while "7abc" gives #.
            if (Regex("[A-Z]").matches(upper)) {
                val upperFirst = upper.uppercase(Locale.getDefault())
                model.letters = upperFirst
            } else {
                model.letters = "#"
            }

            activity.memberList!!.add(model)
        }

        if (isFinalPage) {
            val list = activity.memberList
            if (list != null) {
                Collections.sort(list, activity.comparator)
                activity.runOnUiThread(UiTask(activity))
            }
        }
    }
}
