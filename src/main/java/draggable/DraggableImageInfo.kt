/*
 * A Serializable image record with origin and thumbnail strings, a DraggableInfo, a size and an
 * imageCanDown flag.
 */
package draggable

import draggableinfo.DraggableInfo
import java.io.Serializable

data class DraggableImageInfo (
        var originImg: String? = "",
        var thumbnailImg: String? = "",
        var draggableInfo: DraggableInfo? = DraggableInfo(),
        val imageSize: Long = 0,
        val imageCanDown: Boolean = true
) : Serializable
