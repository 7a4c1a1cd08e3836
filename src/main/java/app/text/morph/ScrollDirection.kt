package app.text.morph

/** The way a column of a rolling text scrolls from its old char to the new one. */
enum class ScrollDirection {
    SCROLL_UP,
    SCROLL_DOWN
}
