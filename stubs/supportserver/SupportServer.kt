// Stand-in for the support server: HTTP on the loopback address and a free port, account deletion tickets kept in memory,
// one per project and user. /support/profile/delete gives a new ticket id; /support/profile/cancel removes the user's ticket,
// or answers 404 when it holds no such ticket.
package supportserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

class SupportServer {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val tickets = ConcurrentHashMap<String, Long>()
    private val lastTicketId = AtomicLong()
    val requestCount = AtomicInteger()
    val url get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        handle("/support/profile/delete") { key, _ ->
            val ticketId = lastTicketId.incrementAndGet()
            tickets[key] = ticketId
            200 to JSONObject().put("ticket_id", ticketId)
        }
        handle("/support/profile/cancel") { key, request ->
            val ticketId = request.optLong("ticket_id")
            if (tickets.remove(key, ticketId)) 200 to JSONObject() else 404 to JSONObject().put("message", "Unknown ticket $ticketId.")
        }
    }

    private fun handle(path: String, answer: (String, JSONObject) -> Pair<Int, JSONObject>) = server.createContext(path) { exchange: HttpExchange ->
        requestCount.incrementAndGet()
        val request = JSONObject(exchange.requestBody.bufferedReader().use { it.readText() })
        val (status, body) = answer(request.optString("project_id") + "/" + request.optString("user_id"), request)
        val bytes = body.toString().toByteArray()
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)
}
