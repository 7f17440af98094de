package app.webview

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.res.stringResource
import com.prinoto.zalmenia.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.IOException
import java.util.concurrent.TimeUnit

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun WebViewScreen(postData:String?) {
    // State to manage back navigation
    val canGoBack = remember { mutableStateOf(false) }
    // WebView created by the factory, used to navigate back
    var webView: WebView? = null

    // Form POST
    val formHtml = remember { mutableStateOf<String?>(null) }
    // State to track if an error occurred (e.g., timeout)
    val isError = remember { mutableStateOf(false) }

    val okHttpClient = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS).build()
    // The chart server (a setting: R.string.chart_url)
    val chartUrl = stringResource(R.string.chart_url)

    if(postData == null) return

    val requestBody: RequestBody = postData.toRequestBody("application/json; charset=utf-8".toMediaType())
    val request = Request.Builder()
        .url(chartUrl)
        .post(requestBody)
        .build()

    // Posted once per postData, not again on recomposition
    LaunchedEffect(postData) {
        // Perform the POST request
        try {
            formHtml.value = withContext(Dispatchers.IO) {
                // An error status counts as a failed request, not as the page to show
                okHttpClient.newCall(request).execute()
                    .also { if (!it.isSuccessful) throw IOException("HTTP ${it.code}") }.body?.string()
            }
        } catch (e: IOException) {
            isError.value = true
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        // Handle states: WebView, error, or loading
        when {
            formHtml.value != null -> {
                // Show WebView when the request is successful
                AndroidView(factory = { context ->
                    WebView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        webViewClient = BackStateWebViewClient(canGoBack)
                        settings.javaScriptEnabled = true
                        loadDataWithBaseURL(chartUrl, formHtml.value!!, "text/html", "utf-8", null)
                        webView = this
                    }
                }, update = {
                    it.apply {
                        webView = it
                    }
                })
                BackHandler(enabled = canGoBack.value) {
                    webView?.goBack()
                }
            }

            isError.value -> {
                // Show error message if request failed
                BasicText(
                    text = "Request timed out or an error occurred. Please try again.",
                    modifier = Modifier.align(Alignment.Center)
                )
            }

            else -> {
                // Show loading spinner while waiting for the POST request
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
        }
    }
}
