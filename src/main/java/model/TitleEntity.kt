package model

/**
 * A title that covers the characters from [getStartIndex] to [getEndIndex] of a text.
 */
interface TitleEntity {
    fun getStartIndex(): Int
    fun getTitle(): String
    fun getEndIndex(): Int
}
