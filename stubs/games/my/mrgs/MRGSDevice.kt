/*
 * Stand-in for the MRGS SDK core's device info: one random open UDID per process, kept.
 */
package games.my.mrgs

import games.my.mrgs.utils.optional.Consumer
import java.util.UUID

class MRGSDevice private constructor() {

    private val openUDID = UUID.randomUUID().toString()

    fun getOpenUDID(callback: Consumer<String>) {
        callback.accept(openUDID)
    }

    companion object {
        private val instance = MRGSDevice()

        @JvmStatic
        fun getInstance() = instance
    }
}
