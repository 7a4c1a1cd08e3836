// Stand-in for lzy imagepicker's CropImageView: only its Style (crop frame shape) is used; the
// picker crops without a crop screen (see ImageGridActivity).
package com.lzy.imagepicker.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    enum class Style { RECTANGLE, CIRCLE }
}
