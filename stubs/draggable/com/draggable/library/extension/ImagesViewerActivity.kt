// Stand-in for the draggable image viewer's ImagesViewerActivity, under the names the app calls
// (companion c with a(context, images, index) = start): a full-screen activity showing the images
// in a DraggableImageGalleryViewer; closing the viewer finishes it without animation.
package com.draggable.library.extension

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.draggable.library.extension.view.DraggableImageGalleryViewer
import draggable.DraggableImageInfo

class ImagesViewerActivity : AppCompatActivity() {

    private lateinit var viewer: DraggableImageGalleryViewer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val images = intent.getSerializableExtra(EXTRA_IMAGES) as? ArrayList<DraggableImageInfo> ?: arrayListOf()
        viewer = DraggableImageGalleryViewer(this)
        viewer.closeListener = object : DraggableImageGalleryViewer.b_2 {
            override fun a() {
                finish()
                overridePendingTransition(0, 0)
            }
        }
        setContentView(viewer)
        viewer.showImages(images, intent.getIntExtra(EXTRA_INDEX, 0))
    }

    companion object c {
        private const val EXTRA_IMAGES = "imgInfos"
        private const val EXTRA_INDEX = "index"

        /** Opens the viewer on [images] at [index]. */
        fun a(context: Context, images: List<DraggableImageInfo>, index: Int) {
            val intent = Intent(context, ImagesViewerActivity::class.java)
                .putExtra(EXTRA_IMAGES, ArrayList(images))
                .putExtra(EXTRA_INDEX, index)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            (context as? android.app.Activity)?.overridePendingTransition(0, 0)
        }
    }
}
