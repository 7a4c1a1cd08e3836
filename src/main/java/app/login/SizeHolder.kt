package app.login

object SizeHolder {
        @JvmField
        var size: Long = 0L
    }
