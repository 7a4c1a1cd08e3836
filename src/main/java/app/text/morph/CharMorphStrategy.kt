/*
 * Contract for choosing the characters a morphing text column passes through, and for mapping
 * overall progress onto those characters.
 */
package app.text.morph

import app.text.progress.MorphProgress
import app.text.progress.Progress

interface CharMorphStrategy {

    /**
     * In AbstractCharStrategy, the column at maxIndex sets the step count.
     */
    fun computeProgress(previousProgress: Progress,
                        maxIndex: Int,
                        columns: List<List<Char>>,
                        maxLength: Int): MorphProgress

    /**
     * Returns the characters for one position along with the scroll direction.
     */
    fun selectChars(sourceText: CharSequence,
                    targetText: CharSequence,
                    position: Int,
                    charPool: List<Collection<Char>>): Pair<List<Char>, ScrollDirection?>

    fun reset();

    fun prepare(sourceText: CharSequence, targetText: CharSequence, charPool: List<Collection<Char>>);
}
