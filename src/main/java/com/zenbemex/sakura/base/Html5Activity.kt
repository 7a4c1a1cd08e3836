/*
 * Both start overloads go through the four-argument one, which puts all three extras even when
 * they are null. initView reads them once: it turns on JavaScript, then loads the HTML string when
 * it is non-empty and the URL otherwise.
 */
package com.zenbemex.sakura.base

import android.content.Context
import android.content.Intent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zenbemex.sakura.R
import com.zenbemex.sakura.view.customView.TitleBackView

/**
 * Shows a web page (extra "url") or a piece of HTML (extra "html") under a title bar (extra
 * "title"): the agreements, course details and ad links.
 */
class Html5Activity : BaseWhiteStatusActivity() {

    companion object {
        @JvmStatic
        fun start(context: Context, url: String?, title: String?) = start(context, url, null, title)

        @JvmStatic
        fun start(context: Context, url: String?, html: String?, title: String?) {
            context.startActivity(Intent(context, Html5Activity::class.java).apply {
                putExtra("url", url)
                putExtra("html", html)
                putExtra("title", title)
            })
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_html5

    override fun initData() {}

    override fun initView() {
        findViewById<TitleBackView>(R.id.title_back_view).setTitle(intent.getStringExtra("title"))
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient makes followed links load inside this WebView rather than in an
        // outside browser.
        webView.webViewClient = WebViewClient()
        val html = intent.getStringExtra("html")
        if (!html.isNullOrEmpty()) {
            // The HTML is loaded as UTF-8 text with no base URL, so relative links in it have no
            // page to resolve against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
        } else {
            // With neither extra given, an empty URL is loaded.
            webView.loadUrl(intent.getStringExtra("url") ?: "")
        }
    }

    override fun initListener() {
        findViewById<TitleBackView>(R.id.title_back_view).setBackClickListener { finish() }
    }
}
