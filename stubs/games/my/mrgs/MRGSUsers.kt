// Stand-in for the MRGS SDK core's users: holds the id of the signed-in MRGS user.
package games.my.mrgs

object MRGSUsers {

    var currentUserId: String? = null

    @JvmStatic
    fun getInstance() = this
}
