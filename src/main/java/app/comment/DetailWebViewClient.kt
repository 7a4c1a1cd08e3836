package app.comment

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbemex.sakura.ui.course.fragment.CourseDetailFragment

/** The course detail page's WebView client: links in the course text open inside the same view. */
class DetailWebViewClient(private val fragment: CourseDetailFragment) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
}
