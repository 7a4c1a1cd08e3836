package com.zenbemex.sakura.ui.index.model

/**
 * One cell of the kana chart, as the chart file lists it: its section (syllable: 0 plain,
 * 1 voiced, 2 contracted), its kana and romaji, and its voice files (male and female). Section
 * headers and blank cells are built by the app (itemType 0 header, 1/2 cells; faceShow 1 blank).
 */
class SyllableBean {
    var syllable: Int = 0
    var kotete: String? = null
    var hiragana: String? = null
    var katakana: String? = null
    var manVoice: String? = null
    var womanVoice: String? = null

    var itemType: Int = 1
    var faceShow: Int = 0
    var titleName: String? = null
    var needVoiceSex: Boolean = false
}
