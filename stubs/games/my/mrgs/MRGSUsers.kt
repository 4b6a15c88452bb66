/*
 * Stand-in for the MRGS SDK core's users: holds the id of the signed-in MRGS user.
 */
package games.my.mrgs

class MRGSUsers private constructor() {

    var currentUserId: String? = null

    companion object {
        private val instance = MRGSUsers()

        @JvmStatic
        fun getInstance() = instance
    }
}
