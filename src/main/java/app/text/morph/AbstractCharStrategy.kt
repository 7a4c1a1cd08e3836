/*
 * Base class for per-column character morphing. selectChars right-aligns the source and target
 * text, finds the first group holding both characters and hands them to the subclass's
 * resolveChars. computeProgress turns overall progress into a step index and a fraction.
 */
package app.text.morph

import app.text.progress.MorphProgress
import app.text.progress.Progress

abstract class AbstractCharStrategy : CharMorphStrategy {
    abstract fun resolveChars(src: Char, dst: Char, index: Int, oldGroup: Iterable<Char>?): Pair<List<Char>, ScrollDirection?>

    /**
     * Example: a 5-char column at progress 0.6 gives 4 × 0.6 = 2.4, so index 2 and fraction 0.4. A
     * negative or NaN fraction fails the >= 0 test and is set to 0.
     */
    override fun computeProgress(previousProgress: Progress, maxIndex: Int, columns: List<List<Char>>, maxLength: Int): MorphProgress {
        val max = columns[maxIndex].size
        var l_max = (max - 1) * previousProgress.progress
        var currentIndex = l_max.toInt()
        var currentProgress = l_max - currentIndex

        // 保护 currentProgress 的边界
        if (!(currentProgress >= 0.0)) currentProgress = 0.0

        return MorphProgress(currentIndex, currentProgress, previousProgress.progress)
    }

    override fun selectChars(sourceText: CharSequence, targetText: CharSequence, index: Int, charPool: List<Collection<Char>>): Pair<List<Char>, ScrollDirection?> {
        val maxLength = maxOf(sourceText.length, targetText.length)
        // 索引对齐
        val offsetOld = maxLength - sourceText.length
        val offsetNew = maxLength - targetText.length
        // The shorter text is padded on the left with char 0: for "99" to "100", index 0 gives a =
        // char 0 and b = '1'.
        val a = if (index >= offsetOld) sourceText[index - offsetOld] else 0.toChar()
        val b = if (index >= offsetNew) targetText[index - offsetNew] else 0.toChar()

        // 查找同时包含两个字符的第一个分组
        val group = charPool.firstOrNull { grp -> a in grp && b in grp }
        // The group is null when no group holds both characters.
        return resolveChars(a, b, index, group)
    }

    open override fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>) {}
    open override fun reset() {}
}
