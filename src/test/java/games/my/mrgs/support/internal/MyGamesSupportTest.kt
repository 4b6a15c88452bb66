/*
 * Robolectric tests that drive MyGamesSupport against a loopback HTTP SupportServer and the
 * MGSupport singleton. They check SDK setup, the widget dialog, notification handling, user ids,
 * ticket counts and account deletion. MGSupport, MRGSUsers and MRGSRemoteConfig are process-wide
 * objects, so each test sets whatever it reads. Callbacks record their errors in errors; await
 * polls that list while idling the main looper, because API results arrive from worker threads.
 */
package games.my.mrgs.support.internal

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.config.MRGSRemoteConfig
import games.my.mrgs.support.MRGSMyGamesSupportParams
import games.my.mrgs.support.MRGSMyGamesSupportWidgetConfig
import games.my.mrgs.support.MRGSMyGamesSupportWidgetPage
import games.my.mrgs.support.R
import games.my.mrgs.support.internal.providers.CentrifugeCredentialProvider
import games.my.support.MGSupport
import games.my.support.MGSupportErrors
import games.my.support.MGSupportParams
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import supportserver.SupportServer

@RunWith(RobolectricTestRunner::class)
class MyGamesSupportTest {

    /**
     * MGSupport is a single object, so its providers, params and user id hold whatever the latest
     * newSupport put there.
     */
    private val sdk = MGSupport.getInstance()
    /**
     * start returns the server itself, so the field holds a running server on a free port;
     * tearDown stops it.
     */
    private val server = SupportServer().start()
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds each callback's error in arrival order, with null for success; await counts its
     * entries.
     */
    private val errors = mutableListOf<MRGSError?>()

    @After
    fun tearDown() = server.stop()

    // As a game creates it; the MRGS core calls onMrgsUserIdChanged once its user is known.
    private fun newSupport(debuggable: Boolean = false, host: String? = null): MyGamesSupport {
        // Gives every support instance the known MRGS user 42 at creation.
        MRGSUsers.getInstance().currentUserId = "42"
        return MyGamesSupport(activity, "project", MRGSHost(server.url), MRGServiceParams(debuggable),
                MRGSMyGamesSupportParams().apply { this.host = host }).apply { onMrgsUserIdChanged() }
    }

