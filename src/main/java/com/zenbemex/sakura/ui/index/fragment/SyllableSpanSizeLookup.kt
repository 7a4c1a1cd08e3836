package com.zenbemex.sakura.ui.index.fragment

import androidx.recyclerview.widget.GridLayoutManager

/**
 * The kana chart's 15-span grid: a section header takes the whole row, plain and voiced cells five
 * to a row, contracted cells three to a row.
 */
class SyllableSpanSizeLookup(private val fragment: JapaneseSyllablesFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int =
        when (fragment.adapter?.data?.getOrNull(position)?.itemType) {
            0 -> 15
            2 -> 5
            else -> 3
        }
}
