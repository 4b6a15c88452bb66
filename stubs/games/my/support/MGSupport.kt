/*
 * Stand-in for the support widget SDK. It keeps the registered providers, the start parameters
 * and the user id, and shows the widget url (host, page path and the widget provider's
 * credentials) in a WebView inside a dialog. The unread tickets count, which the real SDK learns
 * from its push server, is set by the caller.
 */
package games.my.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLEncoder

class MGSupport private constructor() {

    var widgetProvider: MGWidgetCredentialProvider? = null
        private set
    var centrifugeProvider: MGCentrifugeCredentialProvider? = null
        private set
    var params: MGSupportParams? = null
        private set
    private var currentUserId: String? = null
    val userId: String?
        get() = currentUserId
    var unreadTicketsCount = 0

    fun registerProvider(provider: MGWidgetCredentialProvider): Boolean {
        widgetProvider = provider
        return true
    }

    fun registerProvider(provider: MGCentrifugeCredentialProvider): Boolean {
        centrifugeProvider = provider
        return true
    }

    fun setUserId(userId: String?) {
        currentUserId = userId
    }

    fun initialize(context: Context, projectId: String, params: MGSupportParams) {
        this.params = params
    }

    fun show(activity: Activity, config: MGSupportWidgetConfig, callback: (MGException?) -> Unit) {
        val params = params ?: return callback(MGException(MGSupportErrors.NOT_INITIALIZED.code, "MGSupport isn't initialized."))
        val query = widgetProvider?.getCredentials().orEmpty().entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val theme = if (config.isFullscreen) android.R.style.Theme_Black_NoTitleBar_Fullscreen else 0
        val dialog = Dialog(activity, theme)
        val webView = WebView(activity)
        webView.webViewClient = object : WebViewClient() {
            private var done = false

            override fun onPageFinished(view: WebView, url: String) {
                if (!done) {
                    done = true
                    callback(null)
                }
            }

            // The old form is called for the main frame only, which is the widget page itself.
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                if (!done) {
                    done = true
                    dialog.dismiss()
                    callback(MGException(MGSupportErrors.WEB_VIEW_ERROR.code, description))
                }
            }
        }
        dialog.setContentView(webView)
        dialog.show()
        webView.loadUrl(params.host + config.page?.path.orEmpty() + "?" + query)
    }

    companion object {
        private val instance = MGSupport()

        @JvmStatic
        fun getInstance() = instance
    }
}
