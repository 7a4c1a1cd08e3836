// Stand-in for pinyin4j's HanyuPinyinOutputFormat (recovered as app.pinyinformat.PinyinFormat):
// the case, tone and ü spelling of the readings PinyinHelper returns.
package app.pinyinformat

import app.pinyintype.CaseFormat
import app.pinyintype.ToneFormat
import app.pinyintype.VCharFormat

class PinyinFormat {
    var caseFormat: CaseFormat = CaseFormat.FOR_INDEX
    var toneFormat: ToneFormat = ToneFormat.FOR_INDEX
    var vcharFormat: VCharFormat = VCharFormat.FOR_INDEX
}
