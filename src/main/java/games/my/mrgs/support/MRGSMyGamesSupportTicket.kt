/*
 * Holds the id the server returns for one account deletion request.
 */
package games.my.mrgs.support

class MRGSMyGamesSupportTicket(val ticketId: Long)
