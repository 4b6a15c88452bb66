/*
 * Starts account deletion and its cancellation for a user; neither call returns a result.
 */
package games.my.mrgs.support.internal.api

interface MRGSSupportApi {

    fun deleteProfile(userId: String?, openUDID: String)

    fun cancelProfileDeletion(userId: String?, ticketId: Long)
}
