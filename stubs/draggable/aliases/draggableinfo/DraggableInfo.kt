// Alias: the recovery's name for the draggable image viewer's DraggableParamsInfo.
package draggableinfo

typealias DraggableInfo = com.draggable.library.extension.entities.DraggableParamsInfo
