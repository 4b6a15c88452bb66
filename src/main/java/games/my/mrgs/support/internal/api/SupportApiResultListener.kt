/*
 * MRGSSupportApiImpl calls this from its request thread; a null error means the request succeeded.
 */
package games.my.mrgs.support.internal.api

import games.my.mrgs.MRGSError
import games.my.mrgs.support.MRGSMyGamesSupportTicket

interface SupportApiResultListener {

    fun onRequestAccountDeletion(ticket: MRGSMyGamesSupportTicket?, error: MRGSError?)

    fun onCancelAccountDeletion(ticketId: Long, error: MRGSError?)
}
