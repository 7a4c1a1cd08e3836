package app.comment

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbemex.sakura.ui.course.fragment.CourseDetailFragment

/** WebView client of a course detail page: links open inside the same WebView. */
class DetailWebViewClient(@Suppress("unused") private val fragment: CourseDetailFragment) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        view.loadUrl(request.url.toString())
        return true
    }
}
