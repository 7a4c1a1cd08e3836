// Stand-in for TUIKit's PopMenuAction (tuicore): one item of a pop-up menu.
package com.tencent.qcloud.tuicore.component.action

/** A label and what to do when it is chosen. */
class PopMenuAction {
    var actionName: String? = null
    var actionClickListener: PopActionClickListener? = null
}
