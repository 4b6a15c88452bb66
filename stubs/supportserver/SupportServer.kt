/*
 * Stand-in for the support server: an HTTP server on the loopback address and a free port that
 * keeps account deletion tickets in memory, one per project and user. POST /support/profile/delete
 * gives a new ticket id; POST /support/profile/cancel removes the user's ticket, or answers 404
 * when it holds no such ticket.
 */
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
    val url: String
        get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/support/profile/delete") { exchange ->
            val request = read(exchange)
            val ticketId = lastTicketId.incrementAndGet()
            tickets[key(request)] = ticketId
            answer(exchange, 200, JSONObject().put("ticket_id", ticketId))
        }
        server.createContext("/support/profile/cancel") { exchange ->
            val request = read(exchange)
            if (tickets.remove(key(request), request.optLong("ticket_id"))) {
                answer(exchange, 200, JSONObject())
            } else {
                answer(exchange, 404, JSONObject().put("message", "Unknown ticket ${request.optLong("ticket_id")}."))
            }
        }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun key(request: JSONObject) = request.optString("project_id") + "/" + request.optString("user_id")

    private fun read(exchange: HttpExchange): JSONObject {
        requestCount.incrementAndGet()
        return JSONObject(exchange.requestBody.bufferedReader().use { it.readText() })
    }

    private fun answer(exchange: HttpExchange, status: Int, body: JSONObject) {
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
