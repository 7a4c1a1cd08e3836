package app.login

object SizeHolder {
        @JvmField
        var size: Long = 0L

        /** size under the name the click guards read: the time of the last accepted tap. */
        var lastClickTime: Long
            get() = size
            set(value) { size = value }
    }
