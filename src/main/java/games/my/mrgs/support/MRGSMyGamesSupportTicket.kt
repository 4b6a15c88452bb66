package games.my.mrgs.support

/**
 * The support server's ticket of an account deletion request.
 */
class MRGSMyGamesSupportTicket(val ticketId: Long)
