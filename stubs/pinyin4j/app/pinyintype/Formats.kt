// Stand-in for pinyin4j's HanyuPinyinCaseType / ToneType / VCharType (recovered in app.pinyintype),
// under the one value the app uses for its index letters: upper case, no tone marks, ü as "v".
package app.pinyintype

enum class CaseFormat { FOR_INDEX }

enum class ToneFormat { FOR_INDEX }

enum class VCharFormat { FOR_INDEX }
