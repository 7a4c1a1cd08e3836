/*
 * Shows a course's HTML description in a WebView and opens its images in a viewer when tapped.
 * newInstance stores the HTML in the arguments, and onCreate reads it back. loadData sets up the
 * WebView and uses a regex to collect every <img> src. It registers JsImageListener as
 * "imagelistener" and only then loads the page, so the injected script can find
 * window.imagelistener. The page is wrapped in a fixed viewport and a script that wires image
 * clicks to openImage and shrinks images that are too wide. View lookups go through viewCache,
 * which is cleared in onDestroyView and clearViewCache so views from a destroyed hierarchy are
 * never reused.
 */
package com.zenbemex.sakura.ui.course.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import app.comment.DetailWebViewClient
import app.gallery.GalleryLauncher
import com.blankj.utilcode.util.ToastUtils
import com.draggable.library.extension.ImagesViewerActivity
import com.zenbemex.sakura.R
import com.zenbemex.sakura.base.BaseFragment
import com.zenbemex.sakura.view.customView.java.LollipopFixedWebView
import java.lang.ref.WeakReference
import java.util.regex.Pattern

/*
* 课程详情
*/
class CourseDetailFragment : BaseFragment() {

    /**
     * This stays null when the fragment is built without a "courseDetail" argument.
     */
    private var courseDetail: String? = null

    private val viewCache = mutableMapOf<Int, View>()


    override fun getLayoutId(): Int {
        return R.layout.course_detail_frag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Passing the current value as the default keeps it when the key is absent.
            courseDetail = it.getString("courseDetail",courseDetail)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the view hierarchy being destroyed, so clearing forces fresh
        // findViewById calls after the view is recreated.
        viewCache.clear()
    }

    override fun initView() {}

    override fun loadData() {
        // For null or empty content, only a toast is shown and the WebView is never set up or
        // loaded.
        if(courseDetail == null||""==courseDetail){
            ToastUtils.d(R.string.toast_loading_the_content)
            return
        }

        (getCachedView(R.id.courseDetailWv) as LollipopFixedWebView?)?.webViewClient = DetailWebViewClient(this@CourseDetailFragment)

        // 获取WebView设置
        val webSettings = (getCachedView(R.id.courseDetailWv) as LollipopFixedWebView).settings
        // A wide viewport together with overview mode lays the page out to fit the screen width.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        // 打开JavaScript支持
        webSettings.javaScriptEnabled = true
        // 设置WebView要支持缩放
        webSettings.builtInZoomControls = true
        // 自动加载图片
        webSettings.loadsImagesAutomatically = true
        // 设置支持缩放
        webSettings.setSupportZoom(true)

        //收集图片地址，用于图片点击放大
        var imgList: ArrayList<String>? = null
        // Group 1 captures an optional opening quote. Group 2 captures the src text up to a quote,
        // line break, form feed or '>'. Spaces are not excluded, so an unquoted src can run into
        // the attributes that follow it.
        val p = if (courseDetail == null) {
            null
        } else {
            imgList = ArrayList()
            Pattern.compile(
                "<img\\b[^>]*\\bsrc\\b\\s*=\\s*(['\"])?([^'\"\n\r\\f>]+(\\.jpg|\\.bmp|\\.eps|\\.gif|\\.mif|\\.miff|\\.png|\\.tif|\\.tiff|\\.svg|\\.wmf|\\.jpe|\\.jpeg|\\.dib|\\.ico|\\.tga|\\.cut|\\.pic|\\b)\\b)[^>]*>",
                Pattern.CASE_INSENSITIVE
            )
        }
        val m = p?.matcher(courseDetail)
        while(m?.find() == true) {
            // This loop trims characters <= ' ' from both ends of group 1, which can only hold a
            // quote, so the result is non-empty only for a quoted src.
            val s: String = m.group(1)?.let {str->
                var startIndex = 0
                var endIndex = str.length - 1

                var isNotStart =false

                while(startIndex <= endIndex){
                    val res = if (!isNotStart){
                        str[startIndex] <= ' '
                    }else{
                        str[endIndex] <= ' '
                    }

                    if (!isNotStart){
                        if (!res){
                            isNotStart =true
                        }else{
                            startIndex++
                        }
                    }else{
                        if (!res){
                            break
                        }
                            endIndex--
                    }
                }
                val result = str.subSequence(startIndex, endIndex + 1).toString()
                if (result.isNotEmpty()) {
                    // In a quoted src, group 2 already stops at the closing quote, so `<img
                    // src="a.png" alt="x">` yields "a.png".
                    m.group(2) ?: ""
                } else {
                    m.group(2)?.split(Regex("\\s+"))?.get(0)?:""
                }
            }?:{
                // Without a quote, `<img src=a.png width=10>` gives group 2 "a.png width=10", and
                // splitting on whitespace keeps "a.png".
                m.group(2)?.split(Regex("\\s+"))?.get(0)?:""
            }.invoke()

            // URLs are stored in document order, which is the order openImage uses to pick the
            // starting index.
            imgList?.add(s)
        }
        (getCachedView(R.id.courseDetailWv) as LollipopFixedWebView?)?.addJavascriptInterface(
            JsImageListener(
                context,
                imgList
            ), "imagelistener"
        )

        // The viewport fixes the page to the device width and disables user scaling.
        val body = "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta name=\"viewport\" " +
                "content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\"/></head><body >"
        val body2 = "<br/><br/></body>"
        // Tapping an image passes this.src to openImage. An inline style width larger than the
        // screen, with "px" removed as its last two characters, is resized. For example, on a 360
        // screen, 720px by 360px becomes 340px wide and 340/(720/360)=170px high. Images without
        // an inline width compare an empty string and are left as they are.
        val js = "<script>var img = document.getElementsByTagName(\"img\");\n" +
                "                        var width = window.screen.width;\n" +
                "                        var height = window.screen.height;\n" +
                "                       for(var i=0,j=null==img?0:img.length;i<j;i++){\n" +
                "                            img[i].onclick=function(){\n" +
                "                                window.imagelistener.openImage(this.src);\n" +
                "                            }\n" +
                "                            var clientWidth = img[i].style.width.substring(0,img[i].style.width.length-2);\n" +
                "\t\t\t\t\t\t\tif(clientWidth>width){\n" +
                "                            var clientHeight = img[i].style.height.substring(0,img[i].style.height.length-2);\n" +
                "                                img[i].style.width = width-20+\"px\";\n" +
                "\t\t\t\t\t\t\t\timg[i].style.height =(width-20)/(clientWidth/clientHeight)+\"px\";\n" +
                "\t\t\t\t\t\t\t}\n" +
                "                        } </script></html>"
        (getCachedView(R.id.courseDetailWv) as LollipopFixedWebView?)!!.loadDataWithBaseURL(
            "",
            body + courseDetail.toString() + body2 + js,
            "text/html",
            "utf-8",
            null
        )
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Null is returned when the fragment has no view or the id is not found. Such misses are not
     * cached, so a later call looks again.
     */
    fun getCachedView(id: Int): View? {
        var cachedView = viewCache[id]
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(id) ?: return null
            viewCache[id] = cachedView
        }
        return cachedView
    }

