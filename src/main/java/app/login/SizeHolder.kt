package app.login

object SizeHolder {
        @JvmField
        var size: Long = 0L

        /** size under the name the click guards read it by: the time of the last tap, in ms. */
        var lastClickTime: Long
            get() = size
            set(value) {
                size = value
            }
    }
