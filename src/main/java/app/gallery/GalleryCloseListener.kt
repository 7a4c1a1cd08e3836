/*
 * Implements the viewer's b_2 callback; a() finishes the host first, then passes 0 for both
 * animation resources.
 */
package app.gallery

import android.app.Activity
import com.draggable.library.extension.view.DraggableImageGalleryViewer

/**
 * 关闭图片预览时结束宿主 Activity，且不播放过渡动画。
 */
class GalleryCloseListener(private val host: Activity) : DraggableImageGalleryViewer.b_2 {
    override fun a() {
        host.finish()
        host.overridePendingTransition(0, 0)
    }
}
