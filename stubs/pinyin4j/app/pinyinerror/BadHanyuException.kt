// Stand-in for pinyin4j's BadHanyuPinyinOutputFormatCombination (recovered as
// app.pinyinerror.BadHanyuException), which the app catches; every format this stand-in offers can
// be produced, so it never throws it.
package app.pinyinerror

class BadHanyuException(message: String? = null) : Exception(message)
