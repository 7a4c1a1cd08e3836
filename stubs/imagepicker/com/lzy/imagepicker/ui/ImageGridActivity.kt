// Stand-in for lzy imagepicker's ImageGridActivity, with the obfuscated field names the app uses
// (b = folder popup, h = folder adapter, j = loaded folders, l = grid, m = grid adapter, n = first
// load pending). A working picker over MediaStore images: a 4-column grid (camera cell first when
// enabled), a folder chooser, single or multiple choice up to the ImagePicker's limit, a square
// crop of a single pick when cropping is on, and the camera through ImagePicker.g. It finishes
// with result ImagePicker.RESULT_CODE_ITEMS and the picked ImageItems as an ArrayList under
// ImagePicker.EXTRA_RESULT_ITEMS.
package com.lzy.imagepicker.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.imagepicker.ImageDataSource
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.R
import com.lzy.imagepicker.adapter.ImageFolderAdapter
import com.lzy.imagepicker.adapter.ImageRecyclerAdapter
import com.lzy.imagepicker.bean.ImageFolder
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.view.CropImageView
import com.lzy.imagepicker.view.FolderPopUpWindow
import com.lzy.imagepicker.view.GridSpacingItemDecoration
import java.io.File
import java.io.FileOutputStream

class ImageGridActivity : ImageBaseActivity(), ImageDataSource.OnImagesLoadedListener,
    ImageRecyclerAdapter.OnImageItemClickListener {

    lateinit var b: FolderPopUpWindow
    lateinit var h: ImageFolderAdapter
    @JvmField
    var j: List<ImageFolder>? = null
    lateinit var l: RecyclerView
    lateinit var m: ImageRecyclerAdapter
    /** True until the first load result has been shown (an empty first result is shown too). */
    @JvmField
    var n = true

    private val picker = ImagePicker.getInstance()
    private val selected = ArrayList<ImageItem>()
    private var dataSource: ImageDataSource? = null
    private lateinit var doneButton: TextView
    private lateinit var folderButton: TextView

    /**
     * The views are built in code and keep the folder chooser and done button, but not the
     * library's preview button.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dp = resources.displayMetrics.density
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val topBar = LinearLayout(this).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.rgb(0x30, 0x30, 0x30))
            val pad = (12 * dp).toInt()
            setPadding(pad, pad, pad, pad)
        }
        topBar.addView(TextView(this).apply {
            text = "‹"
            textSize = 22f
            setTextColor(Color.WHITE)
            setOnClickListener { finish() }
        })
        topBar.addView(TextView(this).apply {
            text = "选择图片"
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        doneButton = TextView(this).apply {
            setTextColor(Color.WHITE)
            visibility = if (picker.isMultiMode) View.VISIBLE else View.GONE
            setOnClickListener { if (selected.isNotEmpty()) finishWith(ArrayList(selected)) }
        }
        topBar.addView(doneButton)
        root.addView(topBar)

        m = ImageRecyclerAdapter(this, selected)
        m.listener = this
        l = RecyclerView(this).apply {
            layoutManager = GridLayoutManager(this@ImageGridActivity, 4)
            addItemDecoration(GridSpacingItemDecoration(4, (2 * dp).toInt(), false))
            adapter = m
        }
        root.addView(l, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))

        folderButton = TextView(this).apply {
            text = getString(R.string.ip_all_images)
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.rgb(0x30, 0x30, 0x30))
            val pad = (12 * dp).toInt()
            setPadding(pad, pad, pad, pad)
            setOnClickListener { v -> if (!j.isNullOrEmpty()) b.showAsDropDown(v) }
        }
        root.addView(folderButton)
        setContentView(root)

        h = ImageFolderAdapter(this)
        b = FolderPopUpWindow(this, h).apply {
            onFolderSelected = { folder ->
                folderButton.text = folder.name
                m.setData(folder.images)
            }
        }
        updateDoneButton()

        if (checkPermission(STORAGE_PERMISSION)) {
            dataSource = ImageDataSource(this, this)
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(STORAGE_PERMISSION), REQUEST_PERMISSION_STORAGE)
        }
    }

    override fun onImagesLoaded(imageFolders: ArrayList<ImageFolder>) {
        picker.setImageFolders(imageFolders)
        if (!n && imageFolders.isEmpty()) return
        n = false
        j = imageFolders
        b.setFolders(imageFolders)
        m.setData(imageFolders.firstOrNull()?.images)
        folderButton.text = imageFolders.firstOrNull()?.name ?: getString(R.string.ip_all_images)
        h.folders = imageFolders
        h.notifyDataSetChanged()
    }

    /**
     * In multi mode a click toggles the item in a list kept by this screen, while the library's
     * grid opens its preview screen and keeps the selection in ImagePicker.
     */
    override fun onImageItemClick(view: View, imageItem: ImageItem, position: Int) {
        if (!picker.isMultiMode) {
            finishWith(arrayListOf(imageItem))
            return
        }
        if (imageItem in selected) {
            selected.remove(imageItem)
        } else if (selected.size >= picker.selectLimit) {
            showToast("最多选择${picker.selectLimit}张图片")
            return
        } else {
            selected.add(imageItem)
        }
        m.notifyDataSetChanged()
        updateDoneButton()
    }

    private fun updateDoneButton() {
        doneButton.text = "完成(${selected.size}/${picker.selectLimit})"
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val granted = grantResults.isNotEmpty() && grantResults.all { it == android.content.pm.PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            REQUEST_PERMISSION_STORAGE ->
                if (granted) dataSource = ImageDataSource(this, this) else showToast("权限被禁止，无法选择本地图片")
            ImageRecyclerAdapter.REQUEST_PERMISSION_CAMERA ->
                if (granted) picker.g(this, ImagePicker.REQUEST_CODE_TAKE) else showToast("权限被禁止，无法打开相机")
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the camera request is handled here, while the library's grid also takes the results
        // of its preview and crop screens.
        if (requestCode != ImagePicker.REQUEST_CODE_TAKE) return
        val uri = picker.takeImageUri ?: return
        if (resultCode != Activity.RESULT_OK) {
            // The camera wrote nothing: drop the empty MediaStore entry made for it.
            contentResolver.delete(uri, null, null)
            return
        }
        val taken = itemFromUri(uri)
        if (taken == null) {
            showToast("无法读取照片")
            return
        }
        if (picker.isMultiMode) {
            if (selected.size < picker.selectLimit) selected.add(taken)
            finishWith(ArrayList(selected))
        } else {
            finishWith(arrayListOf(taken))
        }
    }

    /** Copies the photo at [uri] into the cache, so callers get a readable file path. */
    private fun itemFromUri(uri: Uri): ImageItem? {
        val file = File(File(cacheDir, "ImagePicker/camera").apply { mkdirs() }, "IMG_${System.currentTimeMillis()}.jpg")
        val copied = contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(file).use { input.copyTo(it) }
        } ?: return null
        if (copied <= 0) return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.absolutePath, bounds)
        return ImageItem().apply {
            a = file.name
            b = file.absolutePath
            c = uri
            e = file.length()
            f = bounds.outWidth
            g = bounds.outHeight
            h = "image/jpeg"
            i = System.currentTimeMillis() / 1000
        }
    }

    /** Returns [items] to the caller; a single pick is cropped first when cropping is on. */
    private fun finishWith(items: ArrayList<ImageItem>) {
        // Cropping here is automatic and centred, while the library opens its crop screen, where
        // the user places a focusWidth x focusHeight frame; focusWidth and focusHeight are never
        // read in this stub.
        val result = if (!picker.isMultiMode && picker.isCrop && items.size == 1) {
            arrayListOf(crop(items[0]) ?: items[0])
        } else {
            items
        }
        setResult(ImagePicker.RESULT_CODE_ITEMS, Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, result))
        finish()
    }

    /**
     * Cuts the centred largest region of the output's aspect ratio out of [item], scales it to
     * outPutX x outPutY and saves it in the cache (PNG with transparent corners for a circle crop,
     * unless the square is to be saved). Null when the image can't be decoded.
     */
    private fun crop(item: ImageItem): ImageItem? {
        val outX = picker.outPutX
        val outY = picker.outPutY
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(item.b, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (bounds.outWidth / (sample * 2) >= outX && bounds.outHeight / (sample * 2) >= outY) sample *= 2
        val source = BitmapFactory.decodeFile(item.b, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return null
        val scale = minOf(source.width.toFloat() / outX, source.height.toFloat() / outY)
        val cropW = (outX * scale).toInt()
        val cropH = (outY * scale).toInt()
        val left = (source.width - cropW) / 2
        val top = (source.height - cropH) / 2
        val circle = picker.style == CropImageView.Style.CIRCLE && !picker.isSaveRectangle
        val output = Bitmap.createBitmap(outX, outY, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val dst = RectF(0f, 0f, outX.toFloat(), outY.toFloat())
        if (circle) {
            canvas.drawOval(dst, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        canvas.drawBitmap(source, Rect(left, top, left + cropW, top + cropH), dst, paint)
        source.recycle()
        val dir = File(cacheDir, "ImagePicker/cropTemp").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}" + if (circle) ".png" else ".jpg")
        FileOutputStream(file).use {
            output.compress(if (circle) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, 90, it)
        }
        output.recycle()
        return ImageItem().apply {
            a = file.name
            b = file.absolutePath
            e = file.length()
            f = outX
            g = outY
            h = if (circle) "image/png" else "image/jpeg"
            i = System.currentTimeMillis() / 1000
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        dataSource?.d = true
    }

    companion object {
        const val REQUEST_PERMISSION_STORAGE = 1

        private val STORAGE_PERMISSION =
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
    }
}
