package games.my.mrgs.support.internal.api

/**
 * Requests to the support server; each answer goes to the SupportApiResultListener.
 */
interface MRGSSupportApi {

    fun deleteProfile(userId: String?, openUDID: String)

    fun cancelProfileDeletion(userId: String?, ticketId: Long)
}
