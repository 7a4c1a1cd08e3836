/*
 * Sorts GroupMemberModel entries by their fourth component, with "@" first and "#" last; other
 * types compare as equal.
 */
package app.login

import com.zenbemex.sakura.base.bean.GroupMemberModel
import java.util.Comparator

/**
 * 排序
 */
class GroupMemberComparator<T> : Comparator<T> {
    override fun compare(lhs: T, rhs: T): Int {
        var comparison = 0
        // Only lhs is type-checked, so comparing a model with a non-model throws
        // ClassCastException. For example, "@" vs "A" gives -1, "#" vs "@" gives 1, and a null lhs
        // value against a different rhs stays 0.
        if (lhs is GroupMemberModel) {
            val lhsSortLetters = lhs.component4()
            val rhsSortLetters = (rhs as GroupMemberModel).component4()
            if (lhsSortLetters == rhsSortLetters) {
                comparison = 0
            } else if ("@" == lhsSortLetters || "#" == rhsSortLetters) {
                comparison = -1
            } else if ("#" == lhsSortLetters || "@" == rhsSortLetters) {
                comparison = 1
            } else if (lhsSortLetters != null) {
                // A null rhs is compared as the string "-1".
                comparison = lhsSortLetters.compareTo(rhsSortLetters ?: "-1")
            }
        }
        return comparison
    }
}
