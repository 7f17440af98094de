/*
 * WebViewClient that reports page completion through a Compose state flag. It sends each
 * navigation URL to a UriHandler instead of the WebView.
 */
package app.ui

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

class PageFinishedWebViewClient(
    private val urlHandler: UriHandler,
    private val pageFinishedState: MutableState<Boolean>
): WebViewClient() {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // This is the only write in this class, so after the first finished page the flag stays
        // true.
        pageFinishedState.value = true
    }

    // Hands every requested URL to the handler instead of loading it in the WebView
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.toString()?.let(urlHandler::openUri)
        // Returning true blocks the load even when the request or its URL is null and nothing is
        // opened.
        return true
    }
}
