package app.ui

interface OnStringClickListener {
    fun onClick(s: String)
}