    /**
     * Waits up to ten seconds for count results, idling the main looper each round so that posted
     * callbacks run. It fails if the count was not reached, or if more results had already
     * arrived.
     */
    private fun await(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (errors.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(count, errors.size)
    }

    /**
     * MGSupport.show sets the WebView as the dialog's content view, so it is the first child of
     * android.R.id.content.
     */
    private fun widget() = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView

    /**
     * Reads the title, message and positive button text of the latest alert dialog.
     */
    private fun alertTexts() = ShadowAlertDialog.getLatestAlertDialog().let {
        listOf(shadowOf(it).title, shadowOf(it).message, it.getButton(AlertDialog.BUTTON_POSITIVE).text).map(CharSequence::toString)
    }

    /**
     * Fires the WebView client's main-frame error callback, which MGSupport turns into
     * WEB_VIEW_ERROR and a dismissed dialog.
     */
    @Suppress("DEPRECATION")
    private fun failWidget() = widget().let { shadowOf(it).webViewClient.onReceivedError(it, -2, "net::ERR_NAME_NOT_RESOLVED", "") }

    @Test
    fun startRegistersProvidersAndInitializesTheSdk() {
        // A null config, as before any fetch, leaves the centrifuge flags at the MGSupportParams
        // defaults.
        MRGSRemoteConfig.getInstance().latestConfig = null
        // An empty host is expected to leave DEFAULT_HOST in place, while debuggable is passed
        // through.
        newSupport(debuggable = true, host = "")
        val defaults = MGSupportParams()
        // The lambda reads sdk.params when called, so the second call sees the params from the
        // second newSupport.
        val params = { sdk.params!!.run { listOf(debuggable, host, centrifugeEnabled, canResetConnectionAttemptsToCentrifuge) } }
        assertEquals(listOf(true, MGSupportParams.DEFAULT_HOST, defaults.centrifugeEnabled, defaults.canResetConnectionAttemptsToCentrifuge), params())
        // The registered centrifuge provider reports the MRGS user 42.
        assertEquals("42", (sdk.centrifugeProvider as CentrifugeCredentialProvider).getCredentials()["user_id"])

        MRGSRemoteConfig.getInstance().latestConfig = MRGSRemoteConfig.Config(!defaults.centrifugeEnabled, !defaults.canResetConnectionAttemptsToCentrifuge)
        newSupport(host = "https://support.test")
        MRGSRemoteConfig.getInstance().latestConfig = null
        assertEquals(listOf(false, "https://support.test", !defaults.centrifugeEnabled, !defaults.canResetConnectionAttemptsToCentrifuge), params())
    }

    @Test
    fun showOpensTheWidgetForTheConfig() {
        val config = MRGSMyGamesSupportWidgetConfig.newInstance().apply {
            authCode = "code7"
            page = MRGSMyGamesSupportWidgetPage.makeCustomPath("/tickets")
        }
        newSupport().show(activity, config) { errors.add(it) }
        val url = shadowOf(widget()).lastLoadedUrl
        // The url is the host, the page path, "?" and the credentials, for example
        // DEFAULT_HOST/tickets?...auth_code=code7...user_id=42.
        assertTrue(url, url.startsWith(MGSupportParams.DEFAULT_HOST + "/tickets?") && url.contains("auth_code=code7") && url.contains("user_id=42"))
        // A finished page reports success once, as a single null.
        shadowOf(widget()).webViewClient.onPageFinished(widget(), url)
        assertEquals(listOf<MRGSError?>(null), errors)
    }

    @Test
    fun widgetErrorReachesMetricsDialogAndCallback() {
        val support = newSupport()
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
        // The domain and code show that the widget's MGException is converted into an MRGSError.
        assertEquals("game.my.support", errors.single()?.domain)
        assertEquals(MGSupportErrors.WEB_VIEW_ERROR.code, errors.single()?.code)
        // MRGSMetrics.addMetric writes the metric to the log, so the log is searched for its id.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("addMetric id: -18,") })
        assertEquals(listOf("Title", "Message", "Button"), alertTexts())

        // With localization cleared, the dialog falls back to the string resources.
        config.localization = null
        // No callback is passed, so errors stays at one entry.
        support.show(activity, config)
        failWidget()
        val resources = listOf(R.string.mrgs_support_error_dialog_title, R.string.mrgs_support_error_dialog_message, R.string.mrgs_support_error_dialog_button)
        assertEquals(resources.map { activity.getString(it) }, alertTexts())

        // The reset makes the null check below see only dialogs created after it.
        ShadowAlertDialog.reset()
        config.isShowErrorDialog = false
        support.show(activity, config)
        failWidget()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun showWithoutUserGivesErrorAndNoWidget() {
        val support = newSupport()
        // The user is cleared after creation, so show must fail with 1010 before any dialog opens.
        MRGSUsers.getInstance().currentUserId = null
        support.show(activity) { errors.add(it) }
        assertEquals(1010, errors.single()?.code)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun notificationTapIsHeldUntilAListenerIsSetAndDeliveredOnce() {
        val support = newSupport()
        val paths = mutableListOf<String>()
        // The tap arrives before any listener and is held; the expected path is the url without
        // its "/#", so .../#/tickets/7 becomes .../tickets/7.
        support.clickOnNotification(MRGSMap().apply { put("url", "https://support.test/#/tickets/7") })
        support.setSupportNotificationListener { paths.add(it.path) }
        // The second listener gets nothing, because the held tap was delivered to the first.
        support.setSupportNotificationListener { paths.add(it.path) }
        assertEquals(listOf("https://support.test/tickets/7"), paths)
    }

    @Test
    fun customUserIdKeepsTheSdkUserIdInStep() {
        val support = newSupport()
        // A custom id replaces the user id both in MyGamesSupport and in the SDK.
        support.setCustomUserId("abc")
        assertEquals("abc", support.currentUserId)
        assertEquals("abc", sdk.userId)
        // An empty custom id returns the SDK to the MRGS user 42.
        support.setCustomUserId("")
        assertEquals("42", sdk.userId)
        MRGSUsers.getInstance().currentUserId = "43"
        // onMrgsUserIdChanged passes the new MRGS user 43 to the SDK.
        support.onMrgsUserIdChanged()
        assertEquals("43", sdk.userId)
    }

    @Test
    fun checkTicketsGivesTheUnreadCountOrNoUserError() {
        val support = newSupport()
        val counts = mutableListOf<Int>()
        // checkTickets reports the unread count set here.
        sdk.unreadTicketsCount = 3
        support.checkTickets { count, error -> counts.add(count); errors.add(error) }
        MRGSUsers.getInstance().currentUserId = null
        // Without a user, the count is -1 and the error is 1010; results keep the order of the
        // calls.
        support.checkTickets { count, error -> counts.add(count); errors.add(error) }
        await(2)
        assertEquals(listOf(3, -1), counts)
        assertEquals(listOf(null, 1010), errors.map { it?.code })
    }

    @Test
    fun accountDeletionIsRequestedOnceForWaitingCallsAndCancelled() {
        val support = newSupport()
        val tickets = mutableListOf<Long?>()
        repeat(2) { support.requestAccountDeletion { ticket, error -> tickets.add(ticket?.ticketId); errors.add(error) } }
        await(2)
        assertEquals(1, server.requestCount.get())
        assertTrue(tickets[0] != null && tickets[0] == tickets[1])

        // Two concurrent cancels also share one request, bringing the total to 2, and both
        // succeed.
        repeat(2) { support.cancelAccountDeletionRequest(tickets[0]!!) { errors.add(it) } }
        await(4)
        assertEquals(2, server.requestCount.get())
        // The server has already dropped the ticket, so this cancel is sent and answered with 404,
        // bringing the total to 3.
        support.cancelAccountDeletionRequest(tickets[0]!!) { errors.add(it) }
        await(5)
        assertEquals(listOf(null, null, null, null, 404), errors.map { it?.code })
        // After the cancel, a new request goes to the server again, raising the count from 3 to 4.
        support.requestAccountDeletion { _, error -> errors.add(error) }
        await(6)
        assertEquals(4, server.requestCount.get())
    }

    @Test
    fun accountDeletionErrors() {
        val support = newSupport()
        // Ticket 0 was never requested, so 1021 comes back without a server call; the request
        // without a user fails with 1010. Both errors arrive at once, so no await is needed.
        support.cancelAccountDeletionRequest(0) { errors.add(it) }
        MRGSUsers.getInstance().currentUserId = null
        support.requestAccountDeletion { _, error -> errors.add(error) }
        assertEquals(listOf(1021, 1010), errors.map { it?.code })
        assertEquals(0, server.requestCount.get())

        // With the server stopped, the connection fails and post reports code -1.
        server.stop()
        // newSupport sets user 42 again, so the request actually reaches the network.
        newSupport().requestAccountDeletion { _, error -> errors.add(error) }
        await(3)
        assertEquals(-1, errors[2]?.code)
    }
}
