/*
 * Each call builds its JSON body on the caller's thread, then starts a new thread that posts the
 * body and reports the outcome to the listener. Listener methods therefore run on that worker
 * thread, never on the caller's. post turns every outcome, including exceptions, into a pair of
 * answer and error.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.MRGSError
import games.my.mrgs.internal.MRGSHost
import games.my.mrgs.support.MRGSMyGamesSupportTicket
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread

/**
 * Posts JSON to the support server, each request on its own thread; an error's code is the HTTP status, or -1.
 */
class MRGSSupportApiImpl(private val projectId: String, private val host: MRGSHost, private val listener: SupportApiResultListener) : MRGSSupportApi {

    override fun deleteProfile(userId: String?, openUDID: String) {
        // A null userId makes org.json's put drop the user_id key, so the body then carries only
        // the project and the open UDID.
        val body = JSONObject().put("project_id", projectId).put("user_id", userId).put("open_udid", openUDID)
        thread {
            val (answer, error) = post("/support/profile/delete", body)
            // A ticket exists only when post gave an answer, which happens on HTTP 200; optLong
            // yields 0 if ticket_id is missing from that answer.
            listener.onRequestAccountDeletion(answer?.let { MRGSMyGamesSupportTicket(it.optLong("ticket_id")) }, error)
        }
    }

    override fun cancelProfileDeletion(userId: String?, ticketId: Long) {
        val body = JSONObject().put("project_id", projectId).put("user_id", userId).put("ticket_id", ticketId)
        thread {
            // The listener gets back the ticketId it was given, plus the error, which is null on
            // success; the answer body is ignored.
            listener.onCancelAccountDeletion(ticketId, post("/support/profile/cancel", body).second)
        }
    }

    /**
     * Returns exactly one non-null side: the parsed answer on HTTP 200, otherwise an error.
     */
    private fun post(path: String, body: JSONObject): Pair<JSONObject?, MRGSError?> = try {
        val connection = URL(host.url + path).openConnection() as HttpURLConnection
        // With doOutput set and the output stream written, HttpURLConnection sends a POST instead
        // of its default GET.
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(body.toString().toByteArray()) }
        val status = connection.responseCode
        val ok = status == HttpURLConnection.HTTP_OK
        // The error stream can be null, in which case text stays null.
        val text = (if (ok) connection.inputStream else connection.errorStream)?.bufferedReader()?.use { it.readText() }
        // An empty or absent body parses as {}, so the lookups below fall back to their defaults
        // instead of failing.
        val answer = JSONObject(if (text.isNullOrEmpty()) "{}" else text)
        // For example, a 404 with {"message":"Unknown ticket 5."} gives MRGSError(404, "Unknown
        // ticket 5."); without a message field, the HTTP reason phrase is used.
        if (ok) answer to null else null to MRGSError(status, answer.optString("message", connection.responseMessage))
    } catch (e: Exception) {
        // Refused connections, I/O failures and non-JSON bodies all end here with code -1 and the
        // exception text.
        null to MRGSError(-1, e.toString())
    }
}
