// Stand-in for the support widget SDK: keeps the providers, the start parameters and the user id, and shows the widget url
// (host, page path, the widget provider's credentials) in a WebView in a dialog. The caller sets the unread tickets count,
// which the real SDK learns from its push server.
package games.my.support

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URLEncoder

object MGSupport {

    var widgetProvider: MGWidgetCredentialProvider? = null
    var centrifugeProvider: MGCentrifugeCredentialProvider? = null
    var params: MGSupportParams? = null
    var userId: String? = null
        private set
    var unreadTicketsCount = 0

    @JvmStatic
    fun getInstance() = this

    fun registerProvider(provider: MGWidgetCredentialProvider) = true.also { widgetProvider = provider }

    fun registerProvider(provider: MGCentrifugeCredentialProvider) = true.also { centrifugeProvider = provider }

    @JvmName("changeUserId")
    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun initialize(context: Context, projectId: String, params: MGSupportParams) {
        this.params = params
    }

    fun show(activity: Activity, config: MGSupportWidgetConfig, callback: (MGException?) -> Unit) {
        val params = params ?: return callback(MGException(MGSupportErrors.NOT_INITIALIZED.code, "MGSupport isn't initialized."))
        val query = widgetProvider?.getCredentials().orEmpty().entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        val dialog = Dialog(activity, if (config.isFullscreen) android.R.style.Theme_Black_NoTitleBar_Fullscreen else 0)
        val webView = WebView(activity)
        webView.webViewClient = object : WebViewClient() {
            private var done = false

            fun finish(error: MGException?) {
                if (done) return
                done = true
                if (error != null) dialog.dismiss()
                callback(error)
            }

            override fun onPageFinished(view: WebView, url: String) = finish(null)

            // The old form is called for the main frame only, which is the widget page itself.
            @Suppress("OVERRIDE_DEPRECATION")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                finish(MGException(MGSupportErrors.WEB_VIEW_ERROR.code, description))
            }
        }
        dialog.setContentView(webView)
        dialog.show()
        webView.loadUrl(params.host + config.page?.path.orEmpty() + "?" + query)
    }
}
