// Stand-in for the draggable image viewer's DraggableParamsInfo (parameter names as the app uses
// them): where the thumbnail view sat on screen, the start of the open animation.
package com.draggable.library.extension.entities

import java.io.Serializable

data class DraggableParamsInfo(
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 0,
    val height: Int = 0
) : Serializable
