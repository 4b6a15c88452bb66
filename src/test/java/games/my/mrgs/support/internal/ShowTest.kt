package games.my.mrgs.support.internal

import android.app.Activity
import android.app.AlertDialog
import android.view.ViewGroup
import android.webkit.WebView
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage
import games.my.mrgs.support.R
import games.my.support.MGSupportErrors
import games.my.support.MGSupportParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ShowTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val errors = mutableListOf<MRGSError?>()
    private lateinit var support: MyGamesSupport

    @Before
    fun setUp() {
        MRGSUsers.getInstance().currentUserId = "42"
        support = MyGamesSupport(activity, "project", MRGSHost("http://support.test"), MRGServiceParams(false), null)
        // As the MRGS core does once its user is known.
        support.onMrgsUserIdChanged()
    }

    private fun widget() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    private fun failWidget() {
        val webView = widget()
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun showOpensTheWidgetForTheConfig() {
        val config = MRGSMyGamesSupportWidgetConfig.newInstance().apply {
            authCode = "code7"
            page = MRGSMyGamesSupportWidgetPage.makeCustomPath("/tickets")
        }
        support.show(activity, config) { errors.add(it) }
        val webView = widget()
        val url = shadowOf(webView).lastLoadedUrl
        assertTrue(url, url.startsWith(MGSupportParams.DEFAULT_HOST + "/tickets?"))
        assertTrue(url, url.contains("auth_code=code7") && url.contains("user_id=42"))

        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(listOf<MRGSError?>(null), errors)
    }

    @Test
    fun webViewErrorReachesMetricsDialogAndCallback() {
        val config = MRGSMyGamesSupportWidgetConfig.newInstance().apply {
            isShowErrorDialog = true
            localization = MRGSMyGamesSupportWidgetConfig.Localization().apply {
                errorDialogTitle = "Title"
                errorDialogMessage = "Message"
                errorDialogButton = "Button"
            }
        }
        support.show(activity, config) { errors.add(it) }
        failWidget()
        val error = errors.single()!!
        assertEquals("game.my.support", error.domain)
        assertEquals(MGSupportErrors.WEB_VIEW_ERROR.code, error.code)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("addMetric id: -18,") })
        var alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Title", shadowOf(alert).title)
        assertEquals("Message", shadowOf(alert).message)
        assertEquals("Button", alert.getButton(AlertDialog.BUTTON_POSITIVE).text)

        config.localization = null
        support.show(activity, config)
        failWidget()
        alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(activity.getString(R.string.mrgs_support_error_dialog_title), shadowOf(alert).title)
        assertEquals(activity.getString(R.string.mrgs_support_error_dialog_button), alert.getButton(AlertDialog.BUTTON_POSITIVE).text)

        config.isShowErrorDialog = false
        support.show(activity, config)
        failWidget()
        assertSame(alert, ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun showWithoutUserGivesErrorAndNoWidget() {
        MRGSUsers.getInstance().currentUserId = null
        support.show(activity) { errors.add(it) }
        assertEquals(1010, errors.single()?.code)
        assertNull(ShadowDialog.getLatestDialog())
    }
}
