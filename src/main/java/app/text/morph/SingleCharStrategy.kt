/*
 * Shows each target character directly, with no intermediate characters, always scrolling down.
 */
package app.text.morph

class SingleCharStrategy : AbstractCharStrategy() {
    override fun resolveChars(src: Char, dst: Char, index: Int, oldGroup: Iterable<Char>?): Pair<List<Char>, ScrollDirection?> {
        return listOf(dst) to ScrollDirection.SCROLL_DOWN
    }
}
