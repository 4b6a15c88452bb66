package games.my.mrgs.support.internal

import android.os.Looper
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.internal.config.MRGSRemoteConfig
import games.my.mrgs.support.MRGSMyGamesSupportParams
import games.my.mrgs.support.internal.providers.CentrifugeCredentialProvider
import games.my.mrgs.support.internal.providers.WidgetCredentialProvider
import games.my.support.MGSupport
import games.my.support.MGSupportParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyGamesSupportTest {

    private val sdk = MGSupport.getInstance()

    private fun newSupport(debuggable: Boolean = false, host: String? = null) = MyGamesSupport(RuntimeEnvironment.getApplication(), "project",
            MRGSHost("http://support.test"), MRGServiceParams(debuggable), MRGSMyGamesSupportParams().apply { this.host = host })

    @Test
    fun startRegistersSharedProvidersAndInitializesTheSdk() {
        MRGSRemoteConfig.getInstance().latestConfig = null
        newSupport(debuggable = true, host = "")
        val defaults = MGSupportParams()
        var params = sdk.params!!
        assertTrue(params.debuggable)
        assertEquals(MGSupportParams.DEFAULT_HOST, params.host)
        assertEquals(defaults.centrifugeEnabled, params.centrifugeEnabled)
        assertEquals(defaults.canResetConnectionAttemptsToCentrifuge, params.canResetConnectionAttemptsToCentrifuge)

        MRGSRemoteConfig.getInstance().latestConfig = MRGSRemoteConfig.Config(!defaults.centrifugeEnabled, !defaults.canResetConnectionAttemptsToCentrifuge)
        newSupport(host = "https://support.test")
        MRGSRemoteConfig.getInstance().latestConfig = null
        params = sdk.params!!
        assertFalse(params.debuggable)
        assertEquals("https://support.test", params.host)
        assertEquals(!defaults.centrifugeEnabled, params.centrifugeEnabled)
        assertEquals(!defaults.canResetConnectionAttemptsToCentrifuge, params.canResetConnectionAttemptsToCentrifuge)

        val widget = sdk.widgetProvider as WidgetCredentialProvider
        val centrifuge = sdk.centrifugeProvider as CentrifugeCredentialProvider
        sdk.setUserId("7")
        assertEquals("7", centrifuge.getCredentials()["user_id"])
        assertEquals("project", widget.getCredentials()["project_id"])
        assertEquals(widget.getCredentials()["open_udid"], centrifuge.getCredentials()["open_udid"])
    }

    @Test
    fun notificationTapIsHeldUntilAListenerIsSetAndDeliveredOnce() {
        val support = newSupport()
        val paths = mutableListOf<String>()
        support.clickOnNotification(MRGSMap().apply { put("url", "https://support.test/#/tickets/7") })
        support.setSupportNotificationListener { paths.add(it.path) }
        support.setSupportNotificationListener { paths.add(it.path) }
        assertEquals(listOf("https://support.test/tickets/7"), paths)

        support.clickOnNotification(MRGSMap().apply { put("url", "https://support.test/faq") })
        assertEquals("https://support.test/faq", paths.last())
    }

    @Test
    fun customUserIdKeepsTheSdkUserIdInStep() {
        MRGSUsers.getInstance().currentUserId = "42"
        val support = newSupport()
        support.setCustomUserId("abc")
        assertEquals("abc", support.currentUserId)
        assertEquals("abc", sdk.userId)

        support.setCustomUserId("")
        assertEquals("42", sdk.userId)

        MRGSUsers.getInstance().currentUserId = "43"
        support.onMrgsUserIdChanged()
        assertEquals("43", sdk.userId)
    }

    @Test
    fun checkTicketsGivesTheUnreadCountOrNoUserError() {
        val support = newSupport()
        val results = mutableListOf<Pair<Int, MRGSError?>>()
        MRGSUsers.getInstance().currentUserId = null
        support.checkTickets { count, error -> results.add(count to error) }
        MRGSUsers.getInstance().currentUserId = "42"
        sdk.unreadTicketsCount = 3
        support.checkTickets { count, error -> results.add(count to error) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(-1, results[0].first)
        assertEquals(1010, results[0].second?.code)
        assertEquals(3, results[1].first)
        assertNull(results[1].second)
    }
}
