/*
 * Copies the WebView's canGoBack result into a Compose state at each page start, so readers of
 * that state recompose.
 */
package app.webview

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.runtime.MutableState

class BackStateWebViewClient(private val canGoBackState: MutableState<Boolean>) : WebViewClient(){
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        canGoBackState.value = view.canGoBack()
    }
}
