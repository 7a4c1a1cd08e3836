/*
 * Morphs each column by stepping through a character group toward the target. It scrolls down when
 * the target comes later in the group and up when it comes earlier.
 */
package app.text.morph

open class BidirectionalCharStrategy : AbstractCharStrategy() {
    override fun resolveChars(src: Char, dst: Char, index: Int, oldGroup: Iterable<Char>?):
            Pair<List<Char>, ScrollDirection?> {

        return when {
            src == dst -> listOf(dst) to ScrollDirection.SCROLL_DOWN
            oldGroup == null -> listOf(src, dst) to ScrollDirection.SCROLL_DOWN
            else -> oldGroup.let { group ->
                val a = group.indexOf(src)
                val b = group.indexOf(dst)

                // Example: in group 0–9, '7' to '2' gives indices 7 and 2, so the inclusive slice
                // 2..7 is reversed to 7,6,5,4,3,2 and scrolls up.
                if (a < b) {
                    sliceRange(group, a, b) to ScrollDirection.SCROLL_DOWN
                } else {
                    sliceRange(group, b, a).asReversed() to ScrollDirection.SCROLL_UP
                }
            }
        }
    }

    // 取出下标在 [from, to] 之间的元素
    fun <T> sliceRange(iterable: Iterable<T>, from: Int, to: Int): List<T> {
        // Walks the whole iterable and keeps every position in the inclusive range from..to.
        val list = ArrayList<T>()
        iterable.forEachIndexed { position, item ->
            if (position in from..to) {
                list.add(item)
            }
        }
        return list
    }
}
