// Stand-in for TUIKit's PopActionClickListener (tuicore): a chosen item of a pop-up menu.
package com.tencent.qcloud.tuicore.component.action;

public interface PopActionClickListener {
    /** index is the caller's position or type; data is the object the menu is about. */
    void onActionClick(int index, Object data);
}
