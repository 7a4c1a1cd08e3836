/*
 * Turns image items into DraggableImageInfo entries and passes them to ImagesViewerActivity.c.a.
 * openGallery puts one item, and its view if there is one, into single-element lists for launch.
 * launch pairs items with views by index and builds each entry through toViewerItem, which adds
 * the view's window position and size when a view is present and fills an empty origin or
 * thumbnail field from the other.
 */
package app.gallery

import android.content.Context
import android.view.View
import com.draggable.library.extension.ImagesViewerActivity
import draggable.DraggableImageInfo
import viewer.DraggableInfo

/**
 * 图片预览 Activity 的启动入口。
 */
object GalleryLauncher {
    /**
     * 待预览的一张图片。
     */
    class ImageItem2(
        val url: String,
        val caption: String = "",
        val key: Long = 0
    )

    /**
     * 打开图片预览 Activity。
     *
     * @param context  context
     * @param url      图片URL
     * @param caption  图片 caption
     * @param view     触发view，作为转换动画的起始位置
     * @param enableAnimation 是否显示转换动画
     */
    fun openGallery(
        context: Context,
        url: String,
        caption: String = "",
        view: View? = null,
        enableAnimation: Boolean = true
    ) {
        /**
         * Without a view the list is null, so launch builds an entry with no position info.
         */
        val list = if (view == null) null else listOf(view)
        val headlines = listOf(
            ImageItem2(caption, url)
        )
        launch(
            context = context,
            headlinesViews = list,
            headlines = headlines,
            enableAnimation = enableAnimation
        )
    }

    /**
     * 按图片列表打开图片预览 Activity。
     *
     * @param context   context
     * @param headlinesViews 与图片对应的 view 列表，用作转换动画的起始位置
     * @param headlines  要预览的图片列表
     * @param enableAnimation 是否显示转换动画
     */
    private fun launch(
        context: Context, headlinesViews: List<View>?,
        headlines: List<ImageItem2>, enableAnimation: Boolean
    ) {
        // An empty list returns early, and no Activity is started.
        if (headlines.isEmpty()) {
            return
        }

        val imageInfos = ArrayList<DraggableImageInfo>()
        // Views pair with images by index; a null view list or an index past its end gives that
        // image a null view, e.g. 3 images and 1 view leave images 2 and 3 without position.
        headlines.forEachIndexed { index, art ->
            if (headlinesViews != null && index < headlinesViews.size) {
                imageInfos.add(
                    toViewerItem(
                        headlinesViews[index],
                        art.caption,
                        art.url,
                        art.key,
                        enableAnimation
                    )
                )
            } else {
                imageInfos.add(
                    toViewerItem(
                        null,
                        art.caption,
                        art.url,
                        art.key,
                        enableAnimation
                    )
                )
            }
        }

        // imageInfos has one entry per headline, in the same order.
        ImagesViewerActivity.c.a(context, imageInfos, 0)
    }

    /**
     * Builds one viewer entry; key is passed as imageSize and enableAnimation as imageCanDown,
     * with position data only when a view is given.
     */
    fun toViewerItem(
        art: View?,
        caption: String,
        url: String,
        key: Long,
        enableAnimation: Boolean
    ): DraggableImageInfo {
        val imageInfo: DraggableImageInfo
        if (art != null) {
            // getLocationInWindow writes x to index 0 and y to index 1 in window coordinates, so
            // the array needs two slots.
            val location = IntArray(2)
            art.getLocationInWindow(location)

            imageInfo = DraggableImageInfo(
                caption,
                url,

                DraggableInfo(
                    x = location[0],
                    y = location[1],
                    width = art.width,
                    height = art.height
                ),
                imageSize = key,
                imageCanDown = enableAnimation
            )
        } else {
            imageInfo = DraggableImageInfo(
                caption,
                url,
                imageSize = key,
                imageCanDown = enableAnimation
            )
        }

        // 基本检查
        if (imageInfo.originImg.isNullOrEmpty() || imageInfo.thumbnailImg.isNullOrEmpty()) {
            //原图为空而缩略图不为空时，用缩略图作原图
            if (imageInfo.originImg.isNullOrEmpty() && !imageInfo.thumbnailImg.isNullOrEmpty()) {
                imageInfo.originImg = imageInfo.thumbnailImg
            } else { //否则用原图作缩略图
                // Also reached when both are empty, so the thumbnail just takes the origin's empty
                // or null value; e.g. origin "a.jpg" with an empty thumbnail ends with both set to
                // "a.jpg".
                imageInfo.thumbnailImg = imageInfo.originImg
            }
        }

        return imageInfo
    }
}
