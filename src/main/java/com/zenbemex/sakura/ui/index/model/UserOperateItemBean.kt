package com.zenbemex.sakura.ui.index.model

/** One tile of the home page's study grid: the lexicon id it opens, its name, a line under it and its icon. */
class UserOperateItemBean(val id: Int, val name: String, val subTitle: String?, val icon: Int)