    class JsImageListener(
        context: Context?,
        private var imageUrls: List<String>?
    ) {
        /**
         * The WebView keeps this listener, so holding the context weakly means openImage simply
         * returns once the context is gone.
         */
        private val contextReference: WeakReference<Context?> =
            WeakReference(context)

        @JavascriptInterface
        fun openImage(onLoadUrl: String?) {
            val context = this.contextReference.get() ?: return
            val imageList = this.imageUrls
            if(imageList?.isNotEmpty()==true){
                var showIndex = 0
                // showIndex ends at the last entry equal to the clicked URL. When no stored string
                // matches this.src exactly, it stays 0.
                imageList.forEachIndexed { index, s ->
                    if(s == onLoadUrl) showIndex = index
                }
                val viewList = imageList.map {
                    GalleryLauncher.ImageItem2(it,it)
                }
                if (viewList.isEmpty()) return
                ImagesViewerActivity.c.a(context,
                    viewList.mapIndexed { _, item ->
                        GalleryLauncher.toViewerItem(
                            null, item.caption, item.url, item.key, false
                        )
                    }, showIndex)
                return
            }else{
                // With no collected URLs, only the clicked URL is opened, and a null URL from the
                // page throws NullPointerException.
                GalleryLauncher.openGallery(context, onLoadUrl!!, "", null, false)
            }

            //调用安卓本地方法，传入当前点击的图片的url，实现原生的放大
        }


    }

    companion object {
        /**
         * Putting the HTML in the arguments Bundle lets it survive fragment recreation, and
         * onCreate reads it back.
         */
        fun newInstance(courseDetail:String): CourseDetailFragment {
            val fragment = CourseDetailFragment()
            val args = Bundle()
            args.putString("courseDetail",courseDetail)
            fragment.arguments = args
            return fragment
        }
    }

}
