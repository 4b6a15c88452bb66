package games.my.mrgs.support.internal

import android.os.Looper
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSUsers
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import supportserver.SupportServer

@RunWith(RobolectricTestRunner::class)
class AccountDeletionTest {

    private val server = SupportServer().start()
    private lateinit var support: MyGamesSupport

    @Before
    fun setUp() {
        MRGSUsers.getInstance().currentUserId = "42"
        support = newSupport(server.url)
    }

    @After
    fun tearDown() = server.stop()

    private fun newSupport(url: String) = MyGamesSupport(RuntimeEnvironment.getApplication(), "project", MRGSHost(url), MRGServiceParams(false), null)

    private fun await(results: List<*>, count: Int) {
        val end = System.currentTimeMillis() + 10_000
        while (results.size < count && System.currentTimeMillis() < end) {
            Thread.sleep(5)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(count, results.size)
    }

    @Test
    fun requestsBeforeTheAnswerShareOneServerRequest() {
        val tickets = mutableListOf<Long?>()
        support.requestAccountDeletion { ticket, _ -> tickets.add(ticket?.ticketId) }
        support.requestAccountDeletion { ticket, _ -> tickets.add(ticket?.ticketId) }
        await(tickets, 2)
        assertEquals(1, server.requestCount.get())
        assertEquals(tickets[0], tickets[1])
    }

    @Test
    fun cancelOfTheTicketSucceedsOnceThenTheServerRefusesIt() {
        val tickets = mutableListOf<Long>()
        support.requestAccountDeletion { ticket, _ -> tickets.add(ticket!!.ticketId) }
        await(tickets, 1)
        val errors = mutableListOf<MRGSError?>()
        support.cancelAccountDeletionRequest(tickets[0]) { errors.add(it) }
        support.cancelAccountDeletionRequest(tickets[0]) { errors.add(it) }
        await(errors, 2)
        assertNull(errors[0])
        assertNull(errors[1])
        assertEquals(2, server.requestCount.get())

        support.cancelAccountDeletionRequest(tickets[0]) { errors.add(it) }
        await(errors, 3)
        assertEquals(404, errors[2]?.code)
        assertEquals(3, server.requestCount.get())
    }

    @Test
    fun missingUserOrBadTicketIsRefusedWithoutRequest() {
        val errors = mutableListOf<MRGSError?>()
        support.cancelAccountDeletionRequest(0) { errors.add(it) }
        MRGSUsers.getInstance().currentUserId = null
        support.requestAccountDeletion { _, error -> errors.add(error) }
        support.cancelAccountDeletionRequest(1) { errors.add(it) }
        assertEquals(listOf(1021, 1010, 1010), errors.map { it?.code })
        assertEquals(0, server.requestCount.get())
    }

    @Test
    fun unreachableServerGivesAnError() {
        val stopped = SupportServer().start()
        stopped.stop()
        val errors = mutableListOf<MRGSError?>()
        newSupport(stopped.url).requestAccountDeletion { _, error -> errors.add(error) }
        await(errors, 1)
        assertEquals(-1, errors[0]?.code)
    }
}
