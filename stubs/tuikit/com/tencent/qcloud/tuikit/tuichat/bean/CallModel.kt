// Stand-in for TUIKit's CallModel (tuichat): an audio/video call invitation carried in an Intent.
package com.tencent.qcloud.tuikit.tuichat.bean

import java.io.Serializable

/** The stand-in IM has no calls, so no invitation carries data; it only travels as an extra. */
class CallModel : Serializable
