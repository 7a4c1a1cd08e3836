/*
 * Maps platform channels to integer codes. channel() always returns the ANDROID code, 1.
 */
package com.zenbemex.sakura.base.bean

enum class ChannelNo(var type: Int) {

    ANDROID(1),

    HW(5),

    IOS(2),

    ;

    companion object {
        fun channel(): Int {
            return android
        }

        val android: Int
            get() = ANDROID.type

        /**
         * Java callers see this getter as getHW.
         */
        @get:JvmName("getHW")
        val hw: Int
            get() = HW.type

    }


}
